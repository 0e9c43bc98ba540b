package pl.talrolor.xml.schema.model.element;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.talrolor.xml.schema.model.exception.ValidationException;

/**
 * Wrapper for the document element.
 */
public abstract class DocumentElementWrapper extends ElementContext {
  /**
   * For use by subclasses that set the document and element themselves.
   */
  protected DocumentElementWrapper() {
    super();
  }

  /**
   * Wraps the element of the given document that has this wrapper's local name.
   * 
   * @param document document
   */
  public DocumentElementWrapper(Document document) {
    super();

    if (document == null) {
      throw new RuntimeException(names[1]);
    }

    setDocument(document);
    setElement(DomUtils.findElement(document, getLocalName()));
  }

  public DocumentElementWrapper(Element element, String localName) throws ValidationException {
    super(element, localName);
  }

  @Override
  public String getName() {
    return names[0];
  }

  private static final String[] names;
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '!';
    int offset = -1;
    // parts are stored one after another, each following part prefixed by its length
    while (true) {
      char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
        case 0:
          key = 76;
          break;
        case 1:
          key = 59;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 40;
          break;
        case 4:
          key = 32;
          break;
        case 5:
          key = 58;
          break;
        default:
          key = 28;
          break;
        }
        chars[index] = (char) (chars[index] ^ (47 ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += partLength) < packedLength) {
        partLength = packed.charAt(offset);
      } else {
        break;
      }
    }
    names = decoded;
  }
}
