package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * SEQUENCE of an explicitly tagged version [0] (DEFAULT 0, left out when it is the
 * default), an optional explicitly tagged name [1], the sequence of
 * {@link CertificateSeq} entries and optional explicitly tagged extensions [2].
 */
public class Envelope implements org.mozilla.jss.asn1.ASN1Value {

  public static final Tag tag = SEQUENCE.TAG;

  private SEQUENCE encoder = new SEQUENCE();

  public Envelope(INTEGER version, ANY name, SEQUENCE entries, SEQUENCE extensions) {
    // A null version and a version equal to the default 0 are both left out, because DER omits a
    // DEFAULT value; the two cases therefore encode alike.
    if (version != null && !version.equals(defaultVersion()))
      encoder.addElement(new EXPLICIT(Tag.get(0L), version));
    if (name != null)
      encoder.addElement(new EXPLICIT(Tag.get(1L), name));
    // The entries are always written, between the optional name and the optional extensions.
    encoder.addElement(entries);
    if (extensions != null)
      encoder.addElement(new EXPLICIT(Tag.get(2L), extensions));
  }

  /**
   * Returns a new instance on each call.
   */
  static INTEGER defaultVersion() {
    return new INTEGER(0L);
  }

  public Tag getTag() {
    return tag;
  }

  public void encode(OutputStream ostream) throws IOException {
    encode(tag, ostream);
  }

  public void encode(Tag tag, OutputStream ostream) throws IOException {
    encoder.encode(tag, ostream);
  }

  /**
   * Returns a new decoder on each call, where Header and ResponseEntry share one.
   */
  public static EnvelopeDecoder getDecoder() {
    return new EnvelopeDecoder();
  }

}
