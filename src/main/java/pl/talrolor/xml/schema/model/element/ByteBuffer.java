/*
 * Collects written bytes; getBytes returns a new array holding everything written so far.
 */
package pl.talrolor.xml.schema.model.element;

import java.io.ByteArrayOutputStream;

/**
 * Growing buffer of bytes.
 */
public class ByteBuffer extends ByteArrayOutputStream {

  public byte[] getBytes() {
    return toByteArray();
  }
}
