package pl.com.galmelix.digitalsignature.ui.dialogs.file;

/**
 * Kategorie plików (filtry) okien wyboru pliku.
 */
public interface IFileFilterManager {

	/**
	 * @return liczba kategorii.
	 */
	int getCategoryCount();

	/**
	 * @param index indeks kategorii &lt;0, getCategoryCount())
	 * @return nazwa kategorii.
	 */
	String getCategoryName(int index);

	/**
	 * @param categoryIndex indeks kategorii
	 * @param fileName nazwa pliku
	 * @return <code>true</code> gdy kategoria przyjmuje plik.
	 */
	boolean isAccept(int categoryIndex, String fileName);
}
