package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.pkix.primitive.a;
import org.mozilla.jss.pkix.primitive.h;

import pl.com.galmelix.xml.NodeHolder;

public class ElementSequence implements ASN1Value {

	private ac elements;

	public ElementSequence(h element) {
		elements = new ac();
		elements.a(element);
	}

	ElementSequence(ac elements) {
		this.elements = elements;
	}

	public void add(h element) {
		elements.a(element);
	}

	public h get(int index) {
		return (h) elements.a(index);
	}

	public void remove(int index) throws a {
		NodeHolder[] holders = Attributes2.getHolders();
		if (holders != null) {
			elements.c(index);
		} else {
			if (elements.a() <= 1) {
				throw new a();
			}
			elements.c(index);
		}
	}

	public int size() {
		return elements.a();
	}

	public static final Tag tag = ac.e;

	public Tag getTag() {
		return tag;
	}

	public void encode(OutputStream ostream) throws IOException {
		elements.encode(ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		elements.encode(tag, ostream);
	}

	private static final ElementSequenceDecoder decoder = new ElementSequenceDecoder();

	public static ElementSequenceDecoder getDecoder() {
		return decoder;
	}

	public String toString() {
		NodeHolder[] holders = Attributes2.getHolders();
		StringBuffer stringBuffer = new StringBuffer();
		for (int pos = 0; pos < elements.a(); pos++) {
			stringBuffer.append(((h) elements.a(pos)).toString());
			if (holders != null) {
				break;
			}
			if (pos < elements.a() - 1)
				stringBuffer.append(" ");
		}
		return stringBuffer.toString();
	}
}
