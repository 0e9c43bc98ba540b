/*
 * Serves localized strings from one ResourceBundle and images from the classpath, keeping loaded
 * icons in a SimpleCache so repeated requests for a path reuse one ImageIcon. The static helpers
 * read or copy a class-relative resource through FileUtil and close their streams in finally
 * blocks.
 */
package pl.com.galmelix.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class ResourceManager {

	private String resourceRoot = null;

	private ResourceBundle resourceBundle = null;

	private SimpleCache iconCache = null;

	/**
	 * @param iconCacheSize ile ikon maksymalnie ma być przechowywanych w pamięci podręcznej 
	 * @param iconCacheTimeOut ile maksimum będzie przetrzymywana ikona, bez używania, w pamięci podręcznej
	 */
	public ResourceManager(String baseName, String resourceRoot,
			int iconCacheSize, long iconCacheTimeOut) {
		// A null locale makes the five-argument constructor call ResourceBundle.getBundle with the
		// default locale.
		this(baseName, resourceRoot, iconCacheSize, iconCacheTimeOut, null);
	}

	/**
	 * @param iconCacheSize ile ikon maksymalnie ma być przechowywanych w pamięci podręcznej 
	 * @param iconCacheTimeOut ile maksimum będzie przetrzymywana ikona, bez używania, w pamięci podręcznej
	 */
	public ResourceManager(String baseName, String resourceRoot,
			int iconCacheSize, long iconCacheTimeOut, Locale locale) {
		if (locale != null) {
			resourceBundle = ResourceBundle.getBundle(baseName, locale);
		} else {
			resourceBundle = ResourceBundle.getBundle(baseName);
		}

		this.resourceRoot = resourceRoot;
		this.iconCache = new SimpleCache(iconCacheSize, iconCacheTimeOut);

	}

	private String getClassName(Class<?> clazz) {
		String className = clazz.getName();
		// Drops the package part: "a.b.Panel" gives "Panel", and a name without dots stays whole
		// because lastIndexOf returns -1.
		return className.substring(className.lastIndexOf(".") + 1);
	}

	public String getString(String key) {
		return getString(null, key);
	}

	public String getString(Class<?> clazz, String key) {
		if (clazz != null) {
			// Keys are scoped by simple class name, so class a.b.Panel and key "title" look up
			// "Panel.title"; a missing key makes ResourceBundle.getString throw
			// MissingResourceException.
			return resourceBundle
					.getString(getClassName(clazz) + "." + key);
		} else {
			// Without a class the key still gets a leading dot, e.g. ".title".
			return resourceBundle.getString("." + key);
		}
	}

	public ImageIcon getImage(String path) {
		ImageIcon imageIcon = (ImageIcon) iconCache.get(path);
		if (imageIcon == null) {
			// The class loader resolves path from the classpath root; a missing resource leaves
			// imageIcon null, nothing is cached, and the lookup is tried again on the next call.
			URL url = ResourceManager.class.getClassLoader().getResource(path);
			if (url != null) {
				Image image = Toolkit.getDefaultToolkit().createImage(url);
				if (image != null) {
					imageIcon = new ImageIcon(image);
					iconCache.put(path, imageIcon);
				}
			}
		}

		return imageIcon;
	}

	public ImageIcon getImageByRelativePath(String path) {
		// No separator is inserted, so root "img/" and path "a.png" give "img/a.png".
		return getImage(resourceRoot + path);
	}

	public static byte[] loadResource(Class<?> clazz, String resource)
			throws IOException {
		byte[] result = null;

		InputStream is = null;
		try {
			is = clazz.getResourceAsStream(resource);
			result = FileUtil.loadFile(is);
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return result;
	}

	public static void copyResource(Class<?> clazz, String resource, File file)
			throws IOException {
		InputStream is = null;
		FileOutputStream os = null;
		try {
			is = clazz.getResourceAsStream(resource);
			os = new FileOutputStream(file);

			FileUtil.copy(is, os);
		} finally {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.flush();
				os.close();
			}
		}
	}
}
