/*
 * Looks up dialog texts in the Dialogs resource bundle, keying each entry as the simple class
 * name, a dot and the key, or as a dot and the key alone when no class is given.
 */
package pl.com.galmelix.util.swing.dialog;

import java.util.ResourceBundle;

class DialogResourceManager {
	
	public static final String BUTTON_OK = "button.ok";

	private DialogResourceManager() {
	}
	
	private static String getClassName(Class<?> cls) {
		String className = cls.getName();
		// For a nested class the name keeps its $ part, so Outer$Inner yields the key prefix
		// Outer$Inner.
		return className.substring(className.lastIndexOf(".") + 1);
	}
	
	public static String getString(String key) {
		return getString(null, key);
	}
	
	public static String getString(Class<?> cls, String key) {
		ResourceBundle resourceBundle = ResourceBundle.getBundle("pl.com.galmelix.util.resources.Dialogs");
		return (cls != null) ? resourceBundle.getString(getClassName(cls) + "." + key) : resourceBundle.getString("." + key);
	}
}
