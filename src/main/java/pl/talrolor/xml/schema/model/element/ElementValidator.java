package pl.talrolor.xml.schema.model.element;

import org.w3c.dom.Element;

import pl.talrolor.xml.schema.model.exception.ValidationException;

/**
 * Checks that an element is the one an element context stands for.
 */
public abstract class ElementValidator {

  /**
   * Returning normally means the element fits the context.
   */
  public abstract void validate(ElementContext context, Element element) throws ValidationException;
}
