/*
 * Checks the reading of two trusted-list elements: a pointer to another list, read through
 * Item2.parse, and a service name, read through Footer.parse. The XML uses the list namespace and
 * the additional-types namespace, so it is parsed namespace-aware.
 */
package pl.com.galmelix.xml.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class TrustedListTest {

	/**
	 * This is the namespace of the list elements; the next constant holds the additional types,
	 * such as MimeType.
	 */
	private static final String TSL = "http://uri.etsi.org/02231/v2#";
	private static final String TSLX = "http://uri.etsi.org/02231/v2/additionaltypes#";

	private static Element parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	@Test
	void pointerGivesLocationTerritoryAndMimeType() throws Exception {
		Element pointer = parse("<tsl:OtherTSLPointer xmlns:tsl='" + TSL + "' xmlns:tslx='" + TSLX + "'>\n"
				+ "  <tsl:TSLLocation>https://127.0.0.1/tsl/PL.xml</tsl:TSLLocation>\n"
				+ "  <tsl:AdditionalInformation>\n"
				+ "    <tsl:OtherInformation><tsl:SchemeTerritory>PL</tsl:SchemeTerritory></tsl:OtherInformation>\n"
				+ "    <tsl:OtherInformation><tslx:MimeType>application/vnd.etsi.tsl+xml</tslx:MimeType></tsl:OtherInformation>\n"
				+ "  </tsl:AdditionalInformation>\n"
				+ "</tsl:OtherTSLPointer>");

		// For an OtherTSLPointer element the parse returns a TslPointer.
		TslPointer read = (TslPointer) Item2.parse(pointer);

		assertEquals("https://127.0.0.1/tsl/PL.xml", read.getLocation());
		// The pointer holds no items, only its location and additional information.
		assertTrue(read.getItems().isEmpty());
		// Each OtherInformation becomes one entry holding a single value: the first only a
		// territory and the second only a MIME type, with the other field null.
		assertEquals(2, read.getAdditionalInfo().size());
		assertEquals("PL", read.getAdditionalInfo().get(0).getTerritory().getValue());
		assertNull(read.getAdditionalInfo().get(0).getType());
		assertEquals("application/vnd.etsi.tsl+xml", read.getAdditionalInfo().get(1).getType().getValue());
		assertNull(read.getAdditionalInfo().get(1).getTerritory());
	}

	@Test
	void serviceNameIsKeptPerLanguage() throws Exception {
		// The element holds two names that differ in their xml:lang value.
		Element name = parse("<tsl:ServiceName xmlns:tsl='" + TSL + "'>"
				+ "<tsl:Name xml:lang='pl'>Usługa</tsl:Name><tsl:Name xml:lang='en'>Service</tsl:Name>"
				+ "</tsl:ServiceName>");

		Footer read = Footer.parse(name);

		// The names are kept in a map keyed by language code.
		assertEquals("Usługa", read.getValues().get("pl"));
		assertEquals("Service", read.getValues().get("en"));
	}
}
