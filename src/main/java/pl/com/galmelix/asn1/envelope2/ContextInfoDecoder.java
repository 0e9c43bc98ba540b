package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.Y;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;

import pl.com.galmelix.asn1.Attributes2;
import pl.com.galmelix.xml.NodeHolder;

/**
 * ContextInfo decoder.
 */

public class ContextInfoDecoder implements ASN1Template {
  private Z decoders;

  public ContextInfoDecoder() {
    decoders = new Z();
    decoders.b(new Tag(0), new KeyInfoDecoder());
    decoders.b(new Tag(1), new Y(new Attributes2()));
    decoders.b(new Tag(2), new TaggedRecordDecoder());
  }

  public boolean tagMatch(Tag tag) {
    return ContextInfo.TAG.equals(tag);
  }

  public ASN1Value decode(InputStream istream) throws IOException, InvalidBERException {
    return decode(ContextInfo.TAG, istream);
  }

  public ASN1Value decode(Tag tag, InputStream istream) throws IOException, InvalidBERException {
    ac seq = (ac) decoders.decode(tag, istream);

    NodeHolder[] nhArray = CertIssuer.getHolders();

    KeyInfo keyInfo = null;
    ac extensions = null;
    TaggedRecord signature = null;

    
    ASN1Value keyInfoTag = seq.a(0);
    if (nhArray != null || keyInfoTag != null) {
      keyInfo = (KeyInfo) keyInfoTag;
    }
    ASN1Value extensionsTag = seq.a(1);
    if (nhArray != null || extensionsTag != null) {
      extensions = (ac) extensionsTag;
    }
    ASN1Value signatureTag = seq.a(2);
    if (nhArray != null || signatureTag != null) {
      signature = (TaggedRecord) signatureTag;
    }

    ContextInfo code = new ContextInfo(
                    keyInfo,
                    extensions,
                    signature);
    



    return code;
  }

}
