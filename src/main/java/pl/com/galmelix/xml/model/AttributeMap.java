/*
 * Turns one DOM element into a string-to-string map. fromNode first checks the element's local
 * name against one entry of TAGS, then walks its direct children and parses each child whose name
 * matches another entry as a Binding, storing that binding's key and value. TAGS and TAG_NAME are
 * filled once by the static initializer, before fromNode can run.
 */
package pl.com.galmelix.xml.model;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class AttributeMap extends NodeHolder {

    public static final String TAG_NAME;
    private static final String[] TAGS;

    private HashMap<String, String> entries = new HashMap<>();

    public HashMap<String, String> getEntries() {
        return entries;
    }

    public void setEntries(HashMap<String, String> entries) {
        this.entries = entries;
    }

    public static AttributeMap fromNode(Node el)throws Exception{
        AttributeMap ret = new AttributeMap();

        // A root with the wrong local name throws XmlException with TAGS[0] as its message, before
        // any child is read.
        if (!el.getLocalName().equals(TAGS[2]))throw new XmlException(TAGS[0]);

        HashMap<String, String> map = new HashMap<String, String>();


        NodeList nl = el.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node el2 = nl.item(i);
            String localName = el2.getLocalName()!=null ? el2.getLocalName() : null;
            // Children with no local name, such as text or whitespace between elements, are
            // skipped.
            if(localName != null){
                if(localName.equals(TAGS[1])){
                    Binding entry = Binding.parse(el2);
                    // HashMap.put replaces an earlier value, so if a key repeats, the last binding
                    // in document order wins.
                    map.put( entry.getKey(), entry.getValue() );
                }
            }
        }
        // The map is created inside this call, so the result shares it with no other instance.
        ret.setEntries(map);
        return ret;
    }

    static{
        // decode the XOR-obfuscated tag names, stored in two blocks of length-prefixed chunks
        String[] tags = new String[4];
        int count = 0;
        int[] mask = {58, 90, 124, 27, 43, 75, 100};
        String data = "";
        int key = 106;
        int chunkLength = 52;
        int pos = -1;
        boolean lastBlock = false;
        while (true) {
            pos++;
            // pos starts at -1, and after each chunk it points at the length character, so this
            // increment steps past that character to the next chunk's first character.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Each character is XORed with the block key and a mask value chosen by its
                // position modulo 7.
                chars[j] ^= key ^ mask[j % 7];
            }
            tags[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < data.length()) {
                chunkLength = data.charAt(pos);
            } else if (!lastBlock) {
                data = "";
                key = 99;
                chunkLength = 23;
                pos = -1;
                lastBlock = true;
            } else {
                break;
            }
        }
        TAGS = tags;
        // TAG_NAME is the fourth entry decoded.
        TAG_NAME = TAGS[3];
    }
}
