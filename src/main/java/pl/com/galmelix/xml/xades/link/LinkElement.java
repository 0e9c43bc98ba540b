package pl.com.galmelix.xml.xades.link;

import java.util.AbstractMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.element.StatusElement;
import pl.com.galmelix.xml.element.SummaryElement;
import pl.com.galmelix.xml.util.XmlEscaper;
import pl.com.galmelix.xml.xades.RevocationValues;

/**
 * Validation data linked to a part of the signature (XAdES ValidationDataType): the
 * certificate values and the revocation values, with the identifier and the URI of the
 * part they belong to. The element is written back under the name it was read with.
 */
public class LinkElement extends NodeHolder {

    /** attribute names of XAdES ValidationDataType */
    private static final String ID = "Id";
    private static final String URI = "URI";

    private String linkId = null;
    private String source = null;
    private StatusElement status = null;
    private SummaryElement item = null;

    public String getLinkId() {
        return linkId;
    }

    public String getSource() {
        return source;
    }

    /**
     * @return the key under which the element group lists this link (its identifier,
     *         or its escaped URI when it has none) and the URI
     */
    public Map.Entry<String, String> getTarget() {
        // The key is the identifier when it is non-empty, or when there is no URI, so the key can
        // then be null or empty. Otherwise it is the escaped URI: no Id and URI "a&b" give the key
        // "a&amp;b".
        String key = (linkId != null && linkId.length() > 0) || source == null ? linkId : XmlEscaper.escape(source);
        return new AbstractMap.SimpleEntry<String, String>(key, source);
    }

    public StatusElement getStatus() {
        return status;
    }

    public RevocationValues getItem() {
        return item;
    }

    public byte[] toBytes(String prefix, String encoding, String indent) {
        XmlWriter2 writer = new XmlWriter2(encoding, indent);
        // The element is written under the local name of the node it was read from, so toBytes
        // needs an element made by parse.
        writer.writeIndented(prefix + node.getLocalName());
        writer.writeAttribute(ID, linkId);
        writer.writeAttribute(URI, source);
        writer.writeEmpty(modified);
        // Status is always written before the summary, whatever order they had when read.
        if (status != null) {
            writer.writeRawBytes(status.serialize(prefix, encoding + "", indent));
        }
        if (item != null) {
            writer.writeRawBytes(item.serialize(prefix, encoding + "", indent));
        }
        writer.writeElement(prefix + node.getLocalName());
        return writer.toByteArray();
    }

    public static LinkElement parse(Node node, int position) throws XmlException {
        LinkElement link = new LinkElement();
        link.setNode(node);
        link.setPosition(position);
        NamedNodeMap attributes = node.getAttributes();
        // A missing attribute leaves the field null.
        if (attributes.getNamedItem(ID) != null) {
            link.linkId = attributes.getNamedItem(ID).getNodeValue();
        }
        if (attributes.getNamedItem(URI) != null) {
            link.source = attributes.getNamedItem(URI).getNodeValue();
        }
        NodeList children = node.getChildNodes();
        // Only direct children are matched, by local name. A repeated child replaces the earlier
        // one, and other children are left out of the written form.
        for (int i = 0; i < children.getLength(); i++) {
            String localName = children.item(i).getLocalName();
            if (StatusElement.elementName.equals(localName)) {
                link.status = StatusElement.parse(children.item(i), position);
            } else if (SummaryElement.elementName.equals(localName)) {
                link.item = SummaryElement.parse(children.item(i), position);
            }
        }
        return link;
    }
}
