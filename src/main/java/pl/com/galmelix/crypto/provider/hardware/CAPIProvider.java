/*
 * Lists and uses Windows certificate-store keys through JNA, reaching CryptoAPI functions in
 * advapi32 and crypt32 and CNG functions in ncrypt. getKeyCertList walks a system store, reads
 * each certificate's key-provider property and keeps certificates whose key opens through either
 * API, recording provider, container, type and key spec in KeyCertInfo. signData finds the
 * certificate again by subject and issuer and signs a precomputed hash, trying CNG first when the
 * recorded key spec is 0 and falling back to CryptoAPI. Both signing paths call logIn to supply a
 * PIN unless the implementation type is 2 or 11. Library and function names, store names and
 * messages come from stringTable, which the static initializer fills before any instance exists.
 */
package pl.com.galmelix.crypto.provider.hardware;

import com.sun.jna.Function;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.WinCrypt;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.W32APITypeMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.certgen.ProviderSettings;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.CryptoException;
import pl.com.galmelix.crypto.provider.GeneratedKey;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.provider.capi.RSAdvapi32;
import pl.com.galmelix.crypto.provider.capi.RSCrypt32;
import pl.com.galmelix.crypto.provider.interfaces.IPrivateProvider;
import pl.com.galmelix.crypto.provider.toolkit.TokenExporter;

public class CAPIProvider implements IPrivateProvider {
	/**
	 * Loaded per instance in the constructor; each native function is looked up by name on every
	 * call instead of being cached.
	 */
	NativeLibrary crypt32;
	NativeLibrary ncrypt32;
	NativeLibrary advapi32;
	/**
	 * Set once from stringTable[26] by the static initializer and read through getName.
	 */
	private static String name;
    /**
     * Emptied by open; getKeyCertList builds and returns its own list and does not add to this
     * one.
     */
    protected ArrayList<KeyCertInfo> keyCertList;
	
	public static NativeLibrary bcrypt;
	
	/**
	 * Filled with 74 interned entries by the static block; every literal message, store, library
	 * and function name in this class is taken from it by index.
	 */
	private static final String[] stringTable;

	// Decodes the string table: two encoded parts, each a sequence of length-prefixed segments.
	static {
		String[] strings = new String[74];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// The first segment's length comes from this value; each later length is the character
		// that follows the previous segment.
		char segmentLength = '\u0019';
		int position = -1;
		int seed = 93;
		boolean lastPart = false;
		while (true) {
			position++;
			// position starts at -1 and is incremented before the substring, so the length
			// character that precedes each segment is skipped.
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with period 7 by position inside the segment; for example, index
				// 9 gives 9 % 7 = 2, mask 112, and with seed 93 each char is XORed with 93 ^ 112 =
				// 45.
				switch (index % 7) {
				case 0:
					mask = 122;
					break;
				case 1:
					mask = 64;
					break;
				case 2:
					mask = 112;
					break;
				case 3:
					mask = 49;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 72;
					break;
				default:
					mask = 2;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < encodedLength) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			// When the first part runs out, the loop switches to the second part with its own seed
			// and starting length; the second part ending stops the loop.
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			segmentLength = '\u001b';
			position = -1;
			seed = 80;
			lastPart = true;
		}
		stringTable = strings;
		name = stringTable[26];
		bcrypt = null;
	}

	public CAPIProvider() {
		String[] str = stringTable;
		// NativeLibrary.getInstance loads each library once per JVM and throws
		// UnsatisfiedLinkError when it cannot be found, so construction fails off Windows.
		crypt32 = NativeLibrary.getInstance(str[45]);
		ncrypt32 = NativeLibrary.getInstance(str[36]);
		advapi32 = NativeLibrary.getInstance(str[6]);
		keyCertList = new ArrayList<KeyCertInfo>();
	}

	public static String getName() {
		return name;
	}
	
	/**
	 * Returns a copy in reverse byte order, e.g. {1, 2, 3} becomes {3, 2, 1}, used to turn
	 * CryptSignHash output, which is little-endian, into the big-endian form. The copy runs only
	 * while StringSource.getState() returned null; otherwise the result stays all zeros of the
	 * same length.
	 */
	public static byte[] reverseByteArray(byte[] array) {
		byte[] revArray = new byte[array.length];
		String[] state = StringSource.getState();
		int i = 0;
		while(state == null & i < array.length) {
			revArray[i] = array[array.length-1-i];
			i = i+1;
		}
		return revArray;
	}
	
	@Override
	public void close() throws ProviderException {
	}
	
	@Override
	public void open() throws ProviderException, IOException {
		// Only resets the cached list; no native handle is opened here.
		keyCertList.clear();
	}
	
	@Override
	public List<KeyCertInfo> getKeyCertList() throws ProviderException {
		String[] state = StringSource.getState();
		List<KeyCertInfo> certList = new ArrayList<KeyCertInfo>();
		WinCrypt.CERT_CONTEXT.ByReference pCertContext = null;			
		// The store is opened with no provider handle, by the name in stringTable[67], and closed
		// at the end of the method.
		WinCrypt.HCERTSTORE pCertificateStore = RSCrypt32.INSTANCE.CertOpenSystemStore(Pointer.NULL, stringTable[67]);
		try {
			// The previous context is passed back on each call, so the enumeration advances and
			// releases it; the loop ends when the store is exhausted or when getState returned
			// non-null.
			while (state == null & ((pCertContext = RSCrypt32.INSTANCE.CertEnumCertificatesInStore(pCertificateStore, pCertContext)) != null)) {
				KeyCertInfo info = new KeyCertInfo();
				// Certificates without extensions are skipped before any key lookup.
				if (pCertContext.pCertInfo.cExtension <= 0) {
					continue;
				}
				try {
					info.setCert(pCertContext.pbCertEncoded.getByteArray(0, pCertContext.cbCertEncoded));
					System.out.println(stringTable[64] + info.getExtendedSubject() + stringTable[3] + info.getExtendedIssuer());
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				Function provFunc;
				IntByReference size = new IntByReference(0);
				CRYPT_KEY_PROV_INFO.ByReference ppProvInfo = null;
				Long res;
				provFunc = crypt32.getFunction(stringTable[46]);

				// Two-call pattern: with a null buffer the function only reports the size of
				// property 2 in size, then the second call fills a Memory of that size, which is
				// read as CRYPT_KEY_PROV_INFO.
				res = provFunc.invokeLong(new Object[] {pCertContext, Integer.valueOf(2), Pointer.NULL, size});
				if (res > 0) {
					Memory mem = new Memory(size.getValue());
					res = provFunc.invokeLong(new Object[] {pCertContext, 2, mem, size});
					ppProvInfo = new CRYPT_KEY_PROV_INFO.ByReference(mem);
					int keySpec = 0;
					if(res > 0) {
							PointerByReference phProv = new PointerByReference();
							boolean success;
							// Key spec 0 selects the CNG path: open the provider by name, then the
							// key by container name; the certificate is listed only if both calls
							// return 0.
							if (ppProvInfo.dwKeySpec == 0) {
								provFunc = ncrypt32.getFunction(stringTable[41]);
								PointerByReference phProvider = new PointerByReference();
								res = provFunc.invokeLong(new Object[] {phProvider, ppProvInfo.pwszProvName, new Integer(0)});
								if(res == 0) {
									PointerByReference phKey = new PointerByReference();
									res = ncrypt32.getFunction(stringTable[22]).invokeLong(new Object[] {phProvider.getValue(), phKey, ppProvInfo.pwszContainerName, new Integer(0), new Integer(0)});
									if (res == 0) {
										info.setCapiProviderName(ppProvInfo.pwszProvName);
										info.setCapiContainerName(ppProvInfo.pwszContainerName);
										info.setCapiProviderType(ppProvInfo.dwProvType);
										info.setCapiKeySpec(ppProvInfo.dwKeySpec);
										info.setPrivateProvider(this);
										info.setCertOrigin(stringTable[56]);
										certList.add(info);
									}
								}
								// CNG keys never reach the CryptoAPI checks below, including the
								// key size and algorithm filter.
								continue;
							}
							// Acquires a CryptoAPI context on the recorded container and provider
							// with flag 64; a failure simply leaves the certificate out.
							success = RSAdvapi32.INSTANCE.CryptAcquireContextA(phProv, ppProvInfo.pwszContainerName, ppProvInfo.pwszProvName, 
									ppProvInfo.dwProvType, 64);
							if (success) {
								Pointer hCryptProv = phProv.getValue();
								size = new IntByReference(0);
								// Again two calls: the first reports the size of provider
								// parameter 3, the second fills a buffer; only its first byte
								// becomes keySpec and later the implementation type, which
								// signData and logIn use to decide on a PIN prompt.
								success = RSAdvapi32.INSTANCE.CryptGetProvParam(hCryptProv , 3, null, size, 0);
								if(success) {
									int length = size.getValue();
									byte[] keySpecBuff = new byte[length];
									success = RSAdvapi32.INSTANCE.CryptGetProvParam(hCryptProv , 3, keySpecBuff, size, 0);
									if(success) {
										keySpec = keySpecBuff[0];
									}
								}
								provFunc = crypt32.getFunction(stringTable[9]);
								size = new IntByReference(0);
								WinDef.BOOLByReference pCallerFreeProvOrNCryptKey = new WinDef.BOOLByReference();
								// Asks crypt32 for the certificate's private key handle into
								// phProv; a positive result is taken as success.
								res = provFunc.invokeLong(new Object[] {pCertContext, 0, Pointer.NULL, phProv, size, pCallerFreeProvOrNCryptKey});
								if (res > 0) {
									if(pCallerFreeProvOrNCryptKey.getValue().booleanValue()) {
									}
									info.setCapiProviderName(ppProvInfo.pwszProvName);
									info.setCapiContainerName(ppProvInfo.pwszContainerName);
									info.setCapiProviderType(ppProvInfo.dwProvType);
									info.setCapiKeySpec(ppProvInfo.dwKeySpec);
									info.setPrivateProvider(this);
									info.setCapiImpType(keySpec);
									info.setCertOrigin(stringTable[17]);
									try {
										// A key spec of -1 is never listed.
										if (ppProvInfo.dwKeySpec != -1) {
											System.out.println(stringTable[31] + info.getExtendedSubject());
											int minKeySize = 1024;
											// Keeps only keys strictly larger than 1024 bits whose
											// algorithm name contains stringTable[20]; a 1024-bit
											// key is rejected, a 2048-bit one is kept.
											if (info.getKeySize() > minKeySize && info.getKeyAlgorithm().contains(stringTable[20])) {
												certList.add(info);
											} else {
												System.out.println(stringTable[59] + info.getExtendedIssuer() + stringTable[65] + info.getExtendedSubject() + stringTable[42] + info.getKeySize() + " " + info.getKeyAlgorithm());
											}
										}
									} catch (Exception ex) {
									}
								}
								// Reached whenever the context was acquired, whether or not the
								// certificate was added.
								success = RSAdvapi32.INSTANCE.CryptReleaseContext(hCryptProv , 0);
							}
					}
				}
			}
		} catch (Error e2) {
			System.out.println(stringTable[72]);
			// An Error from a native call ends the enumeration; the list gathered until then is
			// still returned.
			boolean success = RSCrypt32.INSTANCE.CertCloseStore(pCertificateStore, 0);
			if (!success) {
				System.out.println(stringTable[14] + Integer.toHexString(Native.getLastError()));
			}
			e2.printStackTrace();
		}

		// Runs on the normal path and also after the Error handler.
		boolean success = RSCrypt32.INSTANCE.CertCloseStore(pCertificateStore, 0);

		return certList;
	}
	
	/**
	 * Returns every certificate with at least one extension from the named system store, without
	 * checking private keys. A store that cannot be opened, or an Error during enumeration, yields
	 * the certificates collected so far, possibly none.
	 */
	public static List<KeyCertInfo> getCertsFromStore(String storeName) {
		List<KeyCertInfo> certList = new ArrayList<KeyCertInfo>();
		WinCrypt.CERT_CONTEXT.ByReference pCertContext = null;	
		WinCrypt.HCERTSTORE pCertificateStore = RSCrypt32.INSTANCE.CertOpenSystemStore(Pointer.NULL, storeName);
		String[] state = StringSource.getState();
		if (pCertificateStore != null) {
			try {
					// The loop ends when enumeration returns null or when getState returned
					// non-null.
					while(state == null & ((pCertContext = RSCrypt32.INSTANCE.CertEnumCertificatesInStore(pCertificateStore, pCertContext)) != null)) {
						KeyCertInfo info = new KeyCertInfo();
						if (pCertContext.pCertInfo.cExtension > 0) {
							try {
								info.setCert(pCertContext.pbCertEncoded.getByteArray(0, pCertContext.cbCertEncoded));
								// A certificate that fails to parse is skipped silently.
								certList.add(info);
							} catch (Exception ex) {
							}
						}
					}
					boolean success = RSCrypt32.INSTANCE.CertCloseStore(pCertificateStore, 0);
					if(!success) {
						System.out.println(stringTable[4] + Integer.toHexString(Native.getLastError()));
					}
					return certList;
			} catch (Error e2) {
				System.out.println(stringTable[44] + storeName);
				boolean success = RSCrypt32.INSTANCE.CertCloseStore(pCertificateStore, 0);
				if (!success) {
					System.out.println(stringTable[49] + Integer.toHexString(Native.getLastError()));
				}
				e2.printStackTrace();
			}
		} else {
			System.out.println(stringTable[30]);
		}
		return certList;
	}
	
	/**
	 * Formats the code as lowercase hex without a sign, so a negative value yields 16 hex digits,
	 * and compares it case-insensitively with eight known codes from the table. A match returns
	 * the paired message; anything else returns the hex text itself, e.g. 5 gives "5".
	 */
	public static String translateError(Long error) {
		String errorStr = Long.toHexString(error);
		if (errorStr.equalsIgnoreCase(stringTable[29])) {
			return stringTable[68];
		} else if (errorStr.equalsIgnoreCase(stringTable[50])) {
			return stringTable[19];
		} else if (errorStr.equalsIgnoreCase(stringTable[2])) {
			return stringTable[28];
		} else if (errorStr.equalsIgnoreCase(stringTable[60])) {
			return stringTable[63];
		} else if (errorStr.equalsIgnoreCase(stringTable[48])) {
			return stringTable[73];
		} else if (errorStr.equalsIgnoreCase(stringTable[51])) {
			return stringTable[5];
		} else if (errorStr.equalsIgnoreCase(stringTable[12])) {
			return stringTable[16];
		} else if (errorStr.equalsIgnoreCase(stringTable[32])) {
			return stringTable[25];
		} else 
			return errorStr;
	}
	
	@Override
	public byte[] signData(byte[] hashValue, SupportedDigestAlgorithm hashAlgorithm, KeyCertInfo info, PasswordContainer passwordContainer) throws ProviderException, PasswordException, CryptoException {
		// Returns the signature bytes, or null when the CNG provider cannot be opened. CryptoAPI
		// failures throw ProviderException, and a native Error becomes a ProviderException with a
		// localized message.
		String[] state = StringSource.getState();
		boolean found = false;
		WinCrypt.CERT_CONTEXT.ByReference pCertContext = null;
		// RSCrypt32.INSTANCE.CertEnumCertificatesInStore(pCertificateStore, pCertContext) moze rzucic Error,
		// ktory nie jest przechwytywany przez catch(Exception ex).
		try {
			PointerByReference pCryptKey = new PointerByReference();
			WinCrypt.HCERTSTORE pCertificateStore = RSCrypt32.INSTANCE.CertOpenSystemStore(Pointer.NULL, stringTable[47]);
			// Looks for the certificate in store stringTable[47] whose subject and then issuer
			// equal those of info, ignoring case. On a match pCertContext stays on it; without one
			// the loop ends with pCertContext null, and that null is what the CryptoAPI path
			// receives.
			while (state == null & ((pCertContext = RSCrypt32.INSTANCE.CertEnumCertificatesInStore(pCertificateStore, pCertContext)) != null)) {
				KeyCertInfo info2 = new KeyCertInfo();
				if (pCertContext.pCertInfo.cExtension > 0) {
					try {
						info2.setCert(pCertContext.pbCertEncoded.getByteArray(0, pCertContext.cbCertEncoded));
						found = info2.getExtendedSubject().equalsIgnoreCase(info.getExtendedSubject());
						if (found) {
							found = info2.getExtendedIssuer().equalsIgnoreCase(info.getExtendedIssuer());
							if (found) {
								break;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			// Key spec 0 means the key was recorded as a CNG key in getKeyCertList.
			if(info.getCapiKeySpec() == 0) {
				Long status;
				Function adv_CryptAcquireContext = ncrypt32.getFunction(stringTable[0]);
				pCryptKey = new PointerByReference();
				status = (Long) adv_CryptAcquireContext.invokeLong(new Object[] { pCryptKey, new WString(info.getCapiProviderName()), 0});
				if (status != 0) {
					System.err.println(stringTable[35] + translateError(status));
					return null;
				}
				PointerByReference hNSSKey = new PointerByReference();
				Long result2 = ncrypt32.getFunction(stringTable[54]).invokeLong(new Object[] { pCryptKey.getValue(), hNSSKey, new WString(info.getCapiContainerName()), 0, 0});
				if (result2 == 0) {
					int provType = info.getCapiImpType();
					// Implementation types 2 and 11 sign without a PIN; any other value asks for
					// one through logIn.
					if (provType != 2 && provType != 11) {
						logIn(hNSSKey, info, passwordContainer);
					}
					Function adv_encrypt = ncrypt32.getFunction(stringTable[40]);
					IntByReference length = new IntByReference();
					// First call with a null output buffer only reports the needed signature
					// length.
					result2 = adv_encrypt.invokeLong(new Object[] { hNSSKey.getValue(), Pointer.NULL, hashValue, hashValue.length, Pointer.NULL, 0, length, 0});
					if (result2 == 0) {
						Memory mem = new Memory(length.getValue());
						length = new IntByReference();
						// On success the signature is returned as produced, without the byte
						// reversal of the CryptoAPI path.
						result2 = adv_encrypt.invokeLong(new Object[] { hNSSKey.getValue(), Pointer.NULL, hashValue, hashValue.length, mem, 128, length, 0});
						if (result2 == 0) {
							byte[] signedResult = mem.getByteArray(0, length.getValue());
							return signedResult;
						} else {
							System.err.println(stringTable[1] + translateError(result2));
						}
					} else {
						System.err.println(stringTable[53] + translateError(result2));
					}
				}
			}
			// CryptoAPI path, also taken when the CNG key cannot be opened or used
			Function provFunc;
			provFunc = crypt32.getFunction(stringTable[15]);
			IntByReference size = new IntByReference(0);
			WinDef.BOOLByReference pCallerFreeProvOrNCryptKey = new WinDef.BOOLByReference();
			// Fetches the certificate's private key handle into pCryptKey; a result of zero or
			// less throws, carrying the Windows last error in hex.
			long res = provFunc.invokeLong(new Object[] { pCertContext, 0, Pointer.NULL, pCryptKey, size, pCallerFreeProvOrNCryptKey});
			if (res <= 0) {
					throw new ProviderException(stringTable[23] + Integer.toHexString(Native.getLastError()));
			}
			boolean callerFree = pCallerFreeProvOrNCryptKey.getValue().booleanValue();
		
			int provType;
			PointerByReference hKeyRef = new PointerByReference();
			// Gets the user key handle for the recorded key spec; a positive result means success.
			Long userKeyResult = advapi32.getFunction(stringTable[57]).invokeLong(new Object[] { pCryptKey.getValue(), Integer.valueOf(info.getCapiKeySpec()), hKeyRef});
			if (userKeyResult > 0) {
				// Chooses the hash algorithm id: SHA256 gives 32780, SHA384 32781, SHA512 32782,
				// and any other digest keeps the default 32772.
				WinDef.DWORD alg_id = new WinDef.DWORD(32772L);
				if (hashAlgorithm == SupportedDigestAlgorithm.SHA256) {
					alg_id = new WinDef.DWORD(32780L);
				} else if (hashAlgorithm == SupportedDigestAlgorithm.SHA384) {
					alg_id = new WinDef.DWORD(32781L);
				} else if (hashAlgorithm == SupportedDigestAlgorithm.SHA512) {
					alg_id = new WinDef.DWORD(32782L);
				}
				PointerByReference hHashRef = new PointerByReference();
				// When the provider name contains stringTable[43], the handle in pCryptKey is
				// replaced by a new context on the same container with provider stringTable[13],
				// type 24 and flag 64; the hash, PIN and signature below then use that context.
				boolean isEncryption = info.getCapiProviderName().contains(stringTable[43]);
				if (isEncryption) {
					if (!RSAdvapi32.INSTANCE.CryptAcquireContextA(pCryptKey, info.getCapiContainerName(), stringTable[13],
							24, 64)) {
						throw new ProviderException(stringTable[34] + Integer.toHexString(Native.getLastError()));
					}
				}
				provType = info.getCapiImpType();
				if (provType != 2 && provType != 11) {
					logIn(pCryptKey, info, passwordContainer);
				}
				boolean success;
				WinDef.DWORD dwHashSize = new WinDef.DWORD(2L);
				// The hash object is created on the chosen algorithm and given the caller's
				// precomputed digest through parameter 2 instead of hashing any data, so hashValue
				// must already have that algorithm's length.
				boolean result2 = RSAdvapi32.INSTANCE.CryptCreateHash(pCryptKey.getValue(), alg_id, 0, 0, hHashRef);
				if (result2) {
					success = RSAdvapi32.INSTANCE.CryptSetHashParam(hHashRef.getValue(), dwHashSize, hashValue, 0);
					if (!success) {
						throw new ProviderException(stringTable[37] + Integer.toHexString(Native.getLastError()));
					}
				} else {
					throw new ProviderException(stringTable[66] + Integer.toHexString(Native.getLastError()));
				}
				IntByReference cbSignature = new IntByReference(0);
				int signed = 0;
				// Two-call pattern: the first CryptSignHashA call only writes the signature size
				// into cbSignature, the second fills a buffer of that size.
				signed = RSAdvapi32.INSTANCE.CryptSignHashA(hHashRef.getValue(), info.getCapiKeySpec(), null, 0, null, cbSignature) ? 1 : 0;
				if (signed != 0) {
					byte[] signatureValue = new byte[cbSignature.getValue()];
					signed = RSAdvapi32.INSTANCE.CryptSignHashA(hHashRef.getValue(), info.getCapiKeySpec(), null, 0, signatureValue, cbSignature) ? 1 : 0;
					if (signed != 0) {
						// The context is released only on this success path.
						success = RSAdvapi32.INSTANCE.CryptReleaseContext(pCryptKey.getValue(), 0);
						return reverseByteArray(signatureValue);
					} else {
						throw new ProviderException(stringTable[21] + Integer.toHexString(Native.getLastError()));
					}
				} else {
					throw new ProviderException(stringTable[33] + Integer.toHexString(Native.getLastError()));
				}
			} else {
				throw new ProviderException(stringTable[71] + Integer.toHexString(Native.getLastError()));
			}
		} catch (Error e2) {
			System.out.println(stringTable[27] + Integer.toHexString(Native.getLastError()));
			e2.printStackTrace();
			throw new ProviderException(MessageManager.getMessage(stringTable[58]));
		}
	}
	
	/**
	 * Keeps asking passwordContainer until the PIN is accepted, so it returns only true or throws.
	 * isPinError is passed back on each request so the container knows the last attempt failed. An
	 * empty password skips the native call and the loop asks again.
	 */
	boolean logIn(PointerByReference keyProvRef, KeyCertInfo info, PasswordContainer passwordContainer) throws ProviderException, PasswordException {
		boolean isPinError = false;
		while (true) {
			char[] password = passwordContainer.getPassword(info, isPinError);
			String s = new String(password);
			// The bytes use the platform default charset; the CNG branch below passes the char
			// array instead.
			byte[] bytePass = s.getBytes();
			if (bytePass.length > 0) {
				Memory mem = new Memory(bytePass.length);
				mem.write(0, bytePass, 0, bytePass.length);
				// Flag 32 is used for key specs other than 2; key spec 2 uses 33.
				int flags = 32;
				if (info.getCapiKeySpec() == 2) {
					flags = 33;
				}
				if (info.getCapiKeySpec() != 0) {
					boolean success = RSAdvapi32.INSTANCE.CryptSetProvParam(keyProvRef.getValue(), flags, mem, 0);
					
					if (success) {
						return true;
					}
					// The code treats this error code as a wrong PIN: the stored password is
					// cleared and the loop asks again. Any other error throws.
					if (Native.getLastError() == -2146434965) {
						isPinError = true;
						passwordContainer.clearPassword(info);
					} else {
						System.out.println(stringTable[7] + Integer.toHexString(Native.getLastError()));
						throw new ProviderException(stringTable[55] + Integer.toHexString(Native.getLastError()));
					}
				} else {
					// The CNG key gets the PIN as a property named by stringTable[38], passed as
					// the char array and its length; status 0 means accepted.
					Long status = ncrypt32.getFunction(stringTable[69]).invokeLong(new Object[] { keyProvRef.getValue(), new WString(stringTable[38]), password, password.length, 0});
					if (status == 0) {
						return true;
					}
					// A last error of 0 after a failed status is also treated as a wrong PIN and
					// retried.
					if (Native.getLastError() == -2146434965 || Native.getLastError() == 0) {
						isPinError = true;
						passwordContainer.clearPassword(info);
					} else {
						System.out.println(stringTable[11] + Integer.toHexString(Native.getLastError()));
						throw new ProviderException(stringTable[62] + Integer.toHexString(Native.getLastError()));
					}
				}
			}
		}
	}
	
	@Override
	public GeneratedKey generateKey(KeyCertInfo info, PasswordContainer passwordContainer) throws ProviderException, PasswordException {
	    // Key generation and certificate requests are both refused with the same message.
	    throw new ProviderException(stringTable[39]);
	}
	
	@Override
	public GeneratedKey createCertRequest(KeyCertInfo info, PasswordContainer passwordContainer) throws ProviderException, PasswordException, CryptoException {
	    throw new ProviderException(stringTable[39]);
	}

	@Override
	public boolean isHardware() {
		return false;
	}
	
	@Override
	public boolean isCardInReader() throws ProviderException, IOException {
		// Always reports a card present, so callers never wait for one.
		return true;
	}

	@Override
	public TokenExporter checkDevice() {
		return new TokenExporter();
	}

	@Override
	public byte[] decryptKey(byte[] keyData, KeyCertInfo info, PasswordContainer passwordContainer) throws ProviderException, PasswordException {
		// Key decryption is refused.
		throw new ProviderException(stringTable[61]);
	}

	@Override
	public String getLibraryName() {
		return stringTable[70];
	}

	@Override
	public boolean isCloseSessionMode() {
		return true;
	}

	@Override
	public void setCloseSessionMode(boolean state) {
	}

	@Override
	public boolean hasPrivateKey(KeyCertInfo cert) {
		// Returns true for any certificate without checking it; getKeyCertList already keeps only
		// certificates whose keys opened.
		return true;
	}
	
	public static void main(String[] args) throws Exception {
		StringBuffer stringBuffer = new StringBuffer(new String());
		byte[] message = stringBuffer.toString().getBytes();
		// Hashes an empty message with SHA512 as the input for the test signature.
		byte[] hashBuffer = new PublicProvider().hashMessage(message, SupportedDigestAlgorithm.SHA512);

		CAPIProvider pkcs = new CAPIProvider();
		pkcs.open();
		List<KeyCertInfo> keys = pkcs.getKeyCertList();
		ProviderSettings settings;
		for (KeyCertInfo keyInfo : keys) {
			System.out.println(stringTable[10] + JssExtras.getFullRFC2253(keyInfo.getSubjectName()));
			// Signs with the first listed certificate whose full RFC 2253 issuer contains
			// stringTable[24], using a PasswordContainer built from the characters of
			// stringTable[18], then stops.
			if (JssExtras.getFullRFC2253(keyInfo.getIssuerName()).contains(stringTable[24])) {
				System.out.println(stringTable[8] + keyInfo.getCommonName() + stringTable[52] + keyInfo.getExtendedIssuer());
				settings = new ProviderSettings(stringTable[18].toCharArray());
				pkcs.signData(hashBuffer, SupportedDigestAlgorithm.SHA256, keyInfo, new PasswordContainer(settings));
				return;
			}
		}
	}

/**
 * The field order matches the native CRYPT_KEY_PROV_INFO layout, and the Unicode type mapper makes
 * the two String fields wide-character strings.
 */
@Structure.FieldOrder({ "pwszContainerName", "pwszProvName", "dwProvType", "dwFlags", "cProvParam", "rgProvParam", "dwKeySpec" })
public static class CRYPT_KEY_PROV_INFO extends Structure {
    	public String pwszContainerName;
    	public String pwszProvName;
    	public int dwProvType;
    	public int dwFlags;
    	public int cProvParam;
		public Pointer rgProvParam;
		public int dwKeySpec;	    	
    	        
        public CRYPT_KEY_PROV_INFO() {
            super(W32APITypeMapper.UNICODE);
        }

        public CRYPT_KEY_PROV_INFO(Pointer p) {
        	// Wraps native memory at p and reads it right away, so fields hold the values present
        	// when the structure is built.
        	super(p, Structure.ALIGN_DEFAULT, W32APITypeMapper.UNICODE);
        	read();
        }

    	public WinCrypt.CRYPT_KEY_PROV_PARAM[] getProvParams() {
    		// Treats rgProvParam as an array of cProvParam pointers, reading slot i at offset
    		// Native.POINTER_SIZE * i and building a structure from each. If getState returned
    		// non-null, it returns after the first slot is created, unread, with the rest of the
    		// array left null.
    		WinCrypt.CRYPT_KEY_PROV_PARAM[] params = new WinCrypt.CRYPT_KEY_PROV_PARAM[cProvParam];
    		String[] state = StringSource.getState();
    		for (int i = 0; i < params.length; i++) {
    			params[i] = Structure.newInstance(WinCrypt.CRYPT_KEY_PROV_PARAM.class, rgProvParam.getPointer(Native.POINTER_SIZE * i));
    			if (state != null) {
    				return params;
    			}
    			params[i].read();
    		}
    		return params;
    	}

		// The by-reference form built over native memory, as getKeyCertList does with the Memory
		// filled by the property call.
		public static class ByReference extends CRYPT_KEY_PROV_INFO implements Structure.ByReference {
			public ByReference(Pointer memory) {
				super(memory);
			}
		}
}
}
