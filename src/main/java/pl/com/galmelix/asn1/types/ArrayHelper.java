/*
 * Reads an Identifier in either of its two forms, choosing the form by the tag of the next
 * element.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Header;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

/**
 * Decoder for Identifier: a bare hash (OCTET STRING) or a sequence of algorithm and hash.
 */
public class ArrayHelper implements ASN1Template {

  private SEQUENCE.Template templates;

  public ArrayHelper() {
    templates = new SEQUENCE.Template();
    templates.addElement(AlgorithmIdentifier.getTemplate());
    templates.addElement(OCTET_STRING.getTemplate());
  }

  @Override
  public boolean tagMatch(Tag tag) {
    // Both forms match, so a single optional slot that uses this template accepts either form.
    return OCTET_STRING.TAG.equals(tag) || SEQUENCE.TAG.equals(tag);
  }

  @Override
  public ASN1Value decode(InputStream iStream) throws InvalidBERException, IOException {
    // lookAhead reads the next header without consuming it, so the chosen branch still sees the
    // full element.
    return decode(ASN1Header.lookAhead(iStream).getTag(), iStream);
  }

  @Override
  public ASN1Value decode(Tag tag, InputStream iStream) throws InvalidBERException, IOException {
    // Example: an element tagged OCTET STRING yields Identifier(null, hash), which encodes again
    // as the bare octet string. Any other tag goes to the SEQUENCE branch and fails there unless
    // the element really is an algorithm-and-hash sequence.
    if (OCTET_STRING.TAG.equals(tag)) {
      return new Identifier(null, (OCTET_STRING) OCTET_STRING.getTemplate().decode(tag, iStream));
    }
    SEQUENCE accum = (SEQUENCE) templates.decode(tag, iStream);
    return new Identifier((AlgorithmIdentifier) accum.elementAt(0), (OCTET_STRING) accum.elementAt(1));
  }

}
