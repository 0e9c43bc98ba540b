package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.pkix.primitive.d;

public class ThreePartRecord implements ASN1Value {

    private d first,second,third;
	private ac elements = new ac();

	public d getThird() {
		return third;
	}

	public void setThird(d third) {
		this.third = third;
	}

	public d getFirst() {
		return first;
	}

	public void setFirst(d first) {
		this.first = first;
	}

	public d getSecond() {
		return second;
	}

	public void setSecond(d second) {
		this.second = second;
	}

	public ThreePartRecord(d first,
					   d second,
					   d third
	) {

		this.first = first;
		this.second = second;
		this.third = third;

		elements.a(first);
		elements.a(second);
		elements.a(third);
	}

	static Tag tag = ac.e;

	public Tag getTag() {
		return tag;
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(tag, ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		elements.encode(tag, ostream);
	}
}
