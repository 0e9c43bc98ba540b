/*
 * Decides whether a file holds a recognised signature or timestamp by parsing it with
 * SignatureHelperAdapter and mapping the first signature found to one of the type strings below.
 * It returns null when the file yields no signatures, when the first one matches none of the
 * tested kinds, or when parsing throws anything at all.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.io.File;

import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.szafir.util.SignatureHelperAdapter;
import pl.com.galmelix.util.IExtraFileTypeResolver;

public class SignatureFileTypeResolver implements IExtraFileTypeResolver {

	public static final String TYPE_PKCS7 = "signature.PKCS#7";
	public static final String TYPE_XADES = "signature.XAdES";
	public static final String TYPE_SMIME = "signature.SMIME";
	public static final String TYPE_PAdES = "signature.PAdES";
	public static final String TYPE_ASiC = "signature.ASiC";
	public static final String TYPE_TIMESTAMP_P7 = "timestamp.P7";

	/**
	 * @see pl.com.galmelix.util.IExtraFileTypeResolver#getPriority()
	 */
	@Override
	public int getPriority() {
		// Returns a fixed priority of 0.
		return 0;
	}

	/**
	 * @see pl.com.galmelix.util.IExtraFileTypeResolver#getFileType(java.io.File)
	 */
	@Override
	public String getFileType(File file) {
		String result = null;
		try {
			SignatureWrapper[] signatures = SignatureHelperAdapter
					.getSignatureTree(file.toURI());
			// Only the first top-level signature is inspected; any others and their child
			// signatures do not affect the result.
			if (signatures != null && signatures.length > 0) {
				// The tests run in this order and the first match wins, so a wrapper reporting
				// more than one kind is classed by the earliest test.
				if (signatures[0].isXAdES()) {
					result = TYPE_XADES;
				} else if (signatures[0].isPKCS7()) {
					result = TYPE_PKCS7;
				} else if (signatures[0].isPAdES()) {
					result = TYPE_PAdES;
				} else if (signatures[0].getSignatureType().isASIC()) {
					result = TYPE_ASiC;
				} else if (signatures[0].isSMIME()) {
					result = TYPE_SMIME;
				} else if (signatures[0].getSignatureType() == SignatureType.TIMESTAMP_P7) {
					result = TYPE_TIMESTAMP_P7;
				}
			}
		} catch (Throwable th) {
			result = null;
		}
		return result;
	}

}
