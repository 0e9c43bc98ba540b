package pl.com.galmelix.xml.base;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * Element that carries XML content and runs the transforms its element
 * describes ({@link XmlEnvelope}, {@link XmlPacket}).
 */
public abstract class XmlEncoder extends BaseXmlElement {

	/** The element the encoder was read from. */
	protected Node element = null;

	/** Value of the optional attribute written with the element (none when null). */
	protected String optionalAttributeValue = null;

	public abstract byte[] encode(String indent, String encoding);

	/**
	 * The prefix argument is ignored here; subclasses may override this to use it.
	 */
	public byte[] encode(String prefix, String indent, String encoding) {
		return encode(indent, encoding);
	}

	/**
	 * Reads an envelope or a packet, whichever the node is.
	 */
	public static XmlEncoder parse(Node node) throws XmlException {
		XmlEncoder encoder;
		try {
			// Tried as an envelope first; an XmlException there makes it read as a packet, and a
			// packet failure propagates.
			encoder = XmlEnvelope.fromNode(node);
		} catch (XmlException e) {
			encoder = XmlPacket.fromNode(node);
		}
		// A null result is returned as is, with no node set.
		if (encoder != null) {
			encoder.setNode(node);
			encoder.element = node;
		}
		return encoder;
	}
}
