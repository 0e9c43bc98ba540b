package pl.com.galmelix.szafirverifier.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.config.LanguageCode;
import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.StringUtil;

/**
 * Resource helper.
 * 
 */
public class ResourceHelper {

    /**
     * Locale for Poland.
     */
    private static final Locale LOCALE_PL = new Locale("pl");

    /**
     * Prevents creating instance of this.
     */
    private ResourceHelper() {
    }

    /**
     * Return URL for language help.
     * 
     * @param url Help URL path.
     * 
     * @return URL for language help.
     */
    public static URL getHelpURL(String url) {
        // Help lives under a folder named after the language code in lower case; returns null if
        // the page does not exist for that language.
        LanguageCode languageCode = ConfigManager.getInstance().getConfig().getLanguageCode();
        return ResourceHelper.class.getClassLoader().getResource(
                "pl/com/galmelix/szafirverifier/help/" + languageCode.name().toLowerCase() + "/" + url);
    }

    /**
     * Returns resource. This resource is relative to
     * pl/com/galmelix/szafirverifier/resources/ folder.
     * 
     * @param name File name.
     * 
     * @return Resource or null if not found.
     */
    public static byte[] getResource(String name) {
        return getResourceByPath("pl/com/galmelix/szafirverifier/resources/" + name);
    }

    /**
     * Returns resource by path.
     * 
     * @param path Path to resource.
     * 
     * @return Resource or null if not found.
     */
    public static byte[] getResourceByPath(String path) {
        byte[] result = null;
        InputStream is = null;
        try {
            is = ResourceHelper.class.getClassLoader().getResourceAsStream(path);
            // A missing resource gives a null stream; any failure here, including that, is
            // swallowed and null returned.
            result = FileUtil.loadFile(is);
        } catch (Exception ex) {
            // ignore
        } finally {
            // Closed in finally so the stream is released even when loading fails.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex1) {
                    // ignore
                }
            }
        }
        return result;
    }

    /**
     * Return class simple name.
     * 
     * @param clazz Class.
     * 
     * @return Class name without package.
     */
    private static String getClassName(Class clazz) {
        String className = clazz.getName();
        // For a name with no dot lastIndexOf is -1, so the whole name is kept.
        return className.substring(className.lastIndexOf(".") + 1);
    }

    /**
     * Get string from resources.
     * 
     * @param key Key.
     * 
     * @return String for key.
     */
    public static String getString(String key) {
        return getString(null, key);
    }

    /**
     * Get string from resources.
     * 
     * @param clazz Class as prefix to key.
     * 
     * @param key Key.
     * 
     * @return String for key.
     */
    public static String getString(Class clazz, String key) {
        return getString(clazz, key, null);
    }

    /**
     * Get string from resources.
     * 
     * @param key Key.
     * 
     * @param locale Locale.
     * 
     * @return String for key.
     */
    public static String getString(String key, Locale locale) {
        return getString(null, key, locale);
    }

    /**
     * Get string from resources. Falls back to the Polish bundle when the
     * value is empty.
     * 
     * @param clazz Class as prefix to key.
     * 
     * @param key Key.
     * 
     * @param locale Locale.
     * 
     * @return String for key.
     */
    public static String getString(Class clazz, String key, Locale locale) {
        String result = null;
        if (clazz != null) {
            // Keys are prefixed by the class simple name, or by a bare dot with no class; e.g.
            // "Main.title" or ".title".
            key = getClassName(clazz) + "." + key;
        } else {
            key = "." + key;
        }
        if (locale != null) {
            // ResourceBundle.getString throws MissingResourceException for an absent key; only an
            // empty value gets the Polish fallback.
            result = ResourceBundle.getBundle("pl.com.galmelix.szafirverifier.resources.SzafirVerifier", locale).getString(
                    key);
            // No second lookup when the language is already Polish, since it would give the same
            // value.
            if ((StringUtil.isEmpty(result)) && (!"pl".equals(locale.getLanguage()))) {
                result = ResourceBundle.getBundle("pl.com.galmelix.szafirverifier.resources.SzafirVerifier", LOCALE_PL)
                        .getString(key);
            }
        } else {
            // No locale given uses the JVM default locale, and the Polish check uses that default
            // as well.
            result = ResourceBundle.getBundle("pl.com.galmelix.szafirverifier.resources.SzafirVerifier").getString(key);
            if ((StringUtil.isEmpty(result)) && (!"pl".equals(Locale.getDefault().getLanguage()))) {
                result = ResourceBundle.getBundle("pl.com.galmelix.szafirverifier.resources.SzafirVerifier", LOCALE_PL)
                        .getString(key);
            }
        }
        return result;
    }

    /**
     * Returns resource. Resource is one of icons in
     * pl/com/galmelix/szafirverifier/resources/icon folder.
     * 
     * @param name File name.
     * 
     * @return Resource or null if not found.
     */
    public static ImageIcon getImageIcon(String name) {
        return getImageIconByPath("pl/com/galmelix/szafirverifier/resources/icon/" + name);
    }

    /**
     * Returns resource.
     * 
     * @param path Path to file.
     * 
     * @return Resource or null if not found.
     */
    public static ImageIcon getImageIconByPath(String path) {
        ImageIcon result = null;
        URL url = ResourceHelper.class.getClassLoader().getResource(path);
        if (url != null) {
            // createImage loads lazily, so a broken file still gives a non-null icon here.
            Image image = Toolkit.getDefaultToolkit().createImage(url);
            if (image != null) {
                result = new ImageIcon(image);
            }
        }
        return result;
    }

    /**
     * Returns URL for icon file.
     * 
     * @param path Path.
     * 
     * @return URL for icon file.
     */
    public static URL getURL(String path) {
        // Unlike getImageIcon this returns only the URL, null if absent.
        return ResourceHelper.class.getClassLoader().getResource("pl/com/galmelix/szafirverifier/resources/icon/" + path);
    }

}
