/*
 * Holds proxy host, port, bypass list and credentials as strings. A null field is read back as an
 * empty string, and a null passed to a setter is stored as an empty string. Callers can therefore
 * test for "" instead of null.
 */
package pl.com.galmelix.util.net;

/**
 * Opis serwera proxy dla {@link ProxyManager}. Gettery i settery zamieniają null na pusty napis.
 */
public class ProxyProperties {

	private String proxyHost = null;
	private String proxyPort = null;
	private String nonProxyHosts = null;
	private String proxyUser = null;
	private String proxyPassword = null;

	public ProxyProperties() {
	}

	/**
	 * Konstruktor kopiujący; argument null zostawia wszystkie pola puste.
	 */
	public ProxyProperties(ProxyProperties prop) {
		// Fields are copied as they are, so null fields in the source stay null here and are read
		// as "".
		if (prop != null) {
			proxyHost = prop.proxyHost;
			proxyPort = prop.proxyPort;
			nonProxyHosts = prop.nonProxyHosts;
			proxyUser = prop.proxyUser;
			proxyPassword = prop.proxyPassword;
		}
	}

	public String getProxyHost() {
		return getValue(proxyHost);
	}

	public String getProxyPort() {
		return getValue(proxyPort);
	}

	public String getNonProxyHosts() {
		return getValue(nonProxyHosts);
	}

	public String getProxyUser() {
		return getValue(proxyUser);
	}

	public String getProxyPassword() {
		return getValue(proxyPassword);
	}

	public void setNonProxyHosts(String nonProxyHosts) {
		this.nonProxyHosts = getValue(nonProxyHosts);
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = getValue(proxyHost);
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = getValue(proxyPort);
	}

	public void setProxyUser(String proxyUser) {
		this.proxyUser = getValue(proxyUser);
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = getValue(proxyPassword);
	}

	/**
	 * Maps null to "" and returns any other value unchanged.
	 */
	private String getValue(String value) {
		return (value == null) ? "" : value;
	}
}
