/*
 * Holds an ASN.1 record made of an ENUMERATED, an optional OBJECT IDENTIFIER, an
 * AlgorithmIdentifier and a BIT STRING, and builds the SEQUENCE to encode once, in the
 * constructor. Both encode methods only write that prebuilt SEQUENCE, so the encoding reflects the
 * constructor arguments. TaggedRecordDecoder creates instances through the same constructor. When
 * CertIssuer.getHolders() returns non-null, the constructor and toString leave out some
 * components.
 */
package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.ENUMERATED;

import pl.com.galmelix.xml.NodeHolder;

public class TaggedRecord implements ASN1Value {

    /**
     * The universal SEQUENCE tag, which TaggedRecordDecoder.tagMatch compares incoming tags
     * against.
     */
    public static final Tag TAG = SEQUENCE.TAG;

    /**
     * Seven values that unpack XORs into each char by index modulo 7, together with a per-call
     * key.
     */
    private static final int[] MASK = {124, 53, 40, 61, 112, 3, 72};

    private static final String[] TEXTS;

    static {
        String[] texts = new String[8];
        // Fills texts from index 0. The second call starts at the returned count, so the two
        // blocks sit back to back in TEXTS.
        int count = unpack(texts, 0, "", '\u0014', 68);
        unpack(texts, count, "", '\u0013', 89);
        TEXTS = texts;
    }

    // Decodes a block of segments, each after the first preceded by its length char
    private static int unpack(String[] target, int count, String packed, char firstLength, int key) {
        int pos = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                // XORs each char with the call's key and the mask entry at index % 7.
                chars[index] ^= key ^ MASK[index % 7];
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            // The char right after a segment gives the next segment's length, and pos then steps
            // past that length char.
            length = packed.charAt(pos);
            pos++;
        }
    }

    public ENUMERATED getIdentifier() {
        return identifier;
    }

    public OBJECT_IDENTIFIER getExtension() {
        return extension;
    }

    public org.mozilla.jss.pkix.primitive.AlgorithmIdentifier getName() {
        return name;
    }

    public org.mozilla.jss.asn1.BIT_STRING getValue() {
        return value;
    }

    private ENUMERATED identifier;

    private OBJECT_IDENTIFIER extension;

    private org.mozilla.jss.pkix.primitive.AlgorithmIdentifier name;

    private org.mozilla.jss.asn1.BIT_STRING value;

    /**
     * The constructor always replaces this with a fresh SEQUENCE, so this initial instance is
     * never encoded.
     */
    private SEQUENCE sequence = new SEQUENCE();

    @Override
    public void encode(OutputStream ostream) throws IOException {
        sequence.encode(ostream);
    }

    @Override
    public void encode(Tag implicitTag, OutputStream ostream) throws IOException {
        sequence.encode(implicitTag, ostream);
    }

    @Override
    public Tag getTag() {
        return TAG;
    }

    public TaggedRecord(ENUMERATED identifier, OBJECT_IDENTIFIER extension, org.mozilla.jss.pkix.primitive.AlgorithmIdentifier name,
            org.mozilla.jss.asn1.BIT_STRING value) {
        this.identifier = identifier;
        this.extension = extension;
        this.name = name;
        this.value = value;
        this.sequence = new SEQUENCE();
        // The identifier is always added as the first element.
        this.sequence.addElement(this.identifier);
        // When getHolders() returns non-null, the encoded SEQUENCE holds only the identifier,
        // although all four fields are still stored and returned by the getters.
        if (CertIssuer.getHolders() != null) {
            return;
        }
        // A null extension is left out, which gives a three-element SEQUENCE. TaggedRecordDecoder
        // handles that size as the case with no OBJECT IDENTIFIER.
        if (extension != null) {
            this.sequence.addElement(extension);
        }
        this.sequence.addElement(name);
        this.sequence.addElement(value);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        NodeHolder[] nodeHolder = CertIssuer.getHolders();
        // Each component's text is added only when the component is non-null. Identifier,
        // extension and name are also skipped while getHolders() returns non-null, but value is
        // not.
        buf.append(TEXTS[0]);
        if (nodeHolder == null) {
            if (identifier != null) {
                buf.append(TEXTS[6]).append(identifier)
                        .append(TEXTS[4]);
            }
        }
        if (nodeHolder == null) {
            if (extension != null) {
                buf.append(TEXTS[5]).append(extension).append(TEXTS[7]);
            }
        }
        if (nodeHolder == null) {
            if (name != null) {
                buf.append(TEXTS[2]).append(name).append(TEXTS[7]);
            }
        }
        if (value != null) {
            buf.append(TEXTS[1]).append(value);
        }
        buf.append(TEXTS[3]);
        return buf.toString();
    }
}
