/*
 * Holds a certificate-chain record made of a header, an algorithm identifier, a bit string and an
 * optional array of certificates, all encoded as one SEQUENCE. An instance is built either from
 * its parts or from BER bytes. The byte constructors keep the bytes and hand decoding to the
 * shared CertChainDecoder, then copy the parsed fields from the temporary instance it returns.
 * When RecordDecoder.notLastCompiled() returns 0, encode writes the stored bytes back unchanged if
 * it has them; otherwise it rebuilds the SEQUENCE, wrapping the certificates in an explicit [0]
 * element.
 */
package pl.com.galmelix.asn1.cert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

public class CertChain
implements Unitary
{
	/**
	 * Set only by the byte-based constructors; instances built from parts leave it null and are
	 * always re-encoded from their fields.
	 */
	private byte[] encoded = null;

	private Header header = null;

	private AlgorithmIdentifier signer = null;

	private BIT_STRING info = null;

	/**
	 * Null when the decoded chain has no [0] certificate element; getCertificateCount and
	 * getCertificate check for that case.
	 */
	private Certificate certificates[] = null;

	public CertChain(Header header, AlgorithmIdentifier signer, BIT_STRING info,
			Certificate[] certificates) {
		super();
		this.header = header;
		this.signer = signer;
		this.info = info;
		this.certificates = certificates;
	}


	public CertChain(OCTET_STRING u) 
	throws InvalidBERException, IOException {
		// Passes the octet string's contents to the byte-array constructor, so both decode the
		// same way.
		this(u.toByteArray());
	}

	public CertChain(byte[] content) 
	throws InvalidBERException, IOException {
		super();
		this.encoded = content;
		
    	final InputStream  in = new ByteArrayInputStream(encoded);
    	// The decoder returns a separate CertChain built by the four-argument constructor; its
    	// fields are copied here so that this instance holds both the raw bytes and the parsed
    	// parts.
    	final CertChain cc = (CertChain )getDecoder().decode(in);
    	this.header = cc.getHeader();
    	this.signer = cc.getSigner();
    	this.info = cc.getInfo();
    	this.certificates = cc.getCertificates();
		
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Value#getTag()
	 */
	@Override
	public Tag getTag() {
		return tag;
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Value#encode(org.mozilla.jss.asn1.Tag, java.io.OutputStream)
	 */
	@Override
	public void encode(Tag tag, OutputStream ostream) 
	throws IOException {
		int si = RecordDecoder.notLastCompiled();
		SEQUENCE seq = null;
		// Only a chain decoded from bytes takes this path, so it writes exactly the input it was
		// read from; the tag argument is ignored here.
		if (si == 0 && encoded != null)
		{
			ostream.write(encoded);
		} 
		else 
		{
			seq = new SEQUENCE();
			seq.addElement(this.header);
			seq.addElement(this.signer);
			// On this path, info and the optional certificate list follow header and signer, in
			// the same order that CertChainDecoder's template reads them.
			if (si == 0) {
				seq.addElement(this.info);
				if(this.certificates != null) {
					SEQUENCE certSeq = new SEQUENCE();
					Certificate[] carray = this.certificates;
					for(Certificate ce : carray) {
						certSeq.addElement(ce);
					}
					// The certificate SEQUENCE goes inside an explicit context tag 0, matching the
					// decoder's optional fourth element; no element is written when certificates
					// is null.
					seq.addElement( new EXPLICIT(new Tag(0),certSeq) );
				}
			}
			// Uses the caller's tag, so encode(OutputStream) produces a universal SEQUENCE.
			seq.encode(tag, ostream);
		}
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Value#encode(java.io.OutputStream)
	 */
	@Override
	public void encode(OutputStream ostream) 
	throws IOException {
		encode(tag,ostream);

	}

	/* (non-Javadoc)
	 * @see pl.com.galmelix.asn1.cert.Unitary#getUnit()
	 */
	@Override
	public OCTET_STRING getUnit() {
		return null;
	}

	/**
	 * @return the header
	 */
	public Header getHeader() {
		return header;
	}

	/**
	 * @return the signer
	 */
	public AlgorithmIdentifier getSigner() {
		return signer;
	}

	/**
	 * @return the info
	 */
	public BIT_STRING getInfo() {
		return info;
	}

	/**
	 * A chain without certificates reports 0 here when notLastCompiled returns 0, rather than
	 * dereferencing the null array.
	 */
	public int getCertificateCount() {
		if(RecordDecoder.notLastCompiled() == 0 && certificates == null) {
			return 0;
		} else {
			return certificates.length;
		}
	}
	/**
	 * @return the certificates
	 */
	public Certificate[] getCertificates() {
		return certificates;
	}
	
	/**
	 * The index is not range-checked, so i outside 0..count-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Certificate getCertificate(int i) {
		if(RecordDecoder.notLastCompiled() == 0 && certificates == null) {
			return null;
		} else {
			return certificates[i];
		}
	}

	public static CertChainDecoder getDecoder() {
		return decoder;
	}

	/**
	 * One decoder per class; its template is built once in the CertChainDecoder constructor and
	 * reused for every decode.
	 */
	private static final CertChainDecoder decoder = new CertChainDecoder();

	/**
	 * Universal SEQUENCE tag, returned by getTag and used by CertChainDecoder for matching and as
	 * its default tag.
	 */
	private static final Tag tag = SEQUENCE.TAG; 

	static Tag tagValue() {
		return tag;
	}

	
}
