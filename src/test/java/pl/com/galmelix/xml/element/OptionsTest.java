/*
 * Checks that Options.parse reads each encapsulated CRL value of a CRL list element as a CrlValue
 * entry, in document order. The XML holds a comment and whitespace between the two values, and
 * neither of them becomes an entry.
 */
package pl.com.galmelix.xml.element;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import pl.com.galmelix.xml.xades.CrlValue;

class OptionsTest {

	@Test
	void crlValuesAreReadInDocumentOrder() throws Exception {
		String xml = "<x:CRLValues xmlns:x='urn:test'>\n"
				+ "  <x:EncapsulatedCRLValue>MIIB</x:EncapsulatedCRLValue>\n"
				+ "  <!-- second CRL -->\n"
				+ "  <x:EncapsulatedCRLValue>MIIC</x:EncapsulatedCRLValue>\n"
				+ "</x:CRLValues>";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness lets the x: prefixed names resolve to the urn:test namespace.
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();

		Options options = Options.parse(root, 1);

		assertEquals(2, options.getEntries().size());
		assertEquals("MIIB", ((CrlValue) options.getEntries().get(0)).getValue());
		assertEquals("MIIC", ((CrlValue) options.getEntries().get(1)).getValue());
	}
}
