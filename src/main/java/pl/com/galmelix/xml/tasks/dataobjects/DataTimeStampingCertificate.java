/*
 * Reuses the time-stamping certificate reader and writer under the DataTimeStampingCertificate
 * tag: decodeChildren fills the fields, and encodeXML passes this tag instead.
 */
package pl.com.galmelix.xml.tasks.dataobjects;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.tasks.TimeStampingCertificate;

/**
 * Certificate of the authority that time-stamped the signed data.
 */
public class DataTimeStampingCertificate extends TimeStampingCertificate {

    public static final String tagName = "DataTimeStampingCertificate";

    /**
     * Overrides the parent so that the output names this element rather than
     * TimeStampingCertificate.
     */
    @Override
    public byte[] encodeXML(String prefix, String namespace) {
        return encodeXML(tagName, prefix, namespace);
    }

    public static DataTimeStampingCertificate decode(Node node) throws XmlException {
        DataTimeStampingCertificate certificate = new DataTimeStampingCertificate();
        certificate.decodeChildren(node);
        return certificate;
    }
}
