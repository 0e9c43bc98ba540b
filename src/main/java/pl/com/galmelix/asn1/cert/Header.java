package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * SEQUENCE of [0] version, the responder, the time it was produced, the
 * {@link ResponseEntry} list and [1] extensions. A header keeps the bytes it was
 * read from, so that the signature over them can be checked.
 */
public class Header implements org.mozilla.jss.asn1.ASN1Value {

  private byte[] encoded;

  private GeneralizedTime producedAt;

  private SEQUENCE entries;

  public Header(byte[] encoded, GeneralizedTime producedAt, SEQUENCE entries) {
    this.encoded = encoded;
    this.producedAt = producedAt;
    this.entries = entries;
  }

  public GeneralizedTime getProducedAt() {
    return producedAt;
  }

  public int getEntryCount() {
    return entries.size();
  }

  public ResponseEntry getEntry(int index) {
    return (ResponseEntry) entries.elementAt(index);
  }

  private static final HeaderDecoder DECODER = new HeaderDecoder();

  public Tag getTag() {
    return SEQUENCE.TAG;
  }

  public void encode(OutputStream ostream) throws IOException {
    ostream.write(encoded);
  }

  public void encode(Tag tag, OutputStream ostream) throws IOException {
    try {
      new ANY(encoded).encodeWithAlternateTag(tag, ostream);
    } catch (InvalidBERException e) {
      throw new IOException(e);
    }
  }

  public static HeaderDecoder getDecoder() {
    return DECODER;
  }

}
