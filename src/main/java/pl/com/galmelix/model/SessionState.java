/*
 * Per-instance state made of three strings and a Settings2 reference, plus one static NodeHolder
 * array shared by the whole class loader. CertificateUtils and Choice read that array and change
 * their behaviour when it is non-null.
 */
package pl.com.galmelix.model;

import pl.com.galmelix.xml.NodeHolder;

public class SessionState {
	/**
	 * Being static, one value serves every caller; it stays null until setCachedItems stores
	 * something.
	 */
	private static NodeHolder[] cachedItems;

	static {
		if (getCachedItems() != null) {
			setCachedItems(new NodeHolder[1]);
		}
	}

	private String first;

	private String second;

	private String third;

	private Settings2 config;

	public String getFirst() {
		return first;
	}

	public void setFirst(String state) {
		this.first = state;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String type) {
		this.second = type;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String name) {
		this.third = name;
	}

	public Settings2 getConfig() {
		return config;
	}

	public void setConfig(Settings2 settings) {
		this.config = settings;
	}

	public static void setCachedItems(NodeHolder[] cachedItems) {
		SessionState.cachedItems = cachedItems;
	}

	public static NodeHolder[] getCachedItems() {
		return cachedItems;
	}

}
