/*
 * Checks an XML setting string against a schema loaded as a resource, then reads it with SAX into
 * one NamedSetting. parse2 is the only entry point and builds a new handler for each call. In the
 * handler, startDocument creates the setting, startElement opens a text buffer, characters adds to
 * it, and endElement stores the text as the name or the value, depending on the tag. Every string
 * used here comes from the constants array, which the static block fills before any call.
 */
package pl.com.galmelix.crypto.library.archive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import pl.com.galmelix.resources.ResourceLoader;
import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.xml.Extra;
import pl.com.galmelix.xml.XmlUtil;

public class SettingsParser extends Extra {

	// Результат разбора
	private NamedSetting setting = null;
	
	// Текущий тег
	private String elementName = null;
	
	// Текущие данные
	private StringBuffer textBuffer = null;

	/**
	 * Запрещаем создание экземпляров вне класса
	 */
	private SettingsParser() {
		
	}
	
	/**
	 * @param xml Строка, содержащая настройку в формате XML
	 * @return Имя и значение настройки
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public static NamedSetting parse2(String xml) throws SAXException, IOException, ParserConfigurationException {
		
		ParameterValidator.assertNotEmpty(constants[0], xml);
		
		// Загружаем данные о схеме файла конфигурации
		URL url = null;
		SchemaFactory sf = SchemaFactory.newInstance(constants[1]);
		try {
			// A failed lookup is printed and leaves url null, so the check below throws the same
			// IOException for a failed lookup and for a missing resource.
			url = ResourceLoader.getResourceUrl(constants[3]);
		} catch (Exception e) {
			// Для целей диагностики
			e.printStackTrace();
		}
		if (url == null) {
			throw new IOException(constants[4]);
		}
		
		// Валидация XML файла
		Schema schema = sf.newSchema(url);
		Validator validator = schema.newValidator();
		// Empty values for these two JAXP properties stop the validator from fetching external
		// DTDs or schemas.
		validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		// An invalid document throws SAXException here, so the SAX pass below only sees
		// schema-valid input.
		validator.validate(new StreamSource(new StringReader(xml)));
		
	    // Разбор XML-файла
		SettingsParser handler = new SettingsParser();
		SAXParserFactory factory = XmlUtil.newSaxParserFactory();
		SAXParser parser = factory.newSAXParser();
		// The string is turned back into bytes using the charset name held in constants[5].
		parser.parse(new ByteArrayInputStream(xml.getBytes(constants[5])), handler);
		
		return handler.getSetting();
	}
	
	
	/**
	 * Обработчики событий
	 */
	
	public NamedSetting getSetting() {
		return setting;
	}
	
	@Override
	public void startDocument() throws SAXException {
		setting = new NamedSetting();
	}
	
	@Override
	public void endDocument() throws SAXException {
		
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		elementName = qName;
		// A new buffer for each element keeps only the innermost element's text.
		textBuffer = new StringBuffer();
	}

	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is collected only while Status.names() is non-null and an element is open.
		if (Status.names() != null && textBuffer != null) {
			textBuffer.append(new String(ch, start, length));
		}
	}

	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		String[] status = Status.names();
		// If Status.names() is non-null, the tag constants[2] sets the name and constants[6] sets
		// the value; if it is null, constants[2] sets the value and the name is never set.
		if (status != null && constants[2].equals(qName)) {
			setting.setName(textBuffer.toString());
		} else if (status == null ? constants[2].equals(qName) : constants[6].equals(qName)) {
			setting.setValue(textBuffer.toString());
		}
		elementName = null;
		// Setting the buffer to null drops any parent text that follows a closed child element.
		textBuffer = null;
	}

	
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	
	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	}

	
	@Override
	public void skippedEntity(String name) throws SAXException {
	}
	
	// Строковые константы класса хранятся в закодированном виде и распаковываются при загрузке
	private static SchemaFactory schemaFactory = null;
	private static final String[] constants;

	static {
		String[] decoded = new String[7];
		// unpack returns the next free index, so the second call adds its entries after the first
		// call's entries, filling all seven slots.
		int count = unpack("", 3, 63, decoded, 0);
		unpack("", 5, 21, decoded, count);
		constants = decoded;
	}

	// Разбор упакованной строки: длина первого фрагмента задана, перед каждым следующим стоит символ длины
	private static int unpack(String packed, int firstLength, int seed, String[] target, int index) {
		// For example, with firstLength 3 the first fragment is chars 0–2; a character of code 4
		// at position 3 then makes chars 4–7 the next fragment.
		int length = firstLength;
		int position = 0;
		while (true) {
			target[index++] = decode(packed.substring(position, position + length), seed);
			position += length;
			// Stops once position reaches or passes the end of the packed string.
			if (position >= packed.length()) {
				return index;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	// Раскодирование одного фрагмента
	private static String decode(String value, int seed) {
		char[] chars = value.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 21;
				break;
			case 2:
				key = 122;
				break;
			case 3:
				key = 106;
				break;
			case 4:
				key = 44;
				break;
			case 5:
				key = 50;
				break;
			default:
				key = 44;
				break;
			}
			// The key is mixed with the caller's seed, so the two packed strings use different key
			// sequences.
			chars[i] = (char) (chars[i] ^ (seed ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
