/*
 * Decodes an envelope SEQUENCE of seven required elements, then an optional BIT STRING and an
 * optional SEQUENCE OF SEQUENCE OF ANY, and builds an Envelope from the decoded slots. The nested
 * ContextInfo decoding reads the shared holder array through CertIssuer.getHolders(). decode
 * itself reads that array to choose the last two constructor arguments. After building the
 * Envelope, decode may install a new two-slot holder array, which changes the shared state that
 * later decodes and constructors read.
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

import pl.com.galmelix.xml.NodeHolder;

/**
 * Envelope decoder.
 */

public class EnvelopeDecoder implements ASN1Template {
  private SEQUENCE.Template decoders;

  public EnvelopeDecoder() {
    decoders = new SEQUENCE.Template();
    decoders.addElement(new INTEGER.Template());
    decoders.addElement(new ContextInfoDecoder());
    decoders.addElement(new NameDecoder());
    decoders.addElement(new org.mozilla.jss.pkix.primitive.AlgorithmIdentifier.Template());
    decoders.addElement(new INTEGER.Template());
    decoders.addElement(new Issuer2());
    decoders.addElement(new SEQUENCE.OF_Template(new Validity()));
    decoders.addOptionalElement(new BIT_STRING.Template());
    decoders.addOptionalElement(new SEQUENCE.OF_Template(new SEQUENCE.OF_Template(org.mozilla.jss.asn1.ANY.getTemplate())));
  }

  public boolean tagMatch(Tag tag) {
    return Envelope.TAG.equals(tag);
  }

  public ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(Envelope.TAG, istream);
  }

  public ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException, IOException {
    // Slots follow template order; the code treats an absent optional element as a null slot.
    SEQUENCE seq = (SEQUENCE) decoders.decode(tag, istream);

    NodeHolder[] nhArray = CertIssuer.getHolders();

    BIT_STRING sigAlg = null;
    SEQUENCE extensions = null;

    // With holders, slot 8 is taken as the extensions and slot 7 is ignored, so sigAlg stays null.
    if (nhArray != null) {
      extensions = (SEQUENCE) seq.elementAt(8);
    } else if (seq.size() > 7) {
      // Without holders, slot 7 is sorted by its tag: a BIT STRING becomes sigAlg, a SEQUENCE
      // becomes the extensions, and any other value is dropped.
      ASN1Value issuerUniqueIDTag = seq.elementAt(7);
      if (issuerUniqueIDTag != null) {
        if (issuerUniqueIDTag.getTag().equals(BIT_STRING.TAG)) {
          sigAlg = (BIT_STRING) issuerUniqueIDTag;
        } else if (issuerUniqueIDTag.getTag().equals(SEQUENCE.TAG)) {
          extensions = (SEQUENCE) issuerUniqueIDTag;
        }
      }
      // A non-null slot 8 overrides extensions taken from slot 7; for example, a SEQUENCE in slot
      // 7 and another in slot 8 leave the slot 8 value.
      ASN1Value extensionsTag = seq.elementAt(8);
      if (extensionsTag != null) {
        extensions = (SEQUENCE) extensionsTag;
      }
    }

    // The casts of slots 2 and 5 need NameDecoder and Issuer2 to yield a CertIssuer and an
    // Extension; otherwise a ClassCastException is thrown.
    Envelope code = new Envelope(
                    (INTEGER) seq.elementAt(0),
                    (ContextInfo) seq.elementAt(1),
                    (CertIssuer) seq.elementAt(2),
                    (org.mozilla.jss.pkix.primitive.AlgorithmIdentifier) seq.elementAt(3),
                    (INTEGER) seq.elementAt(4),
                    (Extension) seq.elementAt(5),
                    (SEQUENCE) seq.elementAt(6),
                    sigAlg,
                    extensions);
    
      // The holder array is replaced only when NodeHolder has no root path; it is the same array
      // that the getHolders checks in this package read.
      if (NodeHolder.getRootPath() == null) {
          CertIssuer.setHolders(new NodeHolder[2]);
      }
      return code;
  }
}
