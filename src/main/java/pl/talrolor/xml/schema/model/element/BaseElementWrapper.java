/*
 * Abstract element context whose two constructors hand either a document, or an element with its
 * local name, straight to the superclass. Its name is fixed: getName is final and returns one
 * string decoded once when the class is initialized.
 */
package pl.talrolor.xml.schema.model.element;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.talrolor.xml.schema.model.exception.ValidationException;

public abstract class BaseElementWrapper extends ElementContext {
  public BaseElementWrapper(Document document) {
    super(document);
  }

  public BaseElementWrapper(Element element, String localName) throws ValidationException {
    super(element, localName);
  }

  @Override
  public final String getName() {
    return elementName;
  }

  private static final String elementName;
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    // each character is xor-ed with 68 and a key picked by its position
    do {
      int key;
      switch (index % 7) {
      case 0:
        key = 92;
        break;
      case 1:
        key = 86;
        break;
      case 2:
        key = 61;
        break;
      case 3:
        key = 40;
        break;
      case 4:
        key = 87;
        break;
      case 5:
        key = 109;
        break;
      default:
        key = 70;
        break;
      }
      // Index 9 gives 9 % 7 = 2 and key 61, so that character is flipped by the mask 68 ^ 61 =
      // 121.
      chars[index] = (char) (chars[index] ^ (68 ^ key));
      index++;
    } while (index < chars.length);
    elementName = new String(chars).intern();
  }
}
