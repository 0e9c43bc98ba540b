package pl.com.galmelix.xml;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writer of XML data. Used with an indent and an encoding it is the byte
 * writer of {@link XmlWriter2}; used with a root element name it builds a
 * document of that root and the elements appended to it, and gives it as text.
 */
public class XmlWriter extends XmlWriter2 {

  private static final String CHARSET = "UTF-8";

  private Document document = null;

  /**
   * No document is made here, so createElement, append, getDocument and toXmlString only work
   * after the other constructor.
   */
  public XmlWriter(String indent, String encoding) {
    super(indent, encoding);
  }

  /**
   * Builds an in-memory document whose root element has the given name; children go under it
   * through append.
   */
  public XmlWriter(String rootName) throws ParserConfigurationException {
    super(XmlWriter2.EMPTY, CHARSET);
    document = XmlUtil.newDocumentBuilder2().newDocument();
    document.appendChild(document.createElement(rootName));
  }

  public Document getDocument() {
    return document;
  }

  /**
   * Creates an element of the document holding the given text (none for null).
   */
  public Element createElement(String name, String text) {
    // Nodes come from this document, so append accepts them without importing.
    Element element = document.createElement(name);
    if (text != null) {
      element.appendChild(document.createTextNode(text));
    }
    return element;
  }

  /**
   * Appends the node to the root element of the document.
   */
  public void append(Node node) {
    document.getDocumentElement().appendChild(node);
  }

  /**
   * Gives the document as text.
   */
  public String toXmlString() throws TransformerException, UnsupportedEncodingException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
    // The transformer's default XML output encoding is UTF-8, the same charset used to decode the
    // bytes here.
    return out.toString(CHARSET);
  }
}
