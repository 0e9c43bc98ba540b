package pl.com.galmelix.crypto.engine.texts;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the library's log lines and error messages, read from the resource bundle
 * {@code pl.com.galmelix.crypto.engine.texts.Messages} of the default locale.
 */
public class MessageManager
{
    private static final String BUNDLE = "pl.com.galmelix.crypto.engine.texts.Messages";

    private MessageManager()
    {
    }

    /**
     * @param key key of the text
     * @return the text, or the key itself when the bundle has no text for it (the callers
     * log the result or put it in an exception, and go on)
     */
    public static String getMessage(String key)
    {
        try
        {
            // The bundle is looked up on every call. A missing bundle and a missing key both throw
            // MissingResourceException, so in either case the key is returned.
            return ResourceBundle.getBundle(BUNDLE).getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }
}
