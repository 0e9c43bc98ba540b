package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.U;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ax;
import org.mozilla.jss.pkix.primitive.d;

import pl.com.galmelix.util.ByteArrayUtil;

public class SignerInfo
implements ASN1Value
{
	
    public d getIssuer() {
		return issuer;
	}

	public U getSerial() {
		return serial;
	}

	public U getDigest() {
		return digest;
	}

	public ax getSignature() {
		return signature;
	}

	private d issuer;
    private U serial;
    private U digest;
    private ax signature;

	private ac sequence = null;
 

    public SignerInfo ( d  issuer, U serial,U digest, ax signature ) {
    	super();
    	sequence = new ac();
		this.issuer = issuer;
		sequence.a(issuer);
		this.serial = serial;
		sequence.a(serial);
		this.digest = digest;
		sequence.a(digest);
		this.signature = signature;
		sequence.a(signature);
    }

	public static SignerInfoDecoder getDecoder() {
		return decoder;
	}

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

	@Override
    public String toString() {
    	try { 
    		StringBuilder sb = new StringBuilder();
    		return new String(sb
    				.append(strings[1])
    				.append(this.getIssuer().a().b())
    				.append(strings[0])
    				.append(ByteArrayUtil.toHexString(this.serial.a()))
    				.append(strings[2])
    				.append(ByteArrayUtil.toHexString(this.digest.a()))
    				.append(strings[3])
    				.append(signature.toString())
    		);
    	} catch (Exception e) {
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
        sequence.encode(tag, ostream);
	}
    private static final String[] strings;
    // each blob holds length-prefixed chunks, every chunk is XOR-masked
    static {
    	String[] decoded = new String[4];
    	int count = 0;
    	int[] mask = { 126, 127, 100, 49, 67, 106, 62 };
    	String[] blobs = { "", "" };
    	char[] firstLengths = { '\u0012', '\u0010' };
    	int[] keys = { 87, 11 };
    	for(int bi = 0; bi < blobs.length; ++bi ) {
    		String blob = blobs[bi];
    		char chunkLength = firstLengths[bi];
    		int pos = -1;
    		while (true) {
    			pos++;
    			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
    			int ci = 0;
    			do {
    				chars[ci] = (char ) (chars[ci] ^ (keys[bi] ^ mask[ci % 7]));
    				ci++;
    			} while (ci < chars.length);
    			decoded[count++] = new String(chars).intern();
    			pos += chunkLength;
    			if (pos >= blob.length()) {
    				break;
    			}
    			chunkLength = blob.charAt(pos);
    		}
    	}
    	strings = decoded;
    	tag = ac.e;
    	decoder = new SignerInfoDecoder();
    } ;


}
