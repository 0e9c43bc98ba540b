/*
 * Coded exception with a message and numeric code, plus a static NodeHolder array that several
 * classes in this package check for null before caching, storing or searching.
 */
package pl.com.galmelix.x509;

import pl.com.galmelix.crypto.common.utils.CodedException;
import pl.com.galmelix.xml.NodeHolder;

public class X509ErrorException extends CodedException {

    private static final long serialVersionUID = -3782678832044781375L;
  private int code;
  @Override
  public int getCode() { return code; }

  public X509ErrorException(String message, int code) {
    super(message);
    this.code = code;
  }

    static {
        if (getEntries() != null) {
            setEntries(new NodeHolder[5]);
        }
    }
   /**
    * Stays null until setEntries assigns it.
    */
   private static NodeHolder[] entries;

    public static void setEntries(NodeHolder[] hl) {
        entries = hl;
    }

    public static NodeHolder[] getEntries() {
        return entries;
    }
}
