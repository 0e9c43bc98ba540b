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

import pl.com.galmelix.xml.NodeHolder;

/**
 * Envelope decoder.
 */

public class EnvelopeDecoder implements ASN1Template {
  private Z decoders;

  public EnvelopeDecoder() {
    decoders = new Z();
    decoders.a(new O());
    decoders.a(new ContextInfoDecoder());
    decoders.a(new NameDecoder());
    decoders.a(new org.mozilla.jss.pkix.primitive.e());
    decoders.a(new O());
    decoders.a(new Issuer2());
    decoders.a(new Y(new Validity()));
    decoders.b(new k());
    decoders.b(new Y(ac.b_3()));
  }

  public boolean tagMatch(Tag tag) {
    return Envelope.TAG.equals(tag);
  }

  public ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(Envelope.TAG, istream);
  }

  public ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException, IOException {
    ac seq = (ac) decoders.decode(tag, istream);

    NodeHolder[] nhArray = CertIssuer.getHolders();

    j sigAlg = null;
    ac extensions = null;

    if (nhArray != null) {
      extensions = (ac) seq.a(8);
    } else if (seq.a() > 7) {
      ASN1Value issuerUniqueIDTag = seq.a(7);
      if (issuerUniqueIDTag != null) {
        if (issuerUniqueIDTag.getTag().equals(j.d)) {
          sigAlg = (j) issuerUniqueIDTag;
        } else if (issuerUniqueIDTag.getTag().equals(ac.e)) {
          extensions = (ac) issuerUniqueIDTag;
        }
      }
      ASN1Value extensionsTag = seq.a(8);
      if (extensionsTag != null) {
        extensions = (ac) extensionsTag;
      }
    }

    Envelope code = new Envelope(
                    (ax) seq.a(0),
                    (ContextInfo) seq.a(1),
                    (CertIssuer) seq.a(2),
                    (org.mozilla.jss.pkix.primitive.d) seq.a(3),
                    (ax) seq.a(4),
                    (Extension) seq.a(5),
                    (ac) seq.a(6),
                    sigAlg,
                    extensions);
    
      if (NodeHolder.getRootPath() == null) {
          CertIssuer.setHolders(new NodeHolder[2]);
      }
      return code;
  }
}
