/*
 * The two interface languages; name() in lower case serves as the locale language code.
 */
package pl.com.galmelix.szafirverifier.config;

public enum LanguageCode {
		PL,
		EN
	}
