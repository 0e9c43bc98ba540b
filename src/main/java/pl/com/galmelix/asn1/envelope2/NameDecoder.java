/*
 * Decodes a CertIssuer by reading a TaggedSequence under context tag [0], or under the tag given,
 * and wrapping it.
 */
package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Tag;

/**
 * CertIssuer decoder.
 */
public class NameDecoder implements ASN1Template {

  public boolean tagMatch(Tag tag) {
    return CertIssuer.TAG.equals(tag);
  }

  public ASN1Value decode(InputStream istream) throws IOException, InvalidBERException {
    return decode(CertIssuer.TAG, istream);
  }

  public ASN1Value decode(Tag tag, InputStream istream) throws IOException, InvalidBERException {
    // A new TaggedSequenceDecoder is created on every call, and the tag is passed to it unchanged.
    return new CertIssuer((TaggedSequence) new TaggedSequenceDecoder().decode(tag, istream));
  }

}
