package pl.com.galmelix.crypto.provider.hardware;

/**
 * Guard holder of the CAPI provider: never set, so it stays null.
 */
class StringSource {
	private static String[] state;

	/**
	 * Callers get null here, not an empty array, and must check before indexing.
	 */
	static String[] getState() {
		return state;
	}
}
