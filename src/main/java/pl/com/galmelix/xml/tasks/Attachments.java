/*
 * Converts between a DOM element and two lists: attachment URIs and Base64Binary buffers. decode
 * walks the element's children, turns one element name into java.net.URI entries and another into
 * buffers, and rejects any URI that appears twice across both kinds. encodeXML writes the opening
 * line, then the URIs, then the buffers, then a closing element. Element names and error texts all
 * come from the strings table that the static initializer fills when the class loads.
 */
package pl.com.galmelix.xml.tasks;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class Attachments extends NodeHolder
{
    /**
     * Entry 6 of the string table; encodeXML writes it as the closing element, and decode appends
     * it to every error message.
     */
    public static final String TERMINATOR;
    /**
     * Always the same list object: setAttachments refills it instead of replacing it, so a list
     * returned by getAttachments stays current.
     */
    private ArrayList<java.net.URI> attachmentUris = new ArrayList<>();
    /**
     * Unlike the URI list, setAttachmentsBuffers replaces this reference.
     */
    private ArrayList<Base64Binary> attachmentBuffers = new ArrayList<>();
    /**
     * Ten slots filled by the static block; indices 0 to 9 are read below.
     */
    private static final String[] strings;

    // decodes the string table: two encoded blocks, each a sequence of length-prefixed chunks
    static {
        String[] strings8 = new String[10];
        int outIndex = 0;
        String nonStringsInput2 = "";
        int nextOffset1 = "".length();
        // Length of the first chunk in the first block; every later chunk length is read from the
        // input itself.
        int nextOffset2 = 11;
        int stringStartOffset = -1;
        int key = 46;
        boolean lastBlock = false;
        while (true) {
            // Starts at -1 so the first chunk begins at offset 0; for later chunks it steps past
            // the length character that follows the previous chunk.
            stringStartOffset++;
            String next7 = nonStringsInput2.substring(stringStartOffset, stringStartOffset + nextOffset2);
            char[] chars = next7.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period seven over the character's position in the chunk and
                // is combined with the block's key.
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each chunk fills the next slot, so the two blocks together may hold at most ten
            // chunks.
            strings8[outIndex++] = new String(chars).intern();
            stringStartOffset += nextOffset2;
            // If characters remain after a chunk, the next one is read as the following chunk's
            // length; otherwise the block is finished.
            if (stringStartOffset < nextOffset1) {
                nextOffset2 = nonStringsInput2.charAt(stringStartOffset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block uses key 49 and a first-chunk length of 12, and lastBlock ends the
            // loop after it.
            nonStringsInput2 = "";
            nextOffset1 = "".length();
            nextOffset2 = 12;
            stringStartOffset = -1;
            key = 49;
            lastBlock = true;
        }
        strings = strings8;
        TERMINATOR = strings[6];
    }

    public List<java.net.URI> getAttachments()
    {
        // Returns the live list, so a caller's changes show up in the next encodeXML call.
        return attachmentUris;
    }

    private void setAttachments( List<java.net.URI> theAttachmentUris)
    {
        attachmentUris.clear();
        attachmentUris.addAll(theAttachmentUris);
    }

    public ArrayList<Base64Binary> getAttachmentsBuffers()
    {
        return attachmentBuffers;
    }

    private void setAttachmentsBuffers( ArrayList<Base64Binary> theAttachmentBuffers)
    {
        // Keeps the caller's list, so later changes to that list also change this object.
        attachmentBuffers = theAttachmentBuffers;
    }

    public byte[] encodeXML(String namespacePrefix, String nodeNamespaceUri)
    {
        XmlWriter2 inputString21 = new XmlWriter2(namespacePrefix, nodeNamespaceUri);
        int has_values = DataObject.getFlag();
        // Opening line, carrying the modified state inherited from NodeHolder.
        inputString21.writeIndentedLine(strings[0], this.modified);
        int branch1Or0 = has_values;
        // One index is shared by both loops.
        int attachmentId = 0;
        while (true)
        {
            int numberOfAttachment = attachmentUris.size();
            if (attachmentId < numberOfAttachment)
            {
                // Each URI is rewrapped from its ASCII form, so non-ASCII characters are
                // percent-escaped; for example, é in a path becomes %C3%A9.
                URI attachementUri = new URI();
                attachementUri.setValue(attachmentUris.get(attachmentId).toASCIIString());
                byte[] encodedUriInByteArray = attachementUri.encodeXML(namespacePrefix, nodeNamespaceUri);
                inputString21.writeRawBytes(encodedUriInByteArray);
                attachmentId++;
                if (branch1Or0 != 0) {
                    break;
                }
            }
            else {
                // Reset so that the buffer loop starts at the first buffer.
                attachmentId = 0;
                break;
            }
        }

        while (true) {
            int numberOfAttachmentBuffers = attachmentBuffers.size();
            if (attachmentId < numberOfAttachmentBuffers) {
                // Builds a fresh Base64Binary with the stored value and URI, so the stored
                // instance itself is not encoded.
                Base64Binary attachmentBuffer = new Base64Binary();
                attachmentBuffer.setValue(attachmentBuffers.get(attachmentId).getValue());
                attachmentBuffer.setURI(attachmentBuffers.get(attachmentId).getURI());
                byte[] encodedAtachementBufferInByteArray = attachmentBuffer.encodeXML(namespacePrefix, nodeNamespaceUri);
                inputString21.writeRawBytes(encodedAtachementBufferInByteArray);
                attachmentId++;
                if (branch1Or0 != 0) {
                    break;
                }
                continue;
            }
            String nonStringsInput = strings[6];
            // The closing element follows the last buffer.
            inputString21.writeElement(nonStringsInput);
            break;
        }

        byte[] inputXMLInByteArray = inputString21.toByteArray();
        return inputXMLInByteArray;
    }

    public static Attachments decode(Node node_revised) throws XmlException {
        Attachments deshazam_decode = new Attachments();
        int has_values = DataObject.getFlag();
        deshazam_decode.setNode(node_revised);
        int input1OrInput0 = has_values;
        // Includes every child node, text and comment nodes as well as elements.
        NodeList inputXML2Object = node_revised.getChildNodes();
        ArrayList<java.net.URI> arrayListOfUris = new ArrayList<>();
        ArrayList<Base64Binary> arrayListOfBuffers = new ArrayList<>();
        // URIs already seen among both plain attachments and buffers
        ArrayList<java.net.URI> uriArrayList = new ArrayList<>();
        int currentNodeId = 0;
        while (true) {
            if (currentNodeId < inputXML2Object.getLength()) {
                if (input1OrInput0 != 0) {
                    break;
                }
                String stringsNode = inputXML2Object.item(currentNodeId).getLocalName();
                // Children without a local name, such as text nodes, are skipped, and so are
                // elements with any other name.
                if (stringsNode != null) {
                    boolean attachementElement = inputXML2Object.item(currentNodeId).getLocalName().equals(strings[7]);
                    if (attachementElement) {
                        URI curreUri = URI.decode(inputXML2Object.item(currentNodeId));
                        try {
                            java.net.URI currentUriShared = curreUri.toURI();
                            arrayListOfUris.add(currentUriShared);
                            // Duplicates are found with java.net.URI equality; two attachment
                            // elements with the same URI raise the error built from entries 3 and
                            // 4.
                            boolean candidateAsAttachementUri = uriArrayList.contains(curreUri.toURI());
                            if (!candidateAsAttachementUri) {
                                uriArrayList.add(curreUri.toURI());
                            } else {
                                throw new XmlException(strings[3] + curreUri + strings[4] + strings[6]);
                            }
                        } catch (URISyntaxException exceptionOccured) {
                            // A URI that cannot be parsed becomes an XmlException.
                            throw new XmlException(strings[1] + curreUri + strings[2] + strings[6]);
                        }
                    } else if (inputXML2Object.item(currentNodeId).getLocalName().equals(strings[8])) {
                        Base64Binary attachmentBuffer = Base64Binary.decode(inputXML2Object.item(currentNodeId));
                        java.net.URI bufferUri = attachmentBuffer.getURI();
                        // A buffer without a URI skips the duplicate check, so any number of such
                        // buffers is accepted.
                        if (bufferUri != null) {
                            boolean candidateAsBufferUri = uriArrayList.contains(bufferUri);
                            if (candidateAsBufferUri) {
                                // A buffer whose URI matches an earlier attachment or buffer is
                                // rejected; for example, an attachment a followed by a buffer a
                                // fails here.
                                throw new XmlException(strings[5] + bufferUri + strings[2] + strings[6]);
                            }
                            uriArrayList.add(bufferUri);
                        }
                        arrayListOfBuffers.add(attachmentBuffer);
                    }
                }
                currentNodeId++;
            } else {
                // The URIs are copied into the object's own list, while the buffer list is stored
                // as it is.
                deshazam_decode.setAttachments(arrayListOfUris);
                if (input1OrInput0 != 0) {
                    return deshazam_decode;
                }
                deshazam_decode.setAttachmentsBuffers(arrayListOfBuffers);
                break;
            }
        }
        // Checked only after the walk; an element holding just whitespace passes, because that
        // text is still a child node.
        if (inputXML2Object.getLength() == 0) {
            throw new XmlException(strings[9]);
        }
        return deshazam_decode;
    }
}
