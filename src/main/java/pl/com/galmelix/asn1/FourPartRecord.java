package pl.com.galmelix.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ax;
import org.mozilla.jss.pkix.primitive.d;

import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.DataWriter;

public class FourPartRecord implements ASN1Value {

    private d first,second;
    private ax third,fourth;
	private ac elements = new ac();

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

	public ax getThird() {
		return third;
	}

	public void setThird(ax third) {
		this.third = third;
	}

	public ax getFourth() {
		return fourth;
	}

	public void setFourth(ax fourth) {
		this.fourth = fourth;
	}

	public FourPartRecord(
	            d first,
	            d second,
	            ax third,
	            ax fourth
	) {

		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;

		elements.a(first);
		elements.a(second);
		elements.a(third);
		elements.a(fourth);
	}
	
	static Tag tag;
	
	static {
		tag = ac.e;
	}


	public Tag getTag() {
		return tag;
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(tag, ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		elements.encode(tag, ostream);
	}

	public static void main(String[] args) throws Exception {

		FourPartRecord r = null;

		String fileName = strings[3];
        byte[] content = DataReader.readFromFile(fileName);

		org.mozilla.jss.asn1.S value = new org.mozilla.jss.asn1.S(strings[0]);

		d element = new d(value);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        element.encode(os);

        DataWriter.writeData(strings[1],
                os.toByteArray()
        );

		try {
			r = (FourPartRecord) ASN1Util.decode(new FourPartRecordDecoder(), content);
		} catch (Exception e) {
			e.printStackTrace();
		}

        System.out.println(strings[2]);
        System.exit(0);

	}

	final static String[] strings;
	
	// decodes the class's string constants from two encoded blocks
	static {
		String[] s = new String[4];
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunk = '\u0016';
		int p = -1;
		int seed = 54;
		boolean secondBlock = false;
		while (true) {
			p++;
			char[] a = encoded.substring(p, p + chunk).toCharArray();
			int j = 0;
			do {
				a[j] = (char) (a[j] ^ (seed
						^ ((j % 7) != 0? ((j % 7) != 1 ? ((j % 7) != 2 ?
								((j % 7) != 3 ? ((j % 7) != 4 ?
										((j % 7) != 5 ? 53 : 75) : 84) : 120) : 69) : 42) : 99)));
				j++;
			} while (j < a.length);
			s[index++] = new String(a).intern();
			if ((p += chunk) < length) {
				chunk = encoded.charAt(p);
				continue;
			}
			if (secondBlock) {
				break;
			}
			encoded = "";
			length = "".length();
			chunk = '\u0007';
			p = -1;
			seed = 43;
			secondBlock = true;
		}
		strings = s;
	}

}
