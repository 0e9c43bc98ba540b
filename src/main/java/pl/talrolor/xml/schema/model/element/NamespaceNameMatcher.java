/*
 * Checks an element's namespace URI and local name by value against the context's getName and
 * getLocalName. On any mismatch it throws a ValidationException holding a fixed message and the
 * actual, then expected, names.
 */
package pl.talrolor.xml.schema.model.element;

import org.w3c.dom.Element;

import pl.talrolor.xml.schema.model.exception.ValidationException;

public class NamespaceNameMatcher extends ElementValidator {
  public NamespaceNameMatcher() {
    super();
  }

  @Override
  public void validate(ElementContext context, Element element) throws ValidationException {
    String expectedLocalName = context.getLocalName();
    String expectedNamespace = context.getName();
    String localName = element.getLocalName();
    String namespaceName = element.getNamespaceURI();

    // equals is called on the expected values, so a null namespace or local name on the element
    // simply fails the check. The context's names must not be null.
    boolean error = !expectedNamespace.equals(namespaceName)
        || !expectedLocalName.equals(localName);

    if (error) {
      throw new ValidationException(errorMessage, new Object[] { namespaceName + "" + localName,
          expectedNamespace + "" + expectedLocalName });
    }
  }

  private static final String errorMessage;
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    // each character is xor-ed with 74 and a key picked by its position
    do {
      int key;
      switch (index % 7) {
      case 0:
        key = 43;
        break;
      case 1:
        key = 43;
        break;
      case 2:
        key = 73;
        break;
      case 3:
        key = 127;
        break;
      case 4:
        key = 54;
        break;
      case 5:
        key = 45;
        break;
      default:
        key = 55;
        break;
      }
      // Index 12 gives 12 % 7 = 5 and key 45, so the mask is 74 ^ 45 = 103.
      chars[index] = (char) (chars[index] ^ (74 ^ key));
      index++;
    } while (index < chars.length);
    errorMessage = new String(chars).intern();
  }
}
