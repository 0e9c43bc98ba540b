/*
 * Replaces the transform's input node with the nearest enclosing element whose namespace URI and
 * local name match two decoded table entries. transform hands the search to findSignatureElement,
 * then stores the found node and a NodeWrapper around it in the output it returns. The search
 * reads the static state held by ReferenceTransform, so its outcome depends on that shared value.
 */
package pl.talrolor.xml.dsig.core.transforms.impl;

import java.io.OutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pl.talrolor.xml.dsig.core.data.TransformOutput;
import pl.talrolor.xml.dsig.core.transforms.Transform;
import pl.talrolor.xml.dsig.core.transforms.TransformException;
import pl.talrolor.xml.dsig.core.transforms.TransformInput;

public class NamespaceFilterTransform extends Transform {
  public static final String ALGORITHM_URI;
  private static final String[] strings;

  @Override
  protected TransformOutput transform(final TransformOutput output, final OutputStream outputStream, final TransformInput input) throws TransformException {
    final Node signatureElementNode = findSignatureElement(input.getNode());
    output.setNode(signatureElementNode);
    output.setNodeWrapper(new NodeWrapper(signatureElementNode));
    return output;
  }

  /**
   * Climbs parent links until a matching element is found, the document node is reached or the
   * chain ends. Every outcome but a match throws a TransformException with table entry 2,
   * including a null start node.
   */
  private static Node findSignatureElement(Node aParentNode) throws TransformException {
    // Calling getState initialises ReferenceTransform if needed, and its static block sets the
    // state to 91. The climb therefore runs unless setState(0) has been called; with 0 the loop
    // stops on its first pass and the method throws.
    final int state = ReferenceTransform.getState();
    boolean found = false;
    while (aParentNode != null) {
      if (state != 0 && aParentNode.getNodeType() == Node.DOCUMENT_NODE) {
        break;
      }
      final Element elem = (Element) aParentNode;
      if (state == 0) {
        break;
      }
      if (strings[0].equals(elem.getNamespaceURI()) &&
              (strings[1].equals(elem.getLocalName()))) {
        found = true;
        break;
      }
      aParentNode = aParentNode.getParentNode();
    }
    if (!found) {
      throw new TransformException(strings[2]);
    } else {
      return aParentNode;
    }
  }

  // Decodes the string table; each chunk is prefixed by its length.
  static {
    final int[] mask = {18, 37, 64, 45, 77, 14, 123};
    final String[] table = new String[4];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '"';
    int pos = -1;
    int key = 114;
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
      chunkLength = ':';
      pos = -1;
      key = 127;
      lastPart = true;
    }
    strings = table;
    // The static block decodes two segments into one table, with key 114 and then 127; the
    // algorithm URI is the last entry.
    ALGORITHM_URI = strings[3];
  }
}
