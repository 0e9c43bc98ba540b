/*
 * Holds the parts of an OCSP response data element (version, responder ID, produced-at time and a
 * list of single responses) and converts them between DOM nodes and XML bytes. The static block
 * fills a table of element names once at class load, and both directions look names up in it by
 * index. decode walks the node's children and hands each recognised child to that part's own
 * decode, while encodeXML asks each held part for its bytes and splices them between an opening
 * and a closing element through XmlWriter2. Both methods first read a value from DataObject and
 * branch on whether it is zero.
 */
package pl.com.galmelix.xml.tasks;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class OCSPResponseData extends NodeHolder {
    /**
     * Name from slot 8 of the table; encodeXML closes the outer element with it.
     */
    public static final String rootElement;
    /**
     * Name from slot 3 of the table; encodeXML opens and closes the wrapper around the single
     * responses with it.
     */
    public static final String responsesElement;
    /**
     * Nine names filled in order by the static block and read by fixed index throughout the class.
     */
    private static final String[] tags;

    static {
        // the element names are stored packed and xor-masked in two parts
        String[] arrstring = new String[9];
        // Next free slot in arrstring; each chunk fills one slot, so the two parts together must
        // give exactly nine chunks.
        int n = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first chunk only; every later length is the character stored right after
        // the previous chunk.
        char chunkLength = '\r';
        int factor = 80;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            // The pos++ above steps over the length character, so the first chunk covers 0 to 12
            // and, with the next length at 13, the second starts at 14.
            char[] arrc = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven positions and is combined with factor, so the same
                // character maps differently at different positions and in the two parts.
                switch (index % 7) {
                    case 0: {
                        mask = 123;
                        break;
                    }
                    case 1: {
                        mask = 38;
                        break;
                    }
                    case 2: {
                        mask = 86;
                        break;
                    }
                    case 3: {
                        mask = 94;
                        break;
                    }
                    case 4: {
                        mask = 115;
                        break;
                    }
                    case 5: {
                        mask = 61;
                        break;
                    }
                    default: {
                        mask = 113;
                        break;
                    }
                }
                // For position 0 of the first part the XOR value is 80 ^ 123 = 43.
                arrc[index] = (char) (arrc[index] ^ (factor ^ mask));
                index++;
            } while (index < arrc.length);
            // intern() makes each name the same object as an equal string literal elsewhere in the
            // program.
            arrstring[n++] = new String(arrc).intern();
            // While the advanced position is still inside the current part, the character there is
            // the next chunk's length.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Switches to the second part with its own first length of 16 and factor 59; pos is
            // reset so the next chunk starts at 0 of that part.
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0010';
            factor = 59;
            lastPart = true;
            pos = -1;
        }
        tags = arrstring;
        responsesElement = tags[3];
        rootElement = tags[8];
    }

    /**
     * Each part stays null until decode finds its element or a setter is called, and encodeXML
     * leaves out null parts.
     */
    private OCSPVersion ocspResponseDataVersion;
    private OCSPResponderID responderID;
    private OCSPProducedAt producedAt;
    /**
     * When null, no responses wrapper is written; an empty list still writes the wrapper with
     * nothing inside.
     */
    private ArrayList<OCSPSingleResponse> responses;

    /**
     * Opens with the slot 7 name, appends each nested part's own encoding made with the same
     * prefix and namespace, then closes with rootElement.
     */
    public byte[] encodeXML(String prefix, String namespace) {
        int iterated = DataObject.getState();
        XmlWriter2 writer = new XmlWriter2(prefix, namespace);
        // modified is inherited and passed to the writer with the opening name.
        writer.writeIndentedLine(tags[7], modified);
        // The three single parts are written only when iterated is non-zero, always in the order
        // version, responder ID, produced-at.
        if (iterated != 0) {
            if (ocspResponseDataVersion != null) {
                writer.writeRawBytes(ocspResponseDataVersion.encodeXML(prefix,namespace));
            }
        }
        if (iterated != 0) {
            if (responderID != null) {
                writer.writeRawBytes(responderID.encodeXML(prefix,namespace));
            }
        }
        if (iterated != 0) {
            if (producedAt != null) {
                writer.writeRawBytes(producedAt.encodeXML(prefix,namespace));
            }
        }

        if (responses != null) {

            writer.writeIndentedLine(tags[3], modified);
            for (int i = 0; i < responses.size(); i++) {
                if (iterated == 0)
                    return writer.toByteArray();
                // Null entries in the list are skipped rather than written as empty elements.
                if(responses.get(i)!=null)
                    writer.writeRawBytes(responses.get(i).encodeXML(prefix, namespace));
                if(iterated == 0) break;
            }
            writer.writeElement(tags[3]);
        }

        writer.writeElement(tags[8]);
        return writer.toByteArray();
    }

    /**
     * With the flag zero, children are read one by one and any child whose name matches nothing is
     * ignored; the first responses wrapper found ends the scan.
     */
    public static OCSPResponseData decode(Node node) throws XmlException {
        int iterated = DataObject.getFlag();
        OCSPResponseData ret = new OCSPResponseData();

        NodeList list = node.getChildNodes();
        int cnt = list.getLength();
        int n = cnt;
        // With the flag zero, a node without children is rejected with XmlException; otherwise the
        // node is kept and the scan starts at child 0. With any other flag n stays at cnt, the
        // loop body never runs and an empty instance is returned.
        if(iterated == 0) {
            if (cnt != 0) {
                ret.setNode(node);
            }
        else {
                throw new XmlException(tags[1]);
            }
            n = 0;
        }

        for (int i = n; i < list.getLength(); i++) {

            // Children without a local name, such as text between elements, are skipped.
            if (list.item(i).getLocalName() == null && iterated == 0) {
                continue;
            }

            // Matching is by local name only, so any namespace prefix on the child is ignored.
            boolean found = list.item(i).getLocalName().equals(tags[6]);
            if (iterated == 0) {
                if (found) {
                    // A repeated child of the same kind replaces the earlier value through the
                    // setter.
                    ret.setOcspResponseDataVersion(OCSPVersion.decode(list.item(i)));
                    continue;
                }

                found = list.item(i).getLocalName().equals(tags[4]);
                if (found) {
                    ret.setResponderID(OCSPResponderID.decode(list.item(i)));
                    continue;
                }

                found = list.item(i).getLocalName().equals(tags[5]);
                if (found) {
                    ret.setProducedAt(OCSPProducedAt.decode(list.item(i)));
                    continue;
                }

                found = list.item(i).getLocalName().equals(tags[0]);
            }

            // The new list is seeded with any responses already held and then extended with this
            // wrapper's entries.
            if (found) {
                ArrayList<OCSPSingleResponse> arr = new ArrayList<OCSPSingleResponse>();

                if (iterated != 0) {
                    ret.getResponses().addAll(ret.getResponses());
                } else if (ret.getResponses() != null) {
                    arr.addAll(ret.getResponses());
                }

                NodeList listItem = list.item(i).getChildNodes();
                for (int j = 0; j < listItem.getLength(); j++) {
                    if (iterated != 0) {
                        return ret;
                    }
                    if (listItem.item(j).getLocalName() == null) {
                        continue;
                    }
                    // Only grandchildren named by slot 2 become OCSPSingleResponse objects; others
                    // are passed over.
                    if (listItem.item(j).getLocalName().equals(tags[2])) {
                        arr.add(OCSPSingleResponse.decode(listItem.item(j)));
                            if (iterated != 0) break;
                    }
                }
                // The method returns right after the wrapper, so children after it are not read.
                ret.setResponses(arr);
                return ret;
            }
                    if (iterated != 0) break;
        }
        return ret;
    }

    public OCSPVersion getOcspResponseDataVersion() {
        return ocspResponseDataVersion;
    }

    public void setOcspResponseDataVersion(OCSPVersion value) {
        ocspResponseDataVersion = value;
    }

    public OCSPResponderID getResponderID() {
        return responderID;
    }

    public void setResponderID(OCSPResponderID value) {
        responderID = value;
    }

    public OCSPProducedAt getProducedAt() {
        return producedAt;
    }

    public void setProducedAt(OCSPProducedAt value) {
        producedAt = value;
    }

    /**
     * Returns the held list itself, so changes made by the caller show up in the next encodeXML.
     */
    public ArrayList<OCSPSingleResponse> getResponses() {
        return responses;
    }

    /**
     * Stores the caller's list as given; passing null drops the responses wrapper from the encoded
     * output.
     */
    public void setResponses(ArrayList<OCSPSingleResponse> responses) {
        this.responses = responses;
    }
}
