/*
 * Decodes a sequence that holds one Name and wraps it in a DirectoryName. tagMatch and the tagless
 * decode use DirectoryName's default tag, the universal SEQUENCE tag, so input written under
 * another tag must be read through decode(Tag, InputStream) with that tag.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.Name;

/**
 * Template decoding {@link DirectoryName}.
 */
public class DirectoryNameDecoder implements org.mozilla.jss.asn1.ASN1Template {

  private SEQUENCE.Template sequence = new SEQUENCE.Template();

  public DirectoryNameDecoder() {
    sequence.addElement(new Name.Template());
  }

  public boolean tagMatch(Tag tag) {
    return DirectoryName.getDefaultTag().equals(tag);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(DirectoryName.getDefaultTag(), istream);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException,
      IOException {
    SEQUENCE seq = (SEQUENCE) this.sequence.decode(tag, istream);
    Name name = (Name) seq.elementAt(0);
    return new DirectoryName(name);
  }
}
