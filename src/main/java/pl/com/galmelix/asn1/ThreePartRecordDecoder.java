package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.J;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.pkix.primitive.d;

public class ThreePartRecordDecoder implements ASN1Template {

    private Z encoder = new Z();
    public ThreePartRecordDecoder() {

		J.a(new Tag(0L), d.c());

        Tag firstTag = new Tag(0L);
        Tag secondTag = new Tag(1L);
        Tag thirdTag = new Tag(2L);

		encoder.a(J.a(firstTag, d.c()));

		encoder.a(J.a(secondTag, d.c()));

		encoder.a(J.a(thirdTag, d.c()));
	}
	
	public boolean tagMatch(Tag tag) {
		return ThreePartRecord.tag.equals(tag);
	}

	public ASN1Value decode(InputStream ins) throws InvalidBERException, IOException {
		return decode(ThreePartRecord.tag, ins);
	}
	
	public ASN1Value decode(Tag tag, InputStream ins) throws InvalidBERException, IOException {
		ac decoded = (ac) encoder.decode(tag, ins);
		return new ThreePartRecord(
				(d) ((J) decoded.a(0)).a(),
				(d) ((J) decoded.a(1)).a(),
                (d) ((J) decoded.a(2)).a()
		);
		
	}

}
