package pl.com.galmelix.transport;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class ProxyAuthenticator extends Authenticator
{
    @Override
    protected PasswordAuthentication getPasswordAuthentication()
    {
        if (getRequestorType() != Authenticator.RequestorType.PROXY)
        {
            return null;
        }

        String protocol = getRequestingProtocol();
        String username = System.getProperty(protocol + proxyPropertyKeys[1], "");
        String password = System.getProperty(protocol + proxyPropertyKeys[0], "");

        return new PasswordAuthentication(username, password.toCharArray());
    }

    private static final String[] proxyPropertyKeys;

    static
    {
        final int[] table = { 24, 16, 53, 126, 32, 57, 75 };
        String[] strings = new String[2];
        int count = 0;
        String pool = "";
        int length = '\u000e';
        int position = 0;
        while (true)
        {
            char[] chars = pool.substring(position, position + length).toCharArray();
            int i = 0;
            do
            {
                chars[i] ^= 110 ^ table[i % 7];
                i++;
            }
            while (i < chars.length);
            strings[count++] = new String(chars).intern();
            position += length;
            if (position >= pool.length())
            {
                break;
            }
            length = pool.charAt(position++);
        }
        proxyPropertyKeys = strings;
    }
}
