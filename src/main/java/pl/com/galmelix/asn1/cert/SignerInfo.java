/*
 * Holds a signer record of an algorithm identifier, two octet strings and an INTEGER, encoded as a
 * SEQUENCE of those four values in that order. The constructor fills both the fields and a
 * prebuilt SEQUENCE, which encode writes under whatever tag it is given. SignerInfoDecoder reads
 * the same order back. toString joins the fields with label strings filled in by the static
 * initializer, which also sets the tag and the shared decoder.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

import pl.com.galmelix.util.ByteArrayUtil;

public class SignerInfo
implements ASN1Value
{
	
    public AlgorithmIdentifier getIssuer() {
		return issuer;
	}

	public OCTET_STRING getSerial() {
		return serial;
	}

	public OCTET_STRING getDigest() {
		return digest;
	}

	public INTEGER getSignature() {
		return signature;
	}

	private AlgorithmIdentifier issuer;
    private OCTET_STRING serial;
    private OCTET_STRING digest;
    private INTEGER signature;

	/**
	 * Built in the constructor from the same four values as the fields; with no setters, the
	 * encoded form and the getters stay in step.
	 */
	private SEQUENCE sequence = null;
 

    /**
     * The order of the addElement calls fixes the encoding order, which SignerInfoDecoder's
     * template must follow.
     */
    public SignerInfo ( AlgorithmIdentifier  issuer, OCTET_STRING serial,OCTET_STRING digest, INTEGER signature ) {
    	super();
    	sequence = new SEQUENCE();
		this.issuer = issuer;
		sequence.addElement(issuer);
		this.serial = serial;
		sequence.addElement(serial);
		this.digest = digest;
		sequence.addElement(digest);
		this.signature = signature;
		sequence.addElement(signature);
    }

	public static SignerInfoDecoder getDecoder() {
		return decoder;
	}

	/**
	 * Assigned at the end of the static block, after strings.
	 */
	private static final SignerInfoDecoder decoder;

	private static final Tag tag; 

	static Tag tagValue() {
		return tag;
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Value#getTag()
	 */
	@Override
	public Tag getTag() {
		return tag;
	}

	/**
	 * Appends labels from strings in the order 1, 0, 2, 3, then the issuer OID in dotted form,
	 * serial and digest in hex, and the signature through INTEGER.toString.
	 */
	@Override
    public String toString() {
    	try { 
    		StringBuilder sb = new StringBuilder();
    		return new String(sb
    				.append(strings[1])
    				.append(this.getIssuer().getOID().toDottedString())
    				.append(strings[0])
    				.append(ByteArrayUtil.toHexString(this.serial.toByteArray()))
    				.append(strings[2])
    				.append(ByteArrayUtil.toHexString(this.digest.toByteArray()))
    				.append(strings[3])
    				.append(signature.toString())
    		);
    	} catch (Exception e) {
    		// Any failure, such as a null field, is printed and turned into an empty string rather
    		// than thrown.
    		e.printStackTrace();
    		return "";
    	}
    }	
	
	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Value#encode(java.io.OutputStream)
	 */
	@Override
	public void encode(OutputStream ostream) 
	throws IOException {
		encode(tag, ostream);

	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Value#encode(org.mozilla.jss.asn1.Tag, java.io.OutputStream)
	 */
	@Override
	public void encode(Tag tag, OutputStream ostream) 
	throws IOException {
        // Writes the prebuilt sequence; encode(OutputStream) passes the universal SEQUENCE tag.
        sequence.encode(tag, ostream);
	}
    /**
     * Label strings read by toString, filled only in the static block below.
     */
    private static final String[] strings;
    // each blob holds length-prefixed chunks, every chunk is XOR-masked
    static {
    	String[] decoded = new String[4];
    	int count = 0;
    	// Indexed by ci % 7, so a chunk's ninth character (ci = 8) uses mask[1].
    	int[] mask = { 126, 127, 100, 49, 67, 106, 62 };
    	String[] blobs = { "", "" };
    	// Length of the first chunk in each blob; the lengths of later chunks are read from the
    	// blob itself.
    	char[] firstLengths = { '\u0012', '\u0010' };
    	int[] keys = { 87, 11 };
    	for(int bi = 0; bi < blobs.length; ++bi ) {
    		String blob = blobs[bi];
    		char chunkLength = firstLengths[bi];
    		int pos = -1;
    		while (true) {
    			// Moves past the length character read at the end of the previous round; for the
    			// first chunk this brings -1 to 0.
    			pos++;
    			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
    			int ci = 0;
    			do {
    				chars[ci] = (char ) (chars[ci] ^ (keys[bi] ^ mask[ci % 7]));
    				ci++;
    			} while (ci < chars.length);
    			// Results are stored in order across both blobs, so their order in decoded is the
    			// blob order, then the chunk order.
    			decoded[count++] = new String(chars).intern();
    			pos += chunkLength;
    			// Stops when no character is left after the chunk to serve as the next length.
    			if (pos >= blob.length()) {
    				break;
    			}
    			chunkLength = blob.charAt(pos);
    		}
    	}
    	strings = decoded;
    	// tag and decoder are blank finals, so they get their values here, after strings is set.
    	tag = SEQUENCE.TAG;
    	decoder = new SignerInfoDecoder();
    } ;


}
