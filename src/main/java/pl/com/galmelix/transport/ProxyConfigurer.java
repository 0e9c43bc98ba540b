package pl.com.galmelix.transport;

import java.net.Authenticator;
import java.net.URL;

public class ProxyConfigurer
{

    public static synchronized void applyProxySettings(URL httpProxyUrl, URL httpsProxyUrl, String nonProxyHosts)
            throws IllegalArgumentException
    {
        if (httpProxyUrl == null && httpsProxyUrl == null)
        {
            throw new IllegalArgumentException(ProxyConfigurer.lookupStrings[10]);
        }

        // reset the authenticator before applying new settings
        Authenticator.setDefault(null);

        System.clearProperty(ProxyConfigurer.lookupStrings[9]);
        ProxyConfigurer.setSystemProperty(ProxyConfigurer.lookupStrings[0], nonProxyHosts);

        if (httpProxyUrl != null)
        {
            ProxyConfigurer.setSystemProperty(ProxyConfigurer.lookupStrings[8], httpProxyUrl.getHost());

            final int port
                    = httpProxyUrl.getPort() < 0 ? httpProxyUrl.getDefaultPort() : httpProxyUrl.getPort();

            ProxyConfigurer.setSystemProperty(ProxyConfigurer.lookupStrings[5], String.valueOf(port));

            String[] authorization = (httpProxyUrl.getUserInfo() != null ? httpProxyUrl.getUserInfo() : "").split("", 2);
            ProxyConfigurer.setSystemProperty(ProxyConfigurer.lookupStrings[7], authorization[0]);
            ProxyConfigurer.setSystemProperty(ProxyConfigurer.lookupStrings[3],
                    authorization.length > 1 ? authorization[1] : null);
        }

        if (httpsProxyUrl != null)
        {
            ProxyConfigurer.setSystemProperty(ProxyConfigurer.lookupStrings[4], httpsProxyUrl.getHost());

            final int port
                    = httpsProxyUrl.getPort() < 0 ? httpsProxyUrl.getDefaultPort() : httpsProxyUrl.getPort();
            ProxyConfigurer.setSystemProperty(ProxyConfigurer.lookupStrings[6], String.valueOf(port));

            String[] authorization = (httpsProxyUrl.getUserInfo() != null ? httpsProxyUrl.getUserInfo() : "").split("", 2);
            ProxyConfigurer.setSystemProperty(ProxyConfigurer.lookupStrings[1], authorization[0]);
            ProxyConfigurer.setSystemProperty(ProxyConfigurer.lookupStrings[2],
                    authorization.length > 1 ? authorization[1] : null);
        }
        Authenticator.setDefault(new ProxyAuthenticator());
    }

    private static void setSystemProperty(String key, String value)
    {
        if (value != null && value.trim().length() != 0)
        {
            System.setProperty(key, value);
        }
        else
        {
            System.clearProperty(key);
        }
    }

    private static final String[] lookupStrings;

    static
    {
        String[] strings = new String[11];
        int count = ProxyConfigurer.decodePool("", '\u0012', 66, strings, 0);
        ProxyConfigurer.decodePool("", '\u0019', 63, strings, count);
        lookupStrings = strings;
    }

    /**
     * Decodes the consecutive strings of a pool; every string after the first one is preceded by its length.
     */
    private static int decodePool(String pool, int firstLength, int key, String[] target, int offset)
    {
        final int[] table = { 86, 58, 47, 40, 76, 44, 2 };
        int index = offset;
        int length = firstLength;
        int position = 0;
        while (true)
        {
            char[] chars = pool.substring(position, position + length).toCharArray();
            int i = 0;
            do
            {
                chars[i] ^= key ^ table[i % 7];
                i++;
            }
            while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= pool.length())
            {
                return index;
            }
            length = pool.charAt(position++);
        }
    }
}
