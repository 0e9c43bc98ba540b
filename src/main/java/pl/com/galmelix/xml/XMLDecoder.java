package pl.com.galmelix.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Reads an XML document into a DOM tree with the factory of {@link XmlUtil}.
 */
public class XMLDecoder {

  public XMLDecoder() {
  }

  /**
   * Parses the stream into a document.
   * 
   * @throws XmlException if the data is not well-formed XML or cannot be read
   */
  public Document parse(InputStream input) throws XmlException {
    try {
      return XmlUtil.getBuilderFactory().newDocumentBuilder().parse(input);
    } catch (Exception e) {
      // Any failure, whether parser setup, I/O or malformed input, becomes an XmlException that
      // keeps the original cause.
      throw new XmlException(e.getMessage(), e);
    }
  }

  /**
   * A byte array is read as a stream, so the parser takes the encoding from the data itself.
   */
  public Document parseBytes(byte[] input) throws XmlException {
    return parse(new ByteArrayInputStream(input));
  }

  /**
   * Parses the text of a document (its declared encoding is not used).
   */
  public Document decode(String input) throws XmlException {
    try {
      return XmlUtil.getBuilderFactory().newDocumentBuilder().parse(new InputSource(new StringReader(input)));
    } catch (Exception e) {
      throw new XmlException(e.getMessage(), e);
    }
  }
}
