package pl.com.galmelix.cache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ConcurrentHashMap;

import pl.com.galmelix.xml.NodeHolder;

public class ResourceCache {

    public static final long SMALL_SIZE_LIMIT = 10 * 1024 * 1024;

    public static final long LARGE_SIZE_LIMIT = 100 * 1024 * 1024;

    private static ResourceCache instance;

    private ConcurrentHashMap<URI, CachedResource> entries = new ConcurrentHashMap<>();

    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int count = 0;
        // encoded strings come in two packs of length-prefixed chunks, each pack with its own key
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000f';
        int key = 113;
        int pos = -1;
        boolean lastPack = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPack) {
                break;
            }
            lastPack = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\t';
            key = 104;
            pos = -1;
        }
        strings = decoded;
    }

    private ResourceCache() {
    }

    public static synchronized ResourceCache getInstance() {
        if (TimeUtils.getStrings() != null) {
            if (instance == null) {
                instance = new ResourceCache();
            }
        }
        return instance;
    }

    private void store(CachedResource resource) {
        entries.put(resource.getUri(), resource);
    }

    public void put(URI uri, byte[] bytes) throws IOException {
        CachedResource resource = new CachedResource(uri, bytes);
        store(resource);
    }

    public void put(URI uri, InputStream stream) throws IOException {
        CachedResource resource = new CachedResource(uri, stream);
        store(resource);
    }

    public void put(URI uri, File file) throws IOException {
        CachedResource resource = new CachedResource(uri, file);
        store(resource);
    }

    public InputStream open(URI uri) throws FileNotFoundException {
        CachedResource resource = entries.get(uri);
        if (TimeUtils.getStrings() != null) {
            if (resource == null) {
                throw new FileNotFoundException(strings[2] + uri.toString());
            }
        }
        return resource.openStream();
    }

    public static void main(String[] args) throws IOException, URISyntaxException {
        // super simple test
        ResourceCache cache = getInstance();
        String txt = strings[7];
        cache.put(new File(strings[0]).toURI(), txt.getBytes());
        cache.put(new File(strings[3]).toURI(), new File(strings[9]));
        InputStream is = cache.open(new File(strings[4]).toURI());
        is.close();
        URI base = new File(strings[6]).toURI().resolve(strings[5]);
        System.out.println(base);
        URI href = new URI(null, null, strings[8], strings[1], null);
        URI res = base.resolve(href);
        System.out.println(res);
        System.out.println(res.getPath());
        File file = new File(res.getPath());
        System.out.println(file.isAbsolute());
        if (TimeUtils.getStrings() == null) {
            NodeHolder.setRootPath("");
        }
    }

}
