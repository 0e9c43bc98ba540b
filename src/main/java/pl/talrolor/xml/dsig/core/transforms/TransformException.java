package pl.talrolor.xml.dsig.core.transforms;

import java.text.MessageFormat;

/**
 * A transform failed. A message given with arguments is a
 * {@link MessageFormat} pattern.
 */
public class TransformException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Not formatted, so braces and quotes in the message stay as written.
   */
  public TransformException(String message) {
    super(message);
  }

  public TransformException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Formatted once here: "Bad {0}" with {"URI"} gives "Bad URI".
   */
  public TransformException(String pattern, Object[] arguments) {
    super(MessageFormat.format(pattern, arguments));
  }
}
