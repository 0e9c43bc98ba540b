/*
 * Holds Base64 text content with an optional URI attribute. decode reads the text through
 * XmlTextElement.decodeText and parses the attribute into a java.net.URI. getBinValue turns the
 * text into bytes, and encodeXML writes the element back, adding the attribute only when a URI is
 * set.
 */
package pl.com.galmelix.xml.tasks;

import java.net.URISyntaxException;
import java.util.Base64;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Binary content written in Base64, with the URI it stands for (optional).
 */
public class Base64Binary extends AbstractBase64Binary {

    /** Name of the attribute holding the URI. */
    public static final String URI_ATTRIBUTE = "URI";

    private java.net.URI uri = null;

    public java.net.URI getURI() {
        return uri;
    }

    public void setURI(java.net.URI uri) {
        this.uri = uri;
    }

    /**
     * @return the decoded content, or null when there is no value
     */
    public byte[] getBinValue() {
        // The MIME decoder ignores line breaks and other characters outside the Base64 alphabet,
        // so wrapped content still decodes; for example, AQI= gives the bytes 1 and 2.
        return value == null ? null : Base64.getMimeDecoder().decode(value);
    }

    /**
     * @return the fragment of the URI, or null
     */
    public String getFragment() {
        return uri == null ? null : uri.getFragment();
    }

    @Override
    public byte[] encodeXML(String indentString, String endline) {
        // Without a URI the output is exactly the superclass form.
        if (uri == null) {
            return super.encodeXML(indentString, endline);
        }
        XmlWriter2 writer = new XmlWriter2(indentString, endline);
        writer.writeIndented(ELEMENT_NAME);
        writer.writeAttribute(URI_ATTRIBUTE, uri.toString());
        writer.writeEmpty(modified);
        if (value != null) {
            writer.writeEscaped(value);
        }
        writer.writeElement(ELEMENT_NAME);
        return writer.toByteArray();
    }

    public static Base64Binary decode(Node node) throws XmlException {
        Base64Binary binary = XmlTextElement.decodeText(node, ELEMENT_NAME, new Base64Binary());
        // The attribute is matched by its plain name, without a namespace.
        Node uriAttribute = node.getAttributes().getNamedItem(URI_ATTRIBUTE);
        if (uriAttribute != null) {
            try {
                binary.setURI(new java.net.URI(uriAttribute.getNodeValue()));
            } catch (URISyntaxException e) {
                // A malformed URI is reported as an XmlException that keeps the original exception
                // as its cause.
                throw new XmlException(e.getMessage(), e);
            }
        }
        return binary;
    }
}
