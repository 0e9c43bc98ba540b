/*
 * Finds a reference element under the input node, reads its text as a URI and stores it in the
 * output as ReferenceData with the current TransformKey. It also marks the output processed and
 * sets its filtered flag from isFilterString. A static state value, also read by
 * NamespaceFilterTransform, picks the branch: when it is 0, getOffset returns 54 and both the
 * lookup and the marker test take their alternate paths.
 */
package pl.talrolor.xml.dsig.core.transforms.impl;

import java.io.OutputStream;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pl.talrolor.xml.dsig.core.data.TransformOutput;
import pl.talrolor.xml.dsig.core.transforms.Transform;
import pl.talrolor.xml.dsig.core.transforms.TransformException;
import pl.talrolor.xml.dsig.core.transforms.TransformInput;
import pl.talrolor.xml.schema.model.element.DomUtils;
import pl.talrolor.xml.schema.model.element.TransformContext;
import pl.talrolor.xml.schema.model.element.TransformKey;

public class ReferenceTransform extends Transform {
  public static final String ALGORITHM_URI;
  /**
   * Shared by every instance and by NamespaceFilterTransform. Class initialisation sets it to 91,
   * and only setState changes it afterwards.
   */
  private static int state;
  private static final String[] strings;

  private boolean isFilterString(final String attrValue) {
    final int currentState = getState();
    int filtOffset = attrValue.indexOf(strings[3]);
    // With state 0 the result is the parity of the index of entry 3. For example, -1 (absent)
    // gives true, index 4 gives false and index 5 gives true.
    if (currentState == 0) {
      return (filtOffset & 1) != 0;
    }
    // Otherwise either marker, entry 3 or entry 4, anywhere in the value marks the output as
    // filtered.
    if (filtOffset != -1) {
      return true;
    }
    filtOffset = attrValue.indexOf(strings[4]);
    return filtOffset != -1;
  }

  @Override
  protected TransformOutput transform(final TransformOutput output, final OutputStream outputStream, final TransformInput input) throws TransformException {
    final int a = getOffset();
    try {
      final Node nextSibling;
      final Element referenceNode = DomUtils.findElement(input.getNode().getFirstChild(), strings[5], 0);
      // A non-zero offset means state 0: the found element itself is the text source, and there is
      // no null check on this path.
      if (a != 0) {
        nextSibling = referenceNode;
      } else {
        if (referenceNode == null) {
          final Object[] arguments = new Object[2];
          arguments[0] = strings[1];
          arguments[1] = strings[7];
          throw new TransformException(strings[6], arguments);
        }
        nextSibling = referenceNode.getFirstChild();
      }
      // The text is read before the null test below, so getText is called even when no node was
      // found.
      final String uri = DomUtils.getText(nextSibling);
      output.setFiltered(isFilterString(uri));
      if (nextSibling == null) {
        // Code 3 is HIERARCHY_REQUEST_ERR. The catch below turns this, like any DOMException
        // raised here, into a TransformException with entry 2.
        throw new DOMException((short) 3, strings[0]);
      }
      final TransformKey key = TransformContext.getInstance().getKey();
      output.setReferenceData(new ReferenceData(referenceNode, nextSibling, uri, key));
      output.setProcessed(true);
      return output;
    } catch (DOMException e) {
      throw new TransformException(strings[2], e);
    }
  }

  public static void setState(final int state) {
    ReferenceTransform.state = state;
  }

  public static int getState() {
    return state;
  }

  public static int getOffset() {
    return getState() == 0 ? 54 : 0;
  }

  // Decodes the string table; each chunk is prefixed by its length.
  static {
    final int[] mask = {9, 56, 119, 83, 93, 55, 30};
    final String[] table = new String[9];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u0018';
    int pos = -1;
    // The state is set before decoding, so it is 91 by the time any other class can read it.
    setState(91);
    int key = 32;
    boolean lastPart = false;
    while (true) {
      pos++;
      final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      if ((pos += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      chunkLength = '\t';
      pos = -1;
      key = 55;
      lastPart = true;
    }
    strings = table;
    ALGORITHM_URI = strings[8];
  }

}
