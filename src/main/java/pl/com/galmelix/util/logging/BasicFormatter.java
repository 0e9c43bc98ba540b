package pl.com.galmelix.util.logging;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import pl.com.galmelix.util.DateTimeHelper;

/**
 * Implementacja klasy zapisu komunikatów w formacie tekstowym.
 */
public class BasicFormatter extends Formatter {
	
	/**
	 * Metoda formatuje pojedynczy fragment komunikatów (komunikat i czas)
	 * do postaci tekstowej.
	 * @param record Komunikat
	 * @return Fragment tekstu do wstawienia do pliku
	 */
	@Override
	public String format(LogRecord record) {
		// The timestamp is taken when the record is formatted, not from the record's own time, and
		// each entry ends with CRLF whatever the platform; a null message throws here.
		return new StringBuilder()
			.append(DateTimeHelper.getCurrentDateTime("yyyy-MM-dd HH:mm:ss.SSS"))
			.append(" - ").append(record.getMessage().trim())
			.append("\r\n").toString();
	}
}
