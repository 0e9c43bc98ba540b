/*
 * Adds a counter signature to an existing PKCS#7 signed message. signInputWithProperties reads a
 * ContentInfo from the input, finds the signer chosen by the properties and calls counterSign.
 * counterSign signs the hash of that signer's encrypted digest and stores the new SignerInfo among
 * that signer's unauthenticated attributes. The new certificate is then appended, the result is
 * verified, and the re-wrapped ContentInfo is encoded to the output. The signingProperties field
 * must be set before counterSign runs, because counterSign reads the provider and the digest
 * algorithm from it.
 */
package pl.com.galmelix.x509.signing;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.text.MessageFormat;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkcs7.SignerInfo;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.common.utils.Log;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.DataWriter;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.transport.OutputData;

public class Pkcs7Signer2 extends Pkcs7Signer {

    /* message keys and attribute identifiers, decoded once from the packed table */
    private static final String[] NAMES;

    static {
	// Fills NAMES once, at class load, with eight strings that the methods below read by index as
	// message keys and object identifiers.
	String[] decoded = new String[8];
	int count = 0;
	String packed = "";
	int packedLength = "".length();
	char partLength = '\u001e';
	int offset = -1;
	outer: while (true) {
	    int key = 104;
	    offset++;
	    String part = packed.substring(offset, offset + partLength);
	    int stage = -1;
	    while (true) {
		int currentStage = stage;
		char[] chars = part.toCharArray();
		int charCount = chars.length;
		int position = 0;
		int currentKey = key;
		boolean checkEnd = charCount > 1;
		while (true) {
		    if (checkEnd) {
			if (charCount <= position) {
			    String value = new String(chars).intern();
			    switch (currentStage) {
			    case 0:
				decoded[count++] = value;
				if ((offset += partLength) < packedLength) {
				    partLength = packed.charAt(offset);
				    break;
				}
				NAMES = decoded;
				break outer;
			    default:
				decoded[count++] = value;
				if ((offset += partLength) < packedLength) {
				    partLength = packed.charAt(offset);
				    continue outer;
				}
				packed = "";
				packedLength = "".length();
				partLength = '\u0017';
				offset = -1;
				break;
			    }
			    key = 118;
			    offset++;
			    part = packed.substring(offset, offset + partLength);
			    stage = 0;
			    break;
			}
			checkEnd = false;
			continue;
		    }
		    int mask = currentKey;
		    int target = position;
		    while (true) {
			int salt;
			switch (position % 7) {
			case 0:
			    salt = 85;
			    break;
			case 1:
			    salt = 105;
			    break;
			case 2:
			    salt = 110;
			    break;
			case 3:
			    salt = 40;
			    break;
			case 4:
			    salt = 79;
			    break;
			case 5:
			    salt = 16;
			    break;
			default:
			    salt = 94;
			    break;
			}
			// Each character is XORed with the current key combined with a salt chosen by its
			// position modulo 7, so position 8 uses the salt for case 1.
			chars[target] = (char) (chars[target] ^ (mask ^ salt));
			position++;
			if (currentKey != 0) {
			    checkEnd = true;
			    break;
			}
			mask = currentKey;
			target = currentKey;
		    }
		}
	    }
	}
    }

    /* (non-Javadoc)
     * @see pl.com.galmelix.x509.signing.Pkcs7Signer#counterSign(org.mozilla.jss.pkcs7.SignerInfo)
     */
    
    SignerInfo counterSign(SignerInfo si2) throws Exception {
	try {
	    // The counter signer signs a digest of the target signer's encrypted digest, computed with
	    // the configured digest algorithm.
	    SignerInfo coutnerSigner = buildSignerInfo(signingProperties.getPublicProvider().hashMessage(si2.getEncryptedDigest(), signingProperties.getDigestAlgorithm()), null);
	    boolean found = false;
	    /* counter signature attribute may hold multiple values */
	    SET unsAtts = si2.getUnauthenticatedAttributes();
	    // Every attribute whose type matches NAMES[7] gets the new signer appended to its values,
	    // so several matching attributes would each receive it.
	    for (int i = 0; i < unsAtts.size(); i++) {
		org.mozilla.jss.pkcs7.Attribute att = (org.mozilla.jss.pkcs7.Attribute) unsAtts.elementAt(i);
		if (att.getType().equals(new OBJECT_IDENTIFIER(NAMES[7]))) {
		    att.getValues().addElement(coutnerSigner);
		    found = true;
		}
	    }
	    // When nothing matched, a new attribute of type NAMES[2] is created, with a one-element
	    // set holding the counter signer.
	    if (!found) {
		SET encAtts = new SET();
		encAtts.addElement(coutnerSigner);
		unsAtts.addElement(new org.mozilla.jss.pkcs7.Attribute(new OBJECT_IDENTIFIER(NAMES[2]), encAtts));
	    }
	    return coutnerSigner;
	} catch (ProviderException wrp) {
	    throw wrp;
	} catch (Exception e) {
	    throw e;
	}
    }

    /* (non-Javadoc)
     * @see pl.com.galmelix.x509.signing.Pkcs7Signer#sign(pl.com.galmelix.transport.InputData, pl.com.galmelix.transport.OutputData, pl.com.galmelix.crypto.library.properties.SigningProperties)
     */
    @Override
    public void signInputWithProperties(InputData input, OutputData output, SigningProperties sidefs) throws PasswordException, Exception {
	Log.log(MessageManager.getMessage(NAMES[1]));
	// This is stored in the inherited field first, because counterSign and the certificate step
	// below read the provider, the digest algorithm and the key certificate from it.
	signingProperties = sidefs;

	Log.log(MessageManager.getMessage(NAMES[5]));
	InputStream is = null;
	/* read content from input stream */
	ContentInfo ci = null;
	try {
	    is = DataReader.openInputStream(input);
	    ci = (ContentInfo) ContentInfo.getTemplate().decode(is);
	} finally {
	    // The stream is closed whether decoding succeeds or fails, and a failure while closing is
	    // ignored.
	    try {
		if (is != null)
		    is.close();
	    } catch (Exception e) {
		/* Nic nie trzeba */
	    }
	}
	// The content must be signed data; any other content type fails this cast.
	SignedData signedData = (SignedData) ci.getInterpretedContent();
	/* Najpierw jest kontrasygnowane */
	Log.log(MessageManager.getMessage(NAMES[4]));
	Log.log(MessageManager.getMessage(NAMES[3]));
	// The signer to counter-sign is chosen by the counter signature id taken from the properties.
	SignerInfo signerInfo = findSignerInfo(signedData, signingProperties.getCounterSignatureSigId());
	SignerInfo counterSignerInfo = counterSign(signerInfo);

	SET sess = signedData.getCertificates();
	// The signer's decoded certificate is added to the message's certificate set, so it is encoded
	// with the output.
	sess.addElement(signingProperties.getKeyCertInfo().getCertDecoded());
	/* Weryfikuję podpis */
	signedData = verifySignature(signedData, counterSignerInfo);
	// The authenticated attributes of the original signer, not of the counter signer, are copied
	// into the result, but only when a result object exists.
	if (signingResult != null) {
	    signingResult.setAttributes(ASN1Utils.extractAttributes(signerInfo.getAuthenticatedAttributes(), signerInfo));
	}
	ContentInfo mci = new ContentInfo(signedData);
	startStep(2);
	/* save with some kind of input output */
	if (output.isURI()) {
	    Log.log(MessageManager.getMessage(NAMES[6]));
	    OutputStream os = output.toStream();
	    // If encoding fails, the stream is closed before the exception propagates.
	    try {
		mci.encode(os);
	    } catch (Exception e) {
		os.close();
		throw e;
	    }
	    // For server storage, the produced bytes are also written to the output URI through
	    // DataWriter.
	    if (output.isServerStorage()) {
		DataWriter.writeData(output.getURI(), output.toBytes());
	    }
	    os.close();
	    String msg = MessageFormat.format(MessageManager.getMessage(NAMES[0]), CommonUtils.uriToDisplay(output
		    .getURI()));
	    Log.log(msg);
	} else {
	    // For output that is not a URI, the stream is written but is not closed here.
	    mci.encode(output.toStream());
	}
	finishStep(2);
    }

    /* (non-Javadoc)
     * @see pl.com.galmelix.x509.signing.Pkcs7Signer#sign(java.net.URI, java.net.URI, pl.com.galmelix.crypto.library.properties.SigningProperties)
     */
    @Override
    public void signFileWithProperties(URI input, URI output, SigningProperties sidefs) throws PasswordException, Exception {
	// Wraps both URIs in transport objects and delegates, so both entry points share one path.
	signInputWithProperties(new InputData(input), new OutputData(output), sidefs);
    }
}
