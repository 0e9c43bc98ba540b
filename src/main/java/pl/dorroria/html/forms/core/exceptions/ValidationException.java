package pl.dorroria.html.forms.core.exceptions;

import java.text.MessageFormat;

/**
 * Content of a form element is not valid. The message is a
 * {@link MessageFormat} pattern filled with the given arguments.
 */
public class ValidationException extends Exception {

  private static final long serialVersionUID = 1L;

  public ValidationException(String pattern, Object[] arguments) {
    // A single quote in the pattern must be doubled, or it starts quoted text.
    super(MessageFormat.format(pattern, arguments));
  }
}
