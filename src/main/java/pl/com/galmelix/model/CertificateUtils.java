/*
 * Static helpers that decode Base64 text from XML value nodes into certificates, SHA-256 digests
 * and serial printouts, parse dates and run a crypto-only signature check. Each helper creates its
 * own PublicProvider. Four of the helpers catch every exception, print its stack trace and then
 * return null or nothing. collectHashes and verifySignature read the shared SessionState cache
 * first and behave differently when it is set.
 */
package pl.com.galmelix.model;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.crypto.common.utils.Log;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.adapters.VerifyingAdapter;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.base.ValueNode;
import pl.com.galmelix.xml.model.Item2;
import pl.com.galmelix.xml.model.ItemNode;

public class CertificateUtils {

	/**
	 * Entries are used by index: 0 is the logged message key, 1 the date pattern, 2 the prefix for
	 * printed serials and 3 the time zone ID.
	 */
	private static final String[] STRINGS;

	static {
		// decodes the encrypted string table
		String[] table = new String[4];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = 14;
		int seed = 107;
		boolean lastPart = false;
		int offset = -1;
		while (true) {
			offset++;
			// Offset starts at -1, so the first increment lands on 0; on later passes the
			// increment steps past the length character that follows each segment.
			char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 58;
						break;
					case 1:
						mask = 56;
						break;
					case 2:
						mask = 41;
						break;
					case 3:
						mask = 23;
						break;
					case 4:
						mask = 66;
						break;
					case 5:
						mask = 95;
						break;
					default:
						mask = 17;
						break;
				}
				// The key is seed XOR a mask picked by index modulo 7; in the first pass, index 0
				// gives 107 ^ 58 = 81.
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			if ((offset += segmentLength) < dataLength) {
				segmentLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// A second pass with its own data, segment length 8 and seed 125 follows, and lastPart
			// ends the loop after that pass.
			data = "";
			dataLength = "".length();
			segmentLength = 8;
			seed = 125;
			offset = -1;
			lastPart = true;
		}
		STRINGS = table;
	}

	/**
	 * When the cache is set, the item's node list itself is returned. Otherwise the result holds
	 * SHA-256 hashes of each non-null node value in node order, or is empty when there are no
	 * nodes.
	 */
	public static List<String> collectHashes(Item2 item) throws InvalidBERException, ProviderException {
		NodeHolder[] cached = SessionState.getCachedItems();
		List<String> hashes = new ArrayList<>();
		ArrayList nodes = item.getItems();
		if (cached != null) {
			return nodes;
		}
		if (nodes != null) {
			for (ItemNode node : item.getItems()) {
				ValueNode value = node.getType();
				if (cached != null || value != null) {
					hashes.add(hashValue(value));
				}
				if (cached != null) {
					break;
				}
			}
		}
		return hashes;
	}
	
	/**
	 * Returns null for a null value. Otherwise it trims outer whitespace, removes every space,
	 * decodes the Base64 and parses the bytes with the Certificate template; on any failure it
	 * prints the stack trace and returns null.
	 */
	public static Certificate parseCertificate(ValueNode node) {
		NodeHolder[] cached = SessionState.getCachedItems();
		if (cached == null && node == null) {
			return null;
		}
		if (node.getValue() == null) {
			return null;
		}
		Certificate cert = null;
		try {
			PublicProvider provider = new PublicProvider();
			byte[] binary = provider.b64ToBin(node.getValue().trim().replace(" ", ""));
			cert = (Certificate) ASN1Utils.decode(Certificate.getTemplate(), binary);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cert;
	}

	public static void printSerial(ValueNode node) {
		try {
			PublicProvider provider = new PublicProvider();
			byte[] binary = provider.b64ToBin(node.getValue().trim().replace(" ", ""));
			KeyCertInfo info = new KeyCertInfo();
			info.setCert(binary);
    
			System.out.println(STRINGS[2] + info.getSerialHex());
		} catch (Exception e) {
			e.printStackTrace();
		} 
   
	}

	/**
	 * The 32-byte SHA-256 digest becomes a 44-character Base64 string; any failure, a null value
	 * included, yields null.
	 */
	public static String hashValue(ValueNode node) {
		try {
			PublicProvider provider = new PublicProvider();
			byte[] binary = provider.b64ToBin(node.getValue().trim().replace(" ", ""));
			byte[] hash = provider.hashMessage(binary, SupportedDigestAlgorithm.SHA256);
			return provider.binToB64(hash);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	/**
	 * Hashes the certificate's encoding the same way, so the result matches hashValue when the
	 * node's decoded bytes equal that encoding.
	 */
	public static String hashCertificate(Certificate cert) {
		try {
			PublicProvider provider = new PublicProvider();
			byte[] binary = provider.hashMessage(JssExtras.getEncoded(cert), SupportedDigestAlgorithm.SHA256);
			return provider.binToB64(binary);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	/**
	 * A fresh SimpleDateFormat per call means no instance of that non-thread-safe class is shared;
	 * text that doesn't match the pattern throws ParseException.
	 */
	public static Date parseDate(String temp) throws Exception {
		SimpleDateFormat output = new SimpleDateFormat(STRINGS[1]);
		output.setTimeZone(TimeZone.getTimeZone(STRINGS[3]));

		return output.parse(temp);
	}

	/**
	 * Verifies only the first signature found, and only cryptographically, at the current time
	 * against the given store, with revocation values and CRLs switched off. If the cache was set
	 * before verifying, the NodeHolder root path is reset afterwards.
	 */
	public static VerifyingResultWrapper verifySignature(byte[] signature, LocalStore store) throws Exception {
		Log.log(MessageFormat.format(MessageManager.getMessage(STRINGS[0]), (Object[]) null));

		VerifyingProperties verifyingProperties = new VerifyingProperties();
		verifyingProperties.setVerifyWithRevocationValues(false);
		verifyingProperties.setVerifyOnCRL(false);
		verifyingProperties.setVerifyingDate(new Date());
		verifyingProperties.setLocalStore(store);
		verifyingProperties.setNewSignatureType(SignatureType.XAdES_BES);
		NodeHolder[] cached = SessionState.getCachedItems();

		verifyingProperties.setPerformOnlyCryptoVerification(true);
		VerifyingAdapter verifyingAdapter = new VerifyingAdapter(null, null);
		PublicProvider provider = new PublicProvider();
		verifyingAdapter.setPublicProvider(provider);
		VerifyingResultWrapper result = verifyingAdapter.verifySignature(SignatureHelper.getAllSignatures(signature, false)[0], verifyingProperties);
		
		try {
			if (cached != null) {
				NodeHolder.setRootPath("");
			}
		} catch (Exception e) {
			throw passThrough(e);
		}
		return result;
	}
	
	private static Exception passThrough(Exception e) {
		return e;
	}

}
