package pl.com.galmelix.xml.element;

import pl.com.galmelix.xml.TextNodeHolder;

/**
 * Handler of a {@link BaseResource}. The element is written back under the name it was read with.
 */
public class Handler2 extends TextNodeHolder {

    /**
     * Only writing is defined here; this class has no parse method of its own.
     */
    public byte[] encode(String prefix, String encoding, String indent) {
        return write(prefix, encoding, indent);
    }
}
