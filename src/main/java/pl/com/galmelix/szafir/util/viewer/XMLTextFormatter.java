package pl.com.galmelix.szafir.util.viewer;

import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.util.xml.TextFormatWriter;
import pl.com.galmelix.util.xml.XMLFormatter;

/**
 * Formatuje dokument XML (wcięcia, jeden element w wierszu) i dzieli go na wiersze.
 */
public class XMLTextFormatter {

	/**
	 * @param xml dokument XML
	 * @return wiersze sformatowanego dokumentu jako <code>byte[]</code> (domyślne kodowanie
	 *         platformy, jak w {@link XMLViewer})
	 */
	public List format(byte[] xml) {
		String text = new XMLFormatter(new TextFormatWriter()).format(new String(xml));
		// "\r\n" is tried before "\n", so CRLF gives one break, not an empty line. Trailing empty
		// lines are dropped by String.split.
		String[] lines = text.split("\r\n|\n");
		List<byte[]> result = new ArrayList<byte[]>();
		for (int i = 0; i < lines.length; i++) {
			result.add(lines[i].getBytes());
		}
		return result;
	}
}
