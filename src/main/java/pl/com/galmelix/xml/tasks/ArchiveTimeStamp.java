/*
 * Archive time stamp element read from a DOM node by decode and written back to XML bytes by
 * encodeXML, reusing the URI, GMT time and certificate fields of its parent. The two directions
 * consult different static values: encodeXML uses DataObject.getState(), decode uses
 * DataObject.getFlag(). Element, attribute and child names come from a seven-entry string table
 * built once at class load.
 */
package pl.com.galmelix.xml.tasks;

import java.net.URISyntaxException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class ArchiveTimeStamp extends AbstractTimeStamp
{    
    public byte[] encodeXML(String indentString, String endline) {
        // With state 0 only what writeIndented wrote is returned; any other value adds the URI
        // attribute when set, the GMT time and certificate children, and the END_TAG close.
        int state = DataObject.getState();
        XmlWriter2 xw = new XmlWriter2(indentString, endline);


        xw.writeIndented(strings[0]);
        if ( state != 0) {
            if (null != uri) {
    			xw.writeAttribute(strings[2], uri.toASCIIString());
    		}
            xw.writeEmpty(modified);
            // Both children are encoded without null checks, so they must be set whenever state is
            // non-zero.
            xw.writeRawBytes(gmtTime.encodeXML(indentString + "", endline));
            xw.writeRawBytes(timeStampingCertificate.encodeXML(indentString + "", endline));
            xw.writeElement(END_TAG);
        }
        return xw.toByteArray();
    }
    public static ArchiveTimeStamp decode(Node node) throws XmlException {
        ArchiveTimeStamp ret = new ArchiveTimeStamp();
        // Keeps the source node on the result before any parsing, so it is attached even when
        // later steps add nothing.
        ret.setNode(node);
        NamedNodeMap nodeMap = node.getAttributes();
        int state = DataObject.getFlag();
        // A malformed URI is rethrown as XmlException carrying the original message and cause.
        try {
            if((nodeMap.getNamedItem(strings[5]) != null ) ) {
                 ret.setURI(new java.net.URI( nodeMap.getNamedItem(strings[2]).getNodeValue()));
             }
         } catch (URISyntaxException e) {
             throw new XmlException(e.getMessage(), e);
         }
        NodeList nl = node.getChildNodes();
        // Children are scanned only while the flag is 0, so a non-zero flag leaves time and
        // certificate unset. Nodes without a local name, such as text between elements, are
        // skipped, unknown names are ignored, and a later match for the same name replaces the
        // earlier one.
        for (int i = 0; i < nl.getLength() && state == 0; i++) {
            String lname = nl.item(i).getLocalName();
            if (lname != null || state != 0) {
                if (lname.equals(strings[4])) {
                    ret.setGMTTime(GMTTime.decode(nl.item(i)));
                } else if (nl.item(i).getLocalName().equals(strings[3])) {
                    ret.setTimeStampingCertificate(TimeStampingCertificate.decode(nl.item(i)));
                }
            }
        } 
       

        // Checked after the scan: a node with no child nodes at all is rejected, while one holding
        // only text or unknown children passes.
        if (nl.getLength() == 0) {
            throw new XmlException(strings[1]);
        }

        return ret;
    }

  
    
    /**
     * Name written when closing the element.
     */
    public static final String END_TAG;
    
    /**
     * Seven entries: 0 opens the element, 1 is the message for a node without children, 2 and 5
     * are attribute names, 3 and 4 child names, 6 the closing name.
     */
    private static final String[] strings;

    // Unpacks the obfuscated string table from two packed parts: every chunk
    // after the first of a part is preceded by a char holding its length.
    static {
    	String [] tmp = new String[7];
    	int cnt = 0;
        String[] packed = { "", "" };
        char[] firstChunkLengths = { 16, 3 };
        // Parts are unpacked in order, so the second part's entries follow the first part's in the
        // table.
        int[] seeds = { 107, 89 };
        for (int part = 0; part < packed.length; part++) {
            String s = packed[part];
            int packedLength = s.length();
            char chunkLength = firstChunkLengths[part];
            int pos = -1;
            while (true) {
                pos++;
                char chars[] = s.substring(pos, pos + chunkLength).toCharArray();
                int m = 0;
                do {
                	chars[m] ^= seeds[part] ^ (m % 7 == 0 ? 0x3F : m % 7 == 1 ? 0x1A : m % 7 == 2 ? 0x7A : m % 7 == 3 ? 0x5D : m % 7 == 4 ? 0x5E : m % 7 == 5 ? 0x16 : 0x30);
                    m++;
                } while (m < chars.length);
                String tmp2 = new String(chars).intern();
                tmp[cnt++] = tmp2;
                if ((pos += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = s.charAt(pos);
            }
        }
        strings = tmp;
        END_TAG = strings[6];
    }
}
