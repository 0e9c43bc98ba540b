/*
 * Enumerates the four sources a verification can take its reference time from, as shared constants
 * built by the private constructor. getLabel loads a localized label lazily and caches it with the
 * language code it was loaded for.
 */
package pl.com.galmelix.szafirverifier.task;

import java.io.Serializable;

import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.config.LanguageCode;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;

public class TimeSource implements Serializable {

	private static final int INT_TIMESTAMP = 0;
	private static final int INT_SYSTEM_TIME = 1;
	private static final int INT_USER_TIME = 2;
	private static final int INT_SIGNING_TIME = 3;
	
	public static final TimeSource TIMESTAMP = new TimeSource(INT_TIMESTAMP);
	public static final TimeSource SYSTEM_TIME = new TimeSource(INT_SYSTEM_TIME);
	public static final TimeSource USER_TIME = new TimeSource(INT_USER_TIME);
	public static final TimeSource SIGNING_TIME = new TimeSource(INT_SIGNING_TIME);

	private int type = -1;
	private String label = null;
	private LanguageCode langCode = null;

	private TimeSource(int type) {
		this.type = type;
	}

	public String getLabel() {
		// The cached label is dropped when no language has been recorded yet or the configured
		// language differs, so a language change shows the new text on the next call.
		if (langCode == null || langCode != ConfigManager.getInstance().getConfig().getLanguageCode()) {
			label = null; 
		}
		if (label == null) {
			switch (type) {
			case INT_TIMESTAMP:
				label = ResourceHelper.getString(TimeSource.class, "TIMESTAMP");
				break;
			case INT_SYSTEM_TIME:
				label = ResourceHelper.getString(TimeSource.class, "SYSTEM_TIME");
				break;
			case INT_USER_TIME:
				label = ResourceHelper.getString(TimeSource.class, "USER_TIME");
				break;
			case INT_SIGNING_TIME:
				label = ResourceHelper.getString(TimeSource.class, "SIGNING_TIME");
				break;
			}
			// The language is recorded only after loading, which ties the cached label to the
			// language it was read in.
			langCode = ConfigManager.getInstance().getConfig().getLanguageCode();
		}					
		return label;
	}

	public int intValue() {
		return type;
	}

	/**
	 * Maps a code from intValue back to its shared constant, e.g. 2 gives USER_TIME; any other
	 * number throws IllegalArgumentException.
	 */
	public TimeSource valueOf(int type) {
		TimeSource result = null;
		switch (type) {
		case INT_TIMESTAMP:
			result = TIMESTAMP;
			break;
		case INT_SYSTEM_TIME:
			result = SYSTEM_TIME;
			break;
		case INT_USER_TIME:
			result = USER_TIME;
			break;
		case INT_SIGNING_TIME:
			result = SIGNING_TIME;
			break;
		default:
			throw new IllegalArgumentException("Argument 'type' is incorrect");
		}
		return result;
	}
	
	/**
	 * Equality is by type code only; a null argument throws NullPointerException from intValue.
	 */
	public boolean equals(TimeSource value) {
		if (type == value.intValue()) {
			 return true;
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return getLabel();
	}

}
