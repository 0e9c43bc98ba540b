/*
 * Reads a verification result from its element by sending each named child to its own decoder and
 * storing the result through the inherited setters. Writing reuses the inherited encodeXML with
 * the VerificationResult tag.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.tasks.dataobjects.DataTimeStampingCertificate;

/**
 * Result of the verification of a signature.
 */
public class VerificationResult extends AbstractResultType {

    public static final String tagName = "VerificationResult";

    public byte[] encodeXML(String prefix, String namespace) {
        return encodeXML(tagName, prefix, namespace);
    }

    public static VerificationResult decode(Node node) throws XmlException {
        VerificationResult result = new VerificationResult();
        result.setNode(node);
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node child = list.item(i);
            String localName = child.getLocalName();
            // Nodes without a local name, such as text and comments, map to no field and are
            // passed over.
            if (localName == null) {
                continue;
            }
            // At most one branch matches each child. A repeated child overwrites the earlier
            // value, and unknown names are ignored.
            if (localName.equals(Result.tagName)) {
                result.setResult(Result.decode(child));
            } else if (localName.equals(Description.DESCRIPTION_TAG)) {
                result.setDescription(Description.decode(child));
            } else if (localName.equals(DigestAlgorithm.tagName)) {
                result.setDigestAlgorithm(DigestAlgorithm.decode(child));
            } else if (localName.equals(SignatureAlgorithm.ALGORITHM_NAME)) {
                result.setSignatureAlgorithm(SignatureAlgorithm.decode(child));
            } else if (localName.equals(SigningCertificate.tagName)) {
                result.setSigningCertificate(SigningCertificate.decode(child));
            } else if (localName.equals(TimeStampingCertificate.tagName)) {
                result.setTimeStampingCertificate(TimeStampingCertificate.decode(child));
            } else if (localName.equals(DataTimeStampingCertificate.tagName)) {
                // The subclass decoder keeps the DataTimeStampingCertificate tag when the
                // certificate is written back.
                result.setDataTimeStampingCertificate(DataTimeStampingCertificate.decode(child));
            }
        }
        // Any child node, even whitespace, avoids this error. The message always names
        // VerificationResult.
        if (list.getLength() == 0) {
            throw new XmlException("Element " + tagName + " is empty");
        }
        return result;
    }
}
