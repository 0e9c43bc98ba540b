/*
 * Decodes a ContextInfo from BER in two steps. First a SEQUENCE template of three optional,
 * implicitly tagged elements is decoded: [0] key info, [1] a SEQUENCE OF attributes and [2] a
 * tagged record. Its three slots then go to the ContextInfo constructor, which reads
 * CertIssuer.getHolders() again to decide what it keeps.
 */
package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;

import pl.com.galmelix.asn1.Attributes2;
import pl.com.galmelix.xml.NodeHolder;

/**
 * ContextInfo decoder.
 */

public class ContextInfoDecoder implements ASN1Template {
  private SEQUENCE.Template decoders;

  public ContextInfoDecoder() {
    decoders = new SEQUENCE.Template();
    decoders.addOptionalElement(new Tag(0), new KeyInfoDecoder());
    decoders.addOptionalElement(new Tag(1), new SEQUENCE.OF_Template(new Attributes2()));
    decoders.addOptionalElement(new Tag(2), new TaggedRecordDecoder());
  }

  public boolean tagMatch(Tag tag) {
    return ContextInfo.TAG.equals(tag);
  }

  public ASN1Value decode(InputStream istream) throws IOException, InvalidBERException {
    return decode(ContextInfo.TAG, istream);
  }

  /**
   * The tag argument lets an enclosing template decode this value under an implicit tag;
   * decode(InputStream) passes the plain SEQUENCE tag.
   */
  public ASN1Value decode(Tag tag, InputStream istream) throws IOException, InvalidBERException {
    SEQUENCE seq = (SEQUENCE) decoders.decode(tag, istream);

    NodeHolder[] nhArray = CertIssuer.getHolders();

    KeyInfo keyInfo = null;
    SEQUENCE extensions = null;
    TaggedRecord signature = null;

    
    ASN1Value keyInfoTag = seq.elementAt(0);
    // Whether or not holders exist, each local ends up equal to its slot: when the test fails, the
    // slot is null and the local stays null.
    if (nhArray != null || keyInfoTag != null) {
      keyInfo = (KeyInfo) keyInfoTag;
    }
    ASN1Value extensionsTag = seq.elementAt(1);
    if (nhArray != null || extensionsTag != null) {
      extensions = (SEQUENCE) extensionsTag;
    }
    ASN1Value signatureTag = seq.elementAt(2);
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
