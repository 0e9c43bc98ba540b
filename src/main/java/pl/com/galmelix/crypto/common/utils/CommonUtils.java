package pl.com.galmelix.crypto.common.utils;

import java.io.File;
import java.net.URI;
import java.security.Provider;
import java.security.Security;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * URI, byte and hex helpers of the library.
 */
public class CommonUtils
{
    private CommonUtils()
    {
    }

    /**
     * Registers the algorithms the JDK lacks (RIPEMD-160 and the like) with the JCA.
     */
    public static void setParamsToSystemAndEngine()
    {
        Provider provider = new BouncyCastleProvider();
        if (Security.getProvider(provider.getName()) == null)
        {
            Security.addProvider(provider);
        }
    }

    /**
     * @return true when both buffers hold the same bytes (two nulls are equal)
     */
    public static boolean compareBuffers(byte[] first, byte[] second)
    {
        return Arrays.equals(first, second);
    }

    /**
     * @return the bytes as upper-case hex digits, without separators
     */
    public static String binToHex(byte[] data)
    {
        return data == null ? null : HexFormat.of().withUpperCase().formatHex(data);
    }

    /**
     * @param hex hex digits (either case; spaces and colons are skipped)
     */
    public static byte[] hexToBin(String hex)
    {
        if (hex == null)
        {
            return null;
        }
        String digits = hex.replaceAll("[\\s:]", "");
        if (digits.length() % 2 != 0)
        {
            throw new IllegalArgumentException(hex);
        }
        byte[] result = new byte[digits.length() / 2];
        for (int i = 0; i < result.length; i++)
        {
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = Character.digit(digits.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
            {
                throw new IllegalArgumentException(hex);
            }
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }

    public static String binToB64(byte[] data)
    {
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    /**
     * @return true for a URI of in-memory data ({@code data:}, RFC 2397)
     */
    public static boolean isURIDataBuffer(URI uri)
    {
        return uri != null && "data".equalsIgnoreCase(uri.getScheme());
    }

    /**
     * @return true for http and https URIs
     */
    public static boolean isURIHttp(URI uri)
    {
        return uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
    }

    /**
     * @return true for a URI of a local file: no scheme, {@code file:}, or an entry of a local
     * archive ({@code zip:}, {@code jar:})
     */
    public static boolean isURIFile(URI uri)
    {
        if (uri == null)
        {
            return false;
        }
        String scheme = uri.getScheme();
        return scheme == null || scheme.equalsIgnoreCase("file") || scheme.toLowerCase().startsWith("zip")
                || scheme.equalsIgnoreCase("jar");
    }

    /**
     * @return the last segment of the URI's path, decoded (e.g. {@code "my file.pdf"})
     */
    public static String getFileNameFromURI(URI uri)
    {
        if (uri == null)
        {
            return null;
        }
        String path = uri.getPath();
        if (path == null)
        {
            path = uri.getSchemeSpecificPart();
        }
        return lastSegment(path);
    }

    /**
     * @return the last segment of the URI's path as it stands in the URI, still escaped
     * (e.g. {@code "my%20file.pdf"}), so it is itself a valid relative URI
     */
    public static String getURIFileNameFromURI(URI uri)
    {
        if (uri == null)
        {
            return null;
        }
        String path = uri.getRawPath();
        if (path == null)
        {
            path = uri.getRawSchemeSpecificPart();
        }
        return lastSegment(path);
    }

    /**
     * @return the file name of the URI in ASCII: accents are dropped and any other
     * character outside printable ASCII becomes '_'
     */
    public static String getASCIIFileNameFromURI(URI uri)
    {
        String name = getFileNameFromURI(uri);
        if (name == null)
        {
            return null;
        }
        String decomposed = Normalizer.normalize(name.replace('\u0142', 'l').replace('\u0141', 'L'),
                Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        StringBuilder sb = new StringBuilder(decomposed.length());
        for (char c : decomposed.toCharArray())
        {
            sb.append(c >= 0x20 && c < 0x7f ? c : '_');
        }
        return sb.toString();
    }

    /**
     * @return the URI as a user reads it: the local path of a file, else the decoded URI
     */
    public static String uriToDisplay(URI uri)
    {
        if (uri == null)
        {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme()) && uri.isAbsolute() && !uri.isOpaque())
        {
            try
            {
                return new File(uri).getPath();
            }
            catch (IllegalArgumentException e)
            {
                // a file URI with an authority or a fragment: shown as a URI
            }
        }
        String scheme = uri.getScheme();
        String text = uri.getSchemeSpecificPart();
        if (uri.getFragment() != null)
        {
            text = text + "#" + uri.getFragment();
        }
        return scheme == null ? text : scheme + ":" + text;
    }

    /**
     * @return the path with the separators of this system
     */
    public static String prepareFilePath(String path)
    {
        if (path == null)
        {
            return null;
        }
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    private static String lastSegment(String path)
    {
        if (path == null)
        {
            return null;
        }
        int end = path.length();
        while (end > 0 && (path.charAt(end - 1) == '/' || path.charAt(end - 1) == '\\'))
        {
            end--;
        }
        int start = Math.max(path.lastIndexOf('/', end - 1), path.lastIndexOf('\\', end - 1)) + 1;
        return path.substring(start, end);
    }
}
