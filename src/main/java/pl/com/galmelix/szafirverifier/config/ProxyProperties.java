/*
 * Proxy settings as stored in config.xml. Every getter and setter turns null into an empty string,
 * and toProxyProp copies the values into the networking library's ProxyProperties.
 */
package pl.com.galmelix.szafirverifier.config;

public class ProxyProperties {

	private String proxyHost = null;
	private String proxyPort = null;
	private String nonProxyHosts = null;
	private String proxyUser = null;
	private String proxyPassword = null;
	
	public ProxyProperties() {
		
	}
	
	/**
	 * Copies all five fields; a null argument leaves them null, which the getters still report as
	 * "".
	 */
	public ProxyProperties(ProxyProperties prop) {
		if(prop != null) {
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
		// Setters store "" for null, so a field stays null only if it was never set after
		// construction or reading from XML.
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
	
	protected String getValue(String value) {
		if(value == null) {
			return "";
		}
		return value;
	}
	
	/**
	 * Builds a new object on each call; unset values go through as "", for example an empty port.
	 */
	public pl.com.galmelix.util.net.ProxyProperties toProxyProp() {
		pl.com.galmelix.util.net.ProxyProperties result = new pl.com.galmelix.util.net.ProxyProperties();
		result.setProxyHost(getProxyHost());
		result.setProxyPort(getProxyPort());
		result.setProxyUser(getProxyUser());
		result.setProxyPassword(getProxyPassword());
		result.setNonProxyHosts(getNonProxyHosts());
		return result;
	}
}
