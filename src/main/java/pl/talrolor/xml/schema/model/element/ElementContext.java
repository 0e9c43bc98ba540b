package pl.talrolor.xml.schema.model.element;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

import pl.talrolor.xml.schema.model.exception.ValidationException;

/**
 * An element of a document seen through the schema model: its namespace
 * ({@link #getName()}), local name and tag name, with access to its
 * attributes, children and text.
 */
public abstract class ElementContext {

  private Document document;

  private Element element;

  /**
   * For subclasses that set the document and the element themselves.
   */
  protected ElementContext() {
  }

  /**
   * Creates a new element of this context in the given document.
   * 
   * @param document document that owns the new element
   */
  protected ElementContext(Document document) {
    setDocument(document);
    // getName and getTagName run before any subclass fields are set, so overrides must not depend
    // on them. A null name makes an element with no namespace.
    setElement(document.createElementNS(getName(), getTagName()));
  }

  /**
   * Wraps an existing element.
   * 
   * @param element element
   * @param localName local name the element must have
   * @throws ValidationException if the element is missing or has another local name
   */
  protected ElementContext(Element element, String localName) throws ValidationException {
    // Elements made without namespace support have a null local name and are rejected here. The
    // message then reads e.g. "Element Foo expected, found null".
    if (element == null || !localName.equals(element.getLocalName())) {
      throw new ValidationException("Element {0} expected, found {1}",
          new Object[] { localName, element == null ? null : element.getLocalName() });
    }
    setDocument(element.getOwnerDocument());
    setElement(element);
  }

  /**
   * @return namespace of the element (null: none)
   */
  public String getName() {
    return null;
  }

  public abstract String getLocalName();

  /**
   * @return name of the element as written (the local name unless overridden)
   */
  public String getTagName() {
    return getLocalName();
  }

  public void setDocument(Document document) {
    this.document = document;
  }

  public void setElement(Element element) {
    this.element = element;
  }

  public Element getElement() {
    return element;
  }

  public String getAttribute(String name) {
    // DOM returns an empty string for a missing attribute.
    return element.getAttribute(name);
  }

  public void setAttribute(String name, String value) {
    element.setAttribute(name, value);
  }

  public Text createTextNode(String data) {
    return document.createTextNode(data);
  }

  public Node appendChild(Node child) {
    return element.appendChild(child);
  }

  /**
   * Empty string when no element is set.
   */
  public String getText() {
    return DomUtils.getText(element);
  }
}
