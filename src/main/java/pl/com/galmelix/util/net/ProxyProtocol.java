package pl.com.galmelix.util.net;

/**
 * Protokoły, dla których {@link ProxyManager} ustawia serwer proxy; nazwa małymi literami jest
 * przedrostkiem właściwości systemowych JVM (np. <code>http.proxyHost</code>).
 */
public enum ProxyProtocol {
	/**
	 * Renaming a constant changes the lower-case system property prefix that is derived from it.
	 */
	HTTP,
	HTTPS
}
