package pl.com.galmelix.asn1.cert;

import org.mozilla.jss.asn1.U;

public interface Unitary extends org.mozilla.jss.asn1.i {

  public U getUnit();

}
