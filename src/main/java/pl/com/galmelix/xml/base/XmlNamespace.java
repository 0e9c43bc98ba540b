package pl.com.galmelix.xml.base;

/**
 * Namespace prefix (with its trailing colon, or empty) written before the tag
 * names of the elements of this package.
 */
public class XmlNamespace {

	/**
	 * Static, so register changes the prefix for every later write in the process.
	 */
	private static String prefix = "";

	public static void register(String newPrefix) {
		prefix = newPrefix;
	}

	public static String getPrefix() {
		return prefix;
	}
}
