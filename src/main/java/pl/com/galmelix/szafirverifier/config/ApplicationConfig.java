/*
 * Holds the user settings that XStream stores in config.xml: the interface language and the HTTP
 * and HTTPS proxy settings. The TSL and OCSP flags come from constants, not fields, so they are
 * never stored and always report true. Setting the language also changes the JVM default locale.
 */
package pl.com.galmelix.szafirverifier.config;

import java.util.Locale;

import pl.com.galmelix.util.ParameterValidator;

public class ApplicationConfig {

	private static final Boolean DEFAULT_useTSL = Boolean.TRUE;
	
	private static final Boolean DEFAULT_omitTSLforPoland = Boolean.TRUE;

	private static final Boolean DEFAULT_useOCSPoverCRL = Boolean.TRUE;

	private LanguageCode languageCode = null;
	
	private boolean proxyEnabled = false;

	private ProxyProperties httpProxy = new ProxyProperties();

	private ProxyProperties httpsProxy = new ProxyProperties();
	
	/**
	 * Picks PL when the default locale's language is "pl" in any case, and EN otherwise; for
	 * example "de" gives EN.
	 */
	public ApplicationConfig() {
		String lang = Locale.getDefault().getLanguage();
		if ("pl".equalsIgnoreCase(lang)) {
			languageCode = LanguageCode.PL;
		} else {
			languageCode = LanguageCode.EN;
		}
	}

	public LanguageCode getLanguageCode() {
		// Falls back to PL, not to the locale rule of the constructor, when the field is empty.
		if (languageCode == null) {
			languageCode = LanguageCode.PL;
		}
		return languageCode;
	}

	public void setLanguageCode(LanguageCode languageCode) {
		ParameterValidator.assertNotNull("languageCode", languageCode);
		this.languageCode = languageCode;
		// For example EN becomes "en", which becomes the default locale for the whole JVM and
		// affects every later locale-dependent lookup.
		String lang = languageCode.name().toLowerCase();
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
	}
	
	public boolean isProxyEnabled() {
		return proxyEnabled;
	}
	
	public ProxyProperties getHttpProxy() {
		// Never returns null; if the field is empty (an older config.xml), a fresh empty
		// ProxyProperties is stored in this config, so edits to it are kept.
		if(httpProxy != null) {
			return httpProxy;
		}
		return httpProxy = new ProxyProperties();
	}
	
	public ProxyProperties getHttpsProxy() {
		if(httpsProxy != null) {
			return httpsProxy;
		}
		return httpsProxy = new ProxyProperties();
	}
	
	public void setProxyEnabled(boolean proxyEnabled) {
		this.proxyEnabled = proxyEnabled;
	}
	
	public void setHttpProxy(ProxyProperties httpProxy) {
		// Accepts null; the getter then replaces it with an empty ProxyProperties.
		this.httpProxy = httpProxy;
	}
	
	public void setHttpsProxy(ProxyProperties httpsProxy) {
		this.httpsProxy = httpsProxy;
	}
	
	public boolean isUseTSL() {
		// Returns the constant, so the result is always true.
		return DEFAULT_useTSL.booleanValue();
	}
	
	public boolean isOmitTSLforPoland() {
		return DEFAULT_omitTSLforPoland.booleanValue();
	}
	
	public boolean isUseOCSPoverCRL() {
		return DEFAULT_useOCSPoverCRL.booleanValue();
	}
}
