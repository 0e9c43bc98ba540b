/*
 * Sets proxies for HTTP and HTTPS on the singleton ProxyManager, removes the HTTPS one, and checks
 * that its https.* system properties are cleared while the HTTP host stays; every proxy is removed
 * after each test, so the JVM properties do not carry into other tests.
 */
package pl.com.galmelix.util.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ProxyManagerTest {

	@AfterEach
	void removeProxies() {
		ProxyManager.getInstance().removeAllProxy();
	}

	/**
	 * Both proxies use port 3128, so only the host tells the two protocols apart in the
	 * assertions.
	 */
	private static ProxyProperties proxy(String host) {
		ProxyProperties proxy = new ProxyProperties();
		proxy.setProxyHost(host);
		proxy.setProxyPort("3128");
		return proxy;
	}

	@Test
	void removingOneProtocolClearsItsSystemProperties() {
		ProxyManager manager = ProxyManager.getInstance();
		manager.setProxy(ProxyProtocol.HTTP, proxy("http.proxy.test"));
		manager.setProxy(ProxyProtocol.HTTPS, proxy("https.proxy.test"));

		manager.removeProxy(ProxyProtocol.HTTPS);

		assertEquals("http.proxy.test", System.getProperty("http.proxyHost"));
		assertNull(System.getProperty("https.proxyHost"));
		assertNull(System.getProperty("https.proxyPort"));
	}
}
