/*
 * Relies on the temporary home from TemporaryHomeTest, so each ConfigManager writes its files
 * under it, and on restart() to make the next getInstance return a new manager that reads them
 * back. The tests check that the language, the proxy host and the window properties persist across
 * a restart, and that a proxy edited after loading a config without one is kept. They also check
 * that commit sets and later clears the JVM proxy properties and installs a default authenticator
 * that answers proxy requests only.
 */
package pl.com.galmelix.szafirverifier.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.Authenticator;
import java.net.URL;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Settings of the start job and the settings dialog: what one run writes to config.xml and
 * properties.xml under the user folder, the next run (a fresh ConfigManager) reads back; commit
 * applies the proxy to the JVM.
 */
class ConfigManagerTest extends TemporaryHomeTest {

	@AfterEach
	void tearDown() throws Exception {
		// Disabling the proxy and applying the settings again resets the JVM-wide proxy
		// properties, so they do not leak into later tests.
		ConfigManager.getInstance().getConfig().setProxyEnabled(false);
		ConfigManager.getInstance().setParamsToSystemAndEngine();
	}

	@Test
	void settingsSurviveRestart() throws Exception {
		ConfigManager first = ConfigManager.getInstance();
		first.getConfig().setLanguageCode(LanguageCode.EN);
		first.getConfig().getHttpsProxy().setProxyHost("proxy.example");
		// commit stores the configuration and saveProperties stores the key-value properties; both
		// resulting files are checked below.
		first.commit();
		first.setProperty("mainFrameType", 0);
		first.setProperty("ApplicationFrame.width", 616);
		first.saveProperties();

		String configPath = ApplicationFolderManager.getInstance().getConfigPath();
		// The config folder must lie under the temporary home, so the user's real settings are not
		// touched.
		assertTrue(configPath.startsWith(home.toString()));
		assertTrue(new File(configPath, "config.xml").isFile());
		assertTrue(new File(configPath, "properties.xml").isFile());

		restart();
		ConfigManager second = ConfigManager.getInstance();
		assertNotSame(first, second);
		assertEquals(LanguageCode.EN, second.getConfig().getLanguageCode());
		assertEquals("proxy.example", second.getConfig().getHttpsProxy().getProxyHost());
		assertEquals(Integer.valueOf(0), second.getPropertyInt("mainFrameType"));
		assertEquals(Integer.valueOf(616), second.getPropertyInt("ApplicationFrame.width"));
	}

	@Test
	void proxyEditKeptWhenConfigHadNone() throws Exception {
		// a config.xml of an older version, without the proxy elements
		ConfigManager.getInstance().getConfig().setHttpProxy(null);
		// Committing without an HTTP proxy and restarting reproduces such an older file;
		// getHttpProxy must then still return an object that can be edited.
		ConfigManager.getInstance().commit();
		restart();

		ConfigManager.getInstance().getConfig().getHttpProxy().setProxyHost("old.proxy.test");
		// The edit made to the object returned after the restart must reach the saved file, which
		// the second restart verifies.
		ConfigManager.getInstance().commit();
		restart();

		assertEquals("old.proxy.test", ConfigManager.getInstance().getConfig().getHttpProxy().getProxyHost());
	}

	@Test
	void commitSetsAndClearsProxy() throws Exception {
		ApplicationConfig config = ConfigManager.getInstance().getConfig();
		config.setProxyEnabled(true);
		config.getHttpProxy().setProxyHost("127.0.0.1");
		config.getHttpProxy().setProxyPort("3128");
		config.getHttpProxy().setNonProxyHosts("localhost|*.local");
		config.getHttpProxy().setProxyUser("user");
		config.getHttpProxy().setProxyPassword("secret");
		// With the proxy on, commit copies host, port and non-proxy hosts into the http.* system
		// properties and registers the user and password.
		ConfigManager.getInstance().commit();
		assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
		assertEquals("3128", System.getProperty("http.proxyPort"));
		assertEquals("localhost|*.local", System.getProperty("http.nonProxyHosts"));
		// the proxy's password goes to the proxy only, never to the web server asked for
		URL site = new URL("http://site.test/");
		// A PROXY request on the proxy's host and port gets the configured user.
		assertEquals("user", Authenticator.requestPasswordAuthentication("127.0.0.1", null, 3128, "http", "",
				"basic", site, Authenticator.RequestorType.PROXY).getUserName());
		// A SERVER request for the site gets null, so the proxy credentials are not handed to the
		// site.
		assertNull(Authenticator.requestPasswordAuthentication("site.test", null, 80, "http", "", "basic", site,
				Authenticator.RequestorType.SERVER));

		config.setProxyEnabled(false);
		// With the proxy off, commit removes the properties again.
		ConfigManager.getInstance().commit();
		assertNull(System.getProperty("http.proxyHost"));
		assertNull(System.getProperty("http.proxyPort"));
	}
}
