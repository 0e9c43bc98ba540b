/*
 * Resolves prefixes for XPath. Only xml and xmlns map to their fixed URIs, and the reverse lookups
 * recognise only those two URIs. Null arguments throw IllegalArgumentException.
 */
package pl.com.galmelix.xml.base;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Namespace context for XPath expressions: the prefixes bound by XML itself
 * ("xml", "xmlns"); any other prefix is unbound.
 */
public class XmlNamespaces implements NamespaceContext {

	public String getNamespaceURI(String prefix) {
		if (prefix == null)
			throw new IllegalArgumentException();
		if (prefix.equals(XMLConstants.XML_NS_PREFIX))
			return XMLConstants.XML_NS_URI;
		if (prefix.equals(XMLConstants.XMLNS_ATTRIBUTE))
			return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
		// An unknown prefix yields NULL_NS_URI rather than null, matching the NamespaceContext
		// contract for unbound prefixes.
		return XMLConstants.NULL_NS_URI;
	}

	public String getPrefix(String namespaceURI) {
		if (namespaceURI == null)
			throw new IllegalArgumentException();
		if (namespaceURI.equals(XMLConstants.XML_NS_URI))
			return XMLConstants.XML_NS_PREFIX;
		if (namespaceURI.equals(XMLConstants.XMLNS_ATTRIBUTE_NS_URI))
			return XMLConstants.XMLNS_ATTRIBUTE;
		return null;
	}

	public Iterator<String> getPrefixes(String namespaceURI) {
		String prefix = getPrefix(namespaceURI);
		// The iterator holds one prefix for the xml or xmlns URI and none for any other URI.
		if (prefix == null)
			return Collections.emptyIterator();
		return Collections.singletonList(prefix).iterator();
	}
}
