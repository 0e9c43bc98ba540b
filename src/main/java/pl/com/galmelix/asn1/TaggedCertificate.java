package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.cert.Certificate;

/**
 * One CertificateChoices entry of a SignedData: a certificate as it is (choice 0) or
 * under the implicit tag of another choice.
 */
public class TaggedCertificate implements ASN1Value {

	/**
	 * Choice 0 is a plain certificate; any other value is a context tag number.
	 */
	private int choice;
	private Certificate certificate;

	public TaggedCertificate(int choice, Certificate certificate) {
		this.choice = choice;
		this.certificate = certificate;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public Tag getTag() {
		// Tag.get gives a context-specific tag for choices other than 0.
		return choice == 0 ? SEQUENCE.TAG : Tag.get(choice);
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(getTag(), ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		// The given tag replaces the certificate's SEQUENCE tag implicitly; with SEQUENCE.TAG the
		// certificate is written as it is.
		certificate.encode(tag, ostream);
	}
}
