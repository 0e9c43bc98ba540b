package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.O;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.Y;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ax;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.k;

import pl.com.galmelix.asn1.GeneralName;
import pl.com.galmelix.xml.NodeHolder;

/**
 * KeyInfo decoder.
 */

public class KeyInfoDecoder implements ASN1Template {
  private Z decoders;

  public KeyInfoDecoder() {
    decoders = new Z();
    decoders.a(new Y(GeneralName.getTemplate()));
    decoders.a(new O());
    decoders.b(new k());
  }

  public boolean tagMatch(Tag tag) {
    return KeyInfo.TAG.equals(tag);
  }

  public ASN1Value decode(InputStream istream) throws IOException, InvalidBERException {
    return decode(KeyInfo.TAG, istream);
  }

  public ASN1Value decode(Tag tag, InputStream istream) throws IOException, InvalidBERException {
    ac seq = (ac) decoders.decode(tag, istream);

    j extra = null;
    
    NodeHolder[] nhArray = CertIssuer.getHolders();

    ASN1Value extraTag = seq.a(2);
    if (nhArray != null || extraTag != null) {
        extra = (j) extraTag;
    }

    KeyInfo code = new KeyInfo(
                    (ac) seq.a(0),
                    (ax) seq.a(1),
                    extra);

    



    return code;
  }

}
