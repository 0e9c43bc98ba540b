package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.ANY;

import pl.com.galmelix.xml.NodeHolder;

public class OptionalPair implements ASN1Value {

	public OptionalPair(OBJECT_IDENTIFIER sequence, ANY element) {
		NodeHolder[] holders = Attributes2.getHolders();
		elements = new SEQUENCE();
		elements.addElement(sequence);
		if (holders == null) {
			if (element != null) {
				elements.addElement(element);
			}
			this.sequence = sequence;
			optional = element;
		}
	}

	private static final Tag tag;
	private OBJECT_IDENTIFIER sequence;
	private ANY optional;
	private SEQUENCE elements;

	public OBJECT_IDENTIFIER getSequence() {
		return sequence;
	}

	public ANY getOptional() {
		return optional;
	}

	public Tag getTag() {
		return tag;
	}

	public void encode(OutputStream ostream) throws IOException {
		elements.encode(ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		elements.encode(tag, ostream);
	}

	private static final OptionalPairDecoder decoder;

	public static OptionalPairDecoder getDecoder() {
		return decoder;
	}

	static Tag defaultTag() {
		return tag;
	}

	public static final String key6, key2, key4, key0, key5, key3, key1;

	// decodes the class's string constants from two encoded blocks
	static {
		String[] strings = new String[7];
		int stringsIndex = 0;
		String encoded = "";
		int separator = "".length();
		char c = '\u000e';
		int position = -1;
		int seed = 39;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] charArray = encoded.substring(position, position + c).toCharArray();
			int i = 0;
			do {
				charArray[i] = (char) (charArray[i] ^ (seed ^ ((i % 7) != 0 ? ((i % 7) != 1 ? ((i % 7) != 2 ? ((i % 7) != 3 ? ((i % 7) != 4 ? ((i % 7) != 5 ? 116 : 81) : 92) : 53) : 12) : 29) : 118)));
				i++;
			} while (i < charArray.length);
			strings[stringsIndex++] = new String(charArray).intern();
			if ((position += c) < separator) {
				c = encoded.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			encoded = "";
			separator = "".length();
			c = '\u000e';
			position = -1;
			seed = 62;
			secondBlock = true;
		}
		key6 = strings[6];
		key2 = strings[2];
		key4 = strings[4];
		key0 = strings[0];
		key5 = strings[5];
		key3 = strings[3];
		key1 = strings[1];
		tag = SEQUENCE.TAG;
		decoder = new OptionalPairDecoder();
	}
}
