/*
 * Writes a Transform element whose Algorithm attribute is the schema type and whose single XPath
 * child holds the expression. The expression is fixed at construction, while the schema type may
 * be set later.
 */
package pl.com.galmelix.xml.base;

import org.apache.xml.security.utils.Constants;

import pl.com.galmelix.xml.XmlWriter2;

/**
 * XML-DSig Transform that selects nodes with an XPath expression; the schema
 * type is the URI of the transform algorithm.
 */
public class XPathSelector extends BaseXmlElement {

	private final String expression;

	private String schemaType = null;

	public XPathSelector(String expression) {
		this.expression = expression;
	}

	public void setSchemaType(String schemaType) {
		this.schemaType = schemaType;
	}

	public byte[] serialize(String indent, String encoding) {
		XmlWriter2 writer = new XmlWriter2(indent, encoding);
		writer.writeIndented(XmlNamespace.getPrefix() + Constants._TAG_TRANSFORM);
		writer.writeAttribute(Constants._ATT_ALGORITHM, schemaType);
		writer.writeEmpty(modified);
		// The XPath element is opened and closed before Transform is closed, so the end tags come
		// out innermost first.
		writer.writeIndentedLine(XmlNamespace.getPrefix() + Constants._TAG_XPATH, modified);
		writer.writeEscaped(expression);
		writer.writeElement(XmlNamespace.getPrefix() + Constants._TAG_XPATH);
		writer.writeElement(XmlNamespace.getPrefix() + Constants._TAG_TRANSFORM);
		return writer.toByteArray();
	}
}
