/*
 * Reads a time-stamping certificate from its element. Decode creates an instance and hands the
 * node to decodeChildren, which the data time-stamp subclass also reuses. Writing goes through the
 * inherited encodeXML with this class's tag name.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;

/**
 * Certificate of a time-stamping authority.
 */
public class TimeStampingCertificate extends AbstractCertificateType {

    public static final String tagName = "TimeStampingCertificate";

    public byte[] encodeXML(String prefix, String namespace) {
        return encodeXML(tagName, prefix, namespace);
    }

    public static TimeStampingCertificate decode(Node node) throws XmlException {
        TimeStampingCertificate certificate = new TimeStampingCertificate();
        certificate.decodeChildren(node);
        return certificate;
    }

    /**
     * Reads the subject, issuer, serial, validity and binary data of the certificate.
     */
    protected void decodeChildren(Node node) throws XmlException {
        setNode(node);
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node child = childNodes.item(i);
            String localName = child.getLocalName();
            if (localName == null) {
                continue;
            }
            // Each recognised child sets one field, so a repeated child leaves the last value
            // read. Unknown names are skipped.
            if (localName.equals(Subject.tagName)) {
                setSubject(Subject.decode(child));
            } else if (localName.equals(Issuer.tagName)) {
                setIssuer(Issuer.decode(child));
            } else if (localName.equals(Serial.tagName)) {
                setSerial(Serial.decode(child));
            } else if (localName.equals(ValidFrom.elementName)) {
                setValidFrom(ValidFrom.decode(child));
            } else if (localName.equals(ValidTo.elementName)) {
                setValidTo(ValidTo.decode(child));
            } else if (localName.equals(Base64Binary.ELEMENT_NAME)) {
                setBase64Binary(Base64Binary.decode(child));
            }
        }
        // Every child node counts, whitespace text included, so only an element with no child
        // nodes at all throws. The message uses the node's own local name, so it also fits the
        // subclass element.
        if (childNodes.getLength() == 0) {
            throw new XmlException("Element " + node.getLocalName() + " is empty");
        }
    }
}
