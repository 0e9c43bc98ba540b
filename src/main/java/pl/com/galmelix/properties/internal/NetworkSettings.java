/*
 * Fixed network timeouts in milliseconds: 30 seconds to connect and 60 seconds to read, returned
 * by static getters.
 */
package pl.com.galmelix.properties.internal;

/**
 * Limity czasu połączeń sieciowych (w milisekundach).
 */
public class NetworkSettings {

	private static final int CONNECT_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 60000;

	private NetworkSettings() {
	}

	public static int getConnectTimeout() {
		return CONNECT_TIMEOUT;
	}

	public static int getReadTimeout() {
		return READ_TIMEOUT;
	}
}
