package pl.com.galmelix.util2;

/**
 * Właściciel rekordów {@link Record}; jego znacznik odczytuje {@link LineInputStream#readLine()}.
 * Znacznik jest ustawiony (różny od <code>null</code>) - to zwykła ścieżka czytania wierszy.
 */
class RecordHolder {

	private static String marker = "";

	static String getMarker() {
		return marker;
	}
}
