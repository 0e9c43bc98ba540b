package pl.talrolor.xml.schema.model.exception;

/**
 * An element does not match the schema model it is read as. The message is a
 * {@link java.text.MessageFormat} pattern filled with the given arguments.
 * It is the form elements' validation error too, so that the form fields
 * built on {@link pl.talrolor.xml.schema.model.element.ElementContext} pass it on.
 */
public class ValidationException extends pl.dorroria.html.forms.core.exceptions.ValidationException {

  private static final long serialVersionUID = 1L;

  public ValidationException(String pattern, Object[] arguments) {
    // Passed through unchanged; the forms superclass formats the message once.
    super(pattern, arguments);
  }
}
