package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;

import pl.com.galmelix.xml.NodeHolder;

public class TaggedSequence implements ASN1Value {

    public static final Tag TAG = SEQUENCE.TAG;
    private SEQUENCE sequence = new SEQUENCE();
    private SEQUENCE header;
    private KeyInfo entry;
    private TaggedRecord extra;

    private static final int[] MASK = {123, 52, 112, 117, 25, 49, 57};

    private static final String[] TEXTS;

    static {
        String[] texts = new String[7];
        int count = unpack(texts, 0, "", '\u000b', 101);
        unpack(texts, count, "", '\u0002', 25);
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
                chars[index] ^= key ^ MASK[index % 7];
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    @Override
    public Tag getTag() {
        return TAG;
    }

    public SEQUENCE getSequence() {
        return sequence;
    }

    public SEQUENCE getHeader() {
        return header;
    }

    public KeyInfo getEntry() {
        return entry;
    }

    public TaggedRecord getExtra() {
        return extra;
    }

    public TaggedSequence(SEQUENCE header, KeyInfo entry, 
            TaggedRecord extra) {
        NodeHolder[] nodeHolder = CertIssuer.getHolders();
        this.sequence = new SEQUENCE();
        this.header = header;
        if (nodeHolder == null) {
            if (this.header != null) {
                this.sequence.addElement(this.header);
            }
            this.entry = entry;
        }
        if (nodeHolder == null) {
            if (this.entry != null) {
                this.sequence.addElement(new Tag(0L), entry);
            }
            this.extra = extra;
        }
        if (nodeHolder == null) {
            if (this.extra == null) {
                return;
            }
        }
        this.sequence.addElement(new Tag(1L), extra);
    }

    @Override
    public void encode(OutputStream ostream) throws IOException {
        this.sequence.encode(ostream);
    }

    @Override
    public void encode(Tag implicitTag, OutputStream ostream) throws IOException {
        this.sequence.encode(implicitTag, ostream);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        NodeHolder[] nodeHolder = CertIssuer.getHolders();
        buf.append(this.getClass().getName()).append(TEXTS[1]);
        if (nodeHolder == null) {
            if (header != null) {
                buf.append(TEXTS[0]).append(header)
                        .append(TEXTS[6]);
            }
        }
        if (nodeHolder == null) {
            if (entry != null) {
                buf.append(TEXTS[2]).append(entry).append(TEXTS[5]);
            }
        }
        if (extra != null) {
            buf.append(TEXTS[4]).append(extra);
        }
        buf.append(TEXTS[3]);
        return buf.toString();
    }
}
