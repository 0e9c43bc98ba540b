package pl.com.galmelix.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Element holding a list of child elements of one type (the type of the prototype
 * given by the subclass). Subclasses read the children in their static parse and
 * write them with {@link #serialize(String, String, String)}.
 */
public abstract class ElementCollection<T> extends NodeHolder {

  /** child elements, in document order */
  protected List<T> items = new ArrayList<T>();

  public ElementCollection(T prototype) {
    super();
  }

  public void setRoot(Node root) {
    setNode(root);
  }

  public void add(T item) {
    items.add(item);
  }

  /**
   * Returns the live list, so changes made through it change this element.
   */
  public List<T> getEntries() {
    return items;
  }

  /**
   * Writes the element.
   */
  public abstract byte[] serialize(String prefix, String encoding, String indent);
}
