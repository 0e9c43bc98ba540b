/*
 * Provides a transform that always fails: transform ignores its output, stream and input and
 * throws a TransformException. The exception is built from entries of a string table, which the
 * static initializer decodes once before ALGORITHM_URI is set.
 */
package pl.talrolor.xml.dsig.core.transforms.impl;

import java.io.OutputStream;

import pl.talrolor.xml.dsig.core.data.TransformOutput;
import pl.talrolor.xml.dsig.core.transforms.Transform;
import pl.talrolor.xml.dsig.core.transforms.TransformException;
import pl.talrolor.xml.dsig.core.transforms.TransformInput;

public class ErrorTransform extends Transform {
  public static final String ALGORITHM_URI;
  private static final String[] strings;

  @Override
  protected TransformOutput transform(TransformOutput transformOutput, OutputStream outputStream, TransformInput transformInput) throws TransformException {
    // The message key is table entry 2 and its single format argument is entry 0, so no output is
    // ever produced.
    final Object[] args = new Object[1];
    args[0] = strings[0];
    throw new TransformException(strings[2], args);
  }

  // Decodes the string table; each chunk is prefixed by its length.
  static {
    final int[] mask = {56, 102, 104, 116, 54, 88, 119};
    final String[] table = new String[3];
    int count = 0;
    final String encoded = "";
    final int encodedLength = "".length();
    char chunkLength = '*';
    int pos = -1;
    while (true) {
      pos++;
      final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (88 ^ mask[index % 7]));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      if ((pos += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      break;
    }
    strings = table;
    // ALGORITHM_URI is the middle table entry and is read only after the whole table is filled.
    ALGORITHM_URI = strings[1];
  }

}
