package pl.talrolor.xml.schema.model.element;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.talrolor.xml.schema.model.exception.ValidationException;

/**
 * Wrapper for a document element located with the alternate lookup.
 */
public abstract class AlternateDocumentElementWrapper extends ElementContext {
  /**
   * For use by subclasses that set the document and element themselves.
   */
  protected AlternateDocumentElementWrapper() {
    super();
  }

  /**
   * Wraps the element of the given document that has this wrapper's local name.
   * 
   * @param document document
   */
  public AlternateDocumentElementWrapper(Document document) {
    super();

    if (document == null) {
      throw new RuntimeException(names[0]);
    }

    setDocument(document);
    setElement(DomUtils.findAlternateElement(document, getLocalName()));
  }

  /**
   * Constructor
   * 
   * @param element input element
   * @param localName local name
   * @throws ValidationException if invalid
   */
  public AlternateDocumentElementWrapper(Element element, String localName) throws ValidationException {
    super(element, localName);
  }

  /**
   * Returns the name of this document element context object.
   * 
   * @return alternate document element context name
   */
  @Override
  public String getName() {
    return names[1];
  }

  private static final String[] names;
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '\u0010';
    int offset = -1;
    // parts are stored one after another, each following part prefixed by its length
    while (true) {
      char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
        case 0:
          key = 103;
          break;
        case 1:
          key = 103;
          break;
        case 2:
          key = 56;
          break;
        case 3:
          key = 74;
          break;
        case 4:
          key = 49;
          break;
        case 5:
          key = 96;
          break;
        default:
          key = 6;
          break;
        }
        chars[index] = (char) (chars[index] ^ (98 ^ key));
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
