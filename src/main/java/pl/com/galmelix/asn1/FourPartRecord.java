package pl.com.galmelix.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.DataWriter;

public class FourPartRecord implements ASN1Value {

    private AlgorithmIdentifier first,second;
    private INTEGER third,fourth;
	private SEQUENCE elements = new SEQUENCE();

	public AlgorithmIdentifier getFirst() {
		return first;
	}

	public void setFirst(AlgorithmIdentifier first) {
		this.first = first;
		elements.removeElementAt(0);
		elements.insertElementAt(first, 0);
	}

	public AlgorithmIdentifier getSecond() {
		return second;
	}

	public void setSecond(AlgorithmIdentifier second) {
		this.second = second;
		elements.removeElementAt(1);
		elements.insertElementAt(second, 1);
	}

	public INTEGER getThird() {
		return third;
	}

	public void setThird(INTEGER third) {
		this.third = third;
		elements.removeElementAt(2);
		elements.insertElementAt(third, 2);
	}

	public INTEGER getFourth() {
		return fourth;
	}

	public void setFourth(INTEGER fourth) {
		this.fourth = fourth;
		elements.removeElementAt(3);
		elements.insertElementAt(fourth, 3);
	}

	public FourPartRecord(
	            AlgorithmIdentifier first,
	            AlgorithmIdentifier second,
	            INTEGER third,
	            INTEGER fourth
	) {

		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;

		elements.addElement(first);
		elements.addElement(second);
		elements.addElement(third);
		elements.addElement(fourth);
	}
	
	static Tag tag;
	
	static {
		tag = SEQUENCE.TAG;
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

		org.mozilla.jss.asn1.OBJECT_IDENTIFIER value = new org.mozilla.jss.asn1.OBJECT_IDENTIFIER(strings[0]);

		AlgorithmIdentifier element = new AlgorithmIdentifier(value);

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
