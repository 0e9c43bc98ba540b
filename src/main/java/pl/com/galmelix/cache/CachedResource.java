/*
 * Holds a resource's content under its URI, either as a byte array in memory or as a file on disk,
 * and hands it back as a stream. Content given as bytes or a stream stays in memory up to 10485760
 * bytes (10 × 1024 × 1024). Larger content goes to a temporary file through StreamFiles. Whether
 * bytes is null decides which source openStream reads.
 */
package pl.com.galmelix.cache;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class CachedResource {
    private URI uri;
    private byte[] bytes;
    private File file=null;
    /**
     * -1 means unknown; both array-based constructors set it before calling loadStream, so
     * loadStream only measures the file when it is still -1.
     */
    private int size=-1;
    // [1] is the temporary file prefix, [0] its suffix
    private static final String[] TEMP_FILE_NAME_PARTS;

    static {
        String packed = "";
        int[] key = {106, 121, 41, 99, 113, 108, 70};
        String[] parts = new String[2];
        int count = 0;
        int chunkLength = 3;
        int pos = -1;
        // Each pass XORs every char of a chunk of packed with 2 ^ key[i % 7] and stores it. The
        // char right after a chunk gives the next chunk's length, starting from 3. The loop ends
        // once the position reaches the end of packed.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (2 ^ key[i % 7]));
            }
            parts[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        TEMP_FILE_NAME_PARTS = parts;
    }

    public CachedResource(URI uri,byte[] bytes) throws IOException {
        this.setUri(uri);
        this.size=bytes.length;
        // content above 10 MB goes to a temporary file
        if(bytes.length > 10485760){
            // bytes is left null here, so openStream reads the file even though the array was in
            // memory.
            this.loadStream(new ByteArrayInputStream(bytes));
        }else{
            this.bytes = bytes;
        }
    }
    public CachedResource(URI uri, InputStream inputStream) throws IOException{
        this.setUri(uri);
        // readAllBytes closes inputStream, so the caller's stream is used up once construction
        // ends.
        byte[] data = StreamFiles.readAllBytes(inputStream);
        this.size=data.length;
        // content above 10 MB goes to a temporary file
        if (data.length > 10485760){
            this.loadStream(new ByteArrayInputStream(data));
        }else {
            this.bytes = data;
        }
    }
    public CachedResource(URI uri,File file) throws IOException{
        this.setUri(uri);
        this.file=file;
        this.size= StreamFiles.getFileSize(file);
    }

    /**
     * Moves the in-memory content to a temporary file.
     * @throws IOException
     */
    public void clear() throws IOException {
        if(bytes==null){
            return;
        }
        // The file is written before bytes is dropped, so if writing throws, the content is still
        // in memory.
        this.loadStream(new ByteArrayInputStream(bytes));
        this.bytes=null;
    }
    private void loadStream(InputStream inputStream) throws IOException {
        file= StreamFiles.writeTempFile(TEMP_FILE_NAME_PARTS[1],TEMP_FILE_NAME_PARTS[0],inputStream);
        if(size<0){
            size= StreamFiles.getFileSize(file);
        }
    }
    public int getSize(){
        return size;
    }
    public int getLength(){
        // Reports the size only while the content is in memory; once it lives in a file this
        // returns 0, whereas getSize still reports it.
        if(bytes==null){
            return 0;
        }
        return size;
    }
    public InputStream openStream(){
        try {
            if(bytes==null){
                return new BufferedInputStream(new FileInputStream(file));
            }else{
                return new ByteArrayInputStream(bytes);
            }
        } catch (FileNotFoundException e) {
            // A missing file is printed rather than thrown, and the caller gets null.
            e.printStackTrace();
        }
        return null;
    }

    public URI getUri() {
        return uri;
    }

    private void setUri(URI uri) {
        this.uri = uri;
    }
}
