package pl.com.galmelix.crypto.provider.capi;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Crypt32;
import com.sun.jna.platform.win32.WinCrypt;
import com.sun.jna.win32.W32APIOptions;

/**
 * Certificate store functions of crypt32.dll (Windows only) used by the CAPI provider:
 * the store is walked with the previous context passed back as a structure.
 */
public interface RSCrypt32 extends Crypt32 {

	RSCrypt32 INSTANCE = Native.load("Crypt32", RSCrypt32.class, W32APIOptions.DEFAULT_OPTIONS);

	/**
	 * Pass null to get the first certificate; null comes back after the last, and each call frees
	 * the previous context.
	 */
	WinCrypt.CERT_CONTEXT.ByReference CertEnumCertificatesInStore(WinCrypt.HCERTSTORE hCertStore,
			WinCrypt.CERT_CONTEXT.ByReference pPrevCertContext);
}
