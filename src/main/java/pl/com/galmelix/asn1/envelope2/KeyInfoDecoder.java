/*
 * Decodes a KeyInfo from BER by first decoding a SEQUENCE template of a SEQUENCE OF general names,
 * an INTEGER and an optional BIT STRING. The three slots are then passed to the KeyInfo
 * constructor.
 */
package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.BIT_STRING;

import pl.com.galmelix.asn1.GeneralName;
import pl.com.galmelix.xml.NodeHolder;

/**
 * KeyInfo decoder.
 */

public class KeyInfoDecoder implements ASN1Template {
  private SEQUENCE.Template decoders;

  public KeyInfoDecoder() {
    decoders = new SEQUENCE.Template();
    decoders.addElement(new SEQUENCE.OF_Template(GeneralName.getTemplate()));
    decoders.addElement(new INTEGER.Template());
    decoders.addOptionalElement(new BIT_STRING.Template());
  }

  public boolean tagMatch(Tag tag) {
    return KeyInfo.TAG.equals(tag);
  }

  public ASN1Value decode(InputStream istream) throws IOException, InvalidBERException {
    // Without an outer tag, the plain SEQUENCE tag of KeyInfo is expected.
    return decode(KeyInfo.TAG, istream);
  }

  public ASN1Value decode(Tag tag, InputStream istream) throws IOException, InvalidBERException {
    SEQUENCE seq = (SEQUENCE) decoders.decode(tag, istream);

    BIT_STRING extra = null;
    
    NodeHolder[] nhArray = CertIssuer.getHolders();

    ASN1Value extraTag = seq.elementAt(2);
    // The holder test does not change the result: extra ends equal to slot 2, or null when the bit
    // string is absent; the holder array matters again inside the KeyInfo constructor.
    if (nhArray != null || extraTag != null) {
        extra = (BIT_STRING) extraTag;
    }

    KeyInfo code = new KeyInfo(
                    (SEQUENCE) seq.elementAt(0),
                    (INTEGER) seq.elementAt(1),
                    extra);

    



    return code;
  }

}
