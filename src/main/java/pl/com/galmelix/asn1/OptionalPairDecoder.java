package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.S;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.e;

public class OptionalPairDecoder implements ASN1Template {

	private Z template;

	public OptionalPairDecoder() {
		template = new Z();
		template.a(S.e());
		template.b(e.d());
	}

	public boolean tagMatch(Tag tag) {
		return OptionalPair.defaultTag().equals(tag);
	}

	public ASN1Value decode(InputStream istream)
			throws InvalidBERException, IOException {
		return decode(OptionalPair.defaultTag(), istream);
	}

	public ASN1Value decode(Tag tag, InputStream istream)
			throws InvalidBERException, IOException {
		ac decoded = (ac) template.decode(tag, istream);
		return new OptionalPair((S) decoded.a(0), (e) decoded.a(1));
	}

}
