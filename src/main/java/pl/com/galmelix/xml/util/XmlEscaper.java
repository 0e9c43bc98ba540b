/*
 * Replaces the five XML special characters with their entity references and copies every other
 * character unchanged.
 */
package pl.com.galmelix.xml.util;

/**
 * Escapes text for use in XML (the five predefined entities).
 */
public class XmlEscaper {

    /**
     * For example, "a<b & 'c'" becomes "a&lt;b &amp; &apos;c&apos;". Text that is already escaped
     * gets escaped again, and a null argument throws at text.length().
     */
    public static String escape(String text) {
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                escaped.append("&amp;");
                break;
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            case '\'':
                escaped.append("&apos;");
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
