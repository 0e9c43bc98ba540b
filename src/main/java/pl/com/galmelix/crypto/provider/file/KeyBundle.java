package pl.com.galmelix.crypto.provider.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * The program's own key file: the body of a certificate request and its signature made with
 * the key of the current certificate, together with the key store (PKCS#12) of the new key.
 * It is written with Java serialization and read back by {@link #read(InputStream)}.
 */
public class KeyBundle implements Serializable {

    /**
     * Fixed so that files written earlier keep reading; a different value makes read fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 0xC1C81DC6440F3416L;

    private static final String FILE_EXTENSION = "bundle";

    private byte[] data;
    private byte[] signature;
    private byte[] keyStore;
    private String fileName;
    private boolean locked;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public byte[] getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(byte[] keyStore) {
        this.keyStore = keyStore;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * @return extension (without the dot) of the key files
     */
    public static String getFileExtension() {
        return FILE_EXTENSION;
    }

    /**
     * Reads a key file written with {@link java.io.ObjectOutputStream}.
     */
    public static KeyBundle read(InputStream inputStream) throws IOException, ClassNotFoundException {
        try (ObjectInputStream objectInputStream = new ObjectInputStream(inputStream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Only the bundle itself, byte arrays ("[B") and strings may appear; any other
                // class in the stream is rejected before it is loaded. A new field of another type
                // must be added here.
                if (!KeyBundle.class.getName().equals(name) && !"[B".equals(name)
                        && !String.class.getName().equals(name)) {
                    throw new InvalidClassException(name, "unexpected class in key file");
                }
                return super.resolveClass(desc);
            }
        }) {
            // Closing the object stream also closes the caller's stream; a stream whose top object
            // is a string or byte array ends in ClassCastException.
            return (KeyBundle) objectInputStream.readObject();
        }
    }
}
