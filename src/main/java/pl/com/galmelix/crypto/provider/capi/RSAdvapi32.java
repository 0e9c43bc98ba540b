package pl.com.galmelix.crypto.provider.capi;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.W32APIOptions;

/**
 * CryptoAPI functions of advapi32.dll (Windows only) used by the CAPI provider.
 * The "A" functions take ANSI strings, so the library is loaded with the ASCII options.
 */
public interface RSAdvapi32 extends Advapi32 {

	/**
	 * Loaded when the interface is first used; on a system without advapi32 this fails with an
	 * error.
	 */
	RSAdvapi32 INSTANCE = Native.load("Advapi32", RSAdvapi32.class, W32APIOptions.ASCII_OPTIONS);

	boolean CryptAcquireContextA(PointerByReference phProv, String pszContainer, String pszProvider,
			int dwProvType, int dwFlags);

	boolean CryptGetProvParam(Pointer hProv, int dwParam, byte[] pbData, IntByReference pdwDataLen, int dwFlags);

	boolean CryptSetProvParam(Pointer hProv, int dwParam, Pointer pbData, int dwFlags);

	boolean CryptReleaseContext(Pointer hProv, int dwFlags);

	boolean CryptCreateHash(Pointer hProv, WinDef.DWORD algid, int hKey, int dwFlags, PointerByReference phHash);

	boolean CryptSetHashParam(Pointer hHash, WinDef.DWORD dwParam, byte[] pbData, int dwFlags);

	/**
	 * pdwSigLen holds the size of pbSignature on the call and the length of the signature on
	 * return.
	 */
	boolean CryptSignHashA(Pointer hHash, int dwKeySpec, String szDescription, int dwFlags, byte[] pbSignature,
			IntByReference pdwSigLen);
}
