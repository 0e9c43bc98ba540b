package pl.com.galmelix.digitalsignature.ui.dialogs.file;

/**
 * File categories (filters) for file chooser dialogs.
 */
public interface IFileFilterManager {

	/**
	 * @return number of categories.
	 */
	int getCategoryCount();

	/**
	 * @param index category index &lt;0, getCategoryCount())
	 * @return category name.
	 */
	String getCategoryName(int index);

	/**
	 * @param categoryIndex category index
	 * @param fileName file name
	 * @return <code>true</code> if the category accepts the file.
	 */
	boolean isAccept(int categoryIndex, String fileName);
}
