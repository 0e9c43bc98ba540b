package pl.com.galmelix.util.logging;

import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Przepuszcza tylko wpisy dziennika o jednym, podanym poziomie (np. do pliku "info" trafiają
 * wyłącznie wpisy INFO).
 */
public class LevelFilter implements Filter {

	private final Level level;

	public LevelFilter(Level level) {
		this.level = level;
	}

	@Override
	public boolean isLoggable(LogRecord record) {
		// Exact match only: higher levels are rejected too. Comparing int values also lets through
		// a custom Level with the same number.
		return record.getLevel().intValue() == level.intValue();
	}
}
