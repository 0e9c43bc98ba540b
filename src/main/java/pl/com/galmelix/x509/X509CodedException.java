/*
 * Exception pairing a message with a numeric code; getCode returns the code the constructor was
 * given.
 */
package pl.com.galmelix.x509;

import pl.com.galmelix.crypto.common.utils.CodedException;

public class X509CodedException extends CodedException {
  private static final long serialVersionUID = 505042438042902623L;
  private int code = -1;
  @Override
  public int getCode() { return code; }

  public X509CodedException(String message, int code) {
    super(message);
    this.code = code;
  }
}
