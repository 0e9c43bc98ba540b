package pl.com.galmelix.util.xml;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

import pl.com.galmelix.util.ParameterValidator;

/**
 * Formatowanie danych XML do przecztania przez &quot;nieuzbrojonego w cennych
 * chińskich uczonych&quot; człowieka.
 * <p>
 * <code>{@link XMLFormatter}</code> formatuje dane XML po czym uzyskany
 * efekt jest zapisywany zdefiniowanym rejestratorem
 * danych.
 * </p><p>
 * W przypadku błędów konstrukcji XML wyrzucony zostaje
 * <code>{@link IllegalArgumentException}</code> ze sprecyzowaną treścią
 * błędu. Natomiast dowolne inne problemy są propagowane w postaci
 * <code>{@link IllegalArgumentException}</code>.
 * </p>
 * 
 * @see FormatWriter
 * @see HTMLFormatWriter
 * @see TextFormatWriter
 */
public class XMLFormatter {
	private FormatWriter writer = null;
	
	/**
	 * Zwraca {@link SAXParserFactory} z wyłączonym XXE
	 */
	public static SAXParserFactory getSAXParserFactoryInstance() throws SAXNotRecognizedException, SAXNotSupportedException, ParserConfigurationException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		preventXXEinSAXParserFactory(spf);
		return spf;
	}
	
	/**
	 * Wyłącza XXE na inskancji parsera {@link SAXParserFactory}
	 * 
	 * @param spf
	 *            konfigurowana fabryka parserów.
	 */
	public static void preventXXEinSAXParserFactory(SAXParserFactory spf) throws SAXNotRecognizedException, SAXNotSupportedException, ParserConfigurationException {
		// Turns off external general and parameter entities on every factory this class hands out.
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	
	/**
	 * Utworzenie instancji formatowacza (Formatter) danych XML.
	 */
	public XMLFormatter() {
	}

	/**
	 * Utworzenie instancji formatowacza (Formatter) danych XML.
	 * @param writer wskazanie rejestratora danych XML (na podstawie {@link FormatWriter}).
	 */ 
	public XMLFormatter(FormatWriter writer) {
		this.writer = writer;
	}
	
	/**
	 * Zwraca zdefiniowany rejestrator danych XML.
	 */
	public FormatWriter getWriter() {
		return writer;
	}

	/**
	 * Ustala rejestrator danych XML.
	 * @param writer wskazanie rejestratora danych XML (na podstawie {@link FormatWriter}).
	 */
	public void setWriter(FormatWriter writer) {
		this.writer = writer;
	}
	
	/**
	 * Formatowanie danych XML.
	 * @param xml treść formatowanego dokumentu XML.
	 */
	public String format(String xml) {
		// A null result drives the retry loop below; any exit other than a result is an exception.
		String result = null;
		
		if (writer == null) {
			throw new IllegalArgumentException("Writer is NULL");
		}
		
		boolean isHeader = true;
		String charsetName = null;
		do {
			try {
				XMLFormatWritter formatWritter = new XMLFormatWritter(writer);
				// When a declaration is present its encoding is used and isHeader stays true, so a
				// parse failure is reported at once rather than retried.
				if (xml.indexOf("<?xml") >= 0) {
					try {
						// izolowanie nagłówka "<?xml ... ?>"
						String header = xml.substring(xml.indexOf("<?xml"), xml.indexOf("?>") + 2);
						writer.setXMLHeader(header);
						
						// próba wydobycia encodingu z nagłowka
						try {
	                        int x = header.indexOf("encoding=");
	                        // Only double-quoted encoding values are read; with single quotes the
	                        // search runs past the value or finds nothing.
	                        if (x > 0) {
		                        x = header.indexOf("\"", x);
		                        if (x > 0) {
			                        x++;
									int y = header.indexOf("\"", x);
									charsetName = header.substring(x, y);
		                        }
	                        }
	                    } catch (Exception ex2) {
	                    	charsetName = null;
	                    }
					} catch (Exception ex) {
						writer.setXMLHeader(null);
					}
				}
				else {
					isHeader = false;
					writer.setXMLHeader(null);
					// Reached on the retry of a declaration-less document: a declaration with the
					// fallback charset is added so the parser decodes the bytes the same way.
					if (charsetName != null) {
						// dodanie nagłówka
						xml = "<?xml version='1.0' encoding='" + charsetName + "'?>" + xml;
					}
				}
				
				SAXParser parser = getSAXParserFactoryInstance().newSAXParser();
				parser.setProperty("http://xml.org/sax/properties/lexical-handler", formatWritter);
				// The bytes must be encoded with the charset the declaration names, else the
				// parser misreads non-ASCII text; with no charset the platform default is used.
				byte[] bytes = (charsetName != null) ? xml.getBytes(charsetName) : xml.getBytes();
				parser.parse(new ByteArrayInputStream(bytes), formatWritter);
				// The writer empties its output at startDocument, so a retry or a second call
				// returns only this document.
				result = writer.toString();
			} catch (SAXException ex) {
				// Only a declaration-less document that failed with the default charset is
				// retried, once, with Cp1250; a second failure, or any failure with a declaration,
				// becomes IllegalArgumentException with the parser message.
				if (isHeader || (charsetName != null)) {
					throw new IllegalArgumentException(ex.getMessage());
				}
				charsetName = "Cp1250";
			} catch (Exception ex) {
				// Any other failure, such as an unknown charset name, becomes
				// IllegalArgumentException without a message.
				throw new IllegalArgumentException();
			}
		} while (result == null);
		
		return result;
	}
	
	// pudełko wyciągające istotnę informację z SAX-a 
	private class XMLFormatWritter extends DefaultHandler implements LexicalHandler {
		private FormatWriter writer = null;
		
		public XMLFormatWritter(FormatWriter writer) {
			ParameterValidator.assertNotNull("writer", writer);
			this.writer = writer;
		}
		
		@Override
		public void startDocument() throws SAXException {
			writer.startDocument();
		}
		
		@Override
		public void endDocument() throws SAXException {
			writer.endDocument();
		}
	
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
			writer.startElement(uri, localName, qName, attrs);
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			writer.endElement(uri, localName, qName);
		}
		
		@Override
		public void characters (char ch[], int start, int length) throws SAXException {
			writer.characters(ch, start, length);
		}
		
		@Override
		public void comment(char[] ch, int start, int length) throws SAXException {
			writer.comment(ch, start, length);
		}
		
		/**
		 * Warnings and recoverable errors are raised as well, so any parser complaint stops
		 * formatting and reaches the retry logic in format.
		 */
		@Override
		public void error(SAXParseException ex) throws SAXException {
			throw ex;
		}
		
		@Override
		public void fatalError(SAXParseException ex) throws SAXException {
		    throw ex;
		}
		
		@Override
		public void warning(SAXParseException ex) throws SAXException {
		    throw ex;
		}
		
		@Override
		public String toString() {
			return writer.toString();
		}

		/**
		 * CDATA, entity and DTD boundaries produce no output; CDATA content still arrives through
		 * characters.
		 */
		@Override
        public void startCDATA() throws SAXException {
        }

		@Override
        public void endCDATA() throws SAXException {
        }

		@Override
        public void startEntity(String arg0) throws SAXException {
        }

		@Override
        public void endEntity(String arg0) throws SAXException {
        }

		@Override
        public void startDTD(String arg0, String arg1, String arg2) throws SAXException {
        }

		@Override
        public void endDTD() throws SAXException {
		}
	}
}
