package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * SEQUENCE of the {@link SignerInfo} of a certificate, its status
 * ({@link StartMarker} good, {@link EndMarker} unknown, or the revocation as read),
 * the time of this update, the explicitly tagged [0] time of the next update and
 * the explicitly tagged [1] extensions, both optional.
 */
public class ResponseEntry implements org.mozilla.jss.asn1.ASN1Value {

  /**
   * Kept separately for the getter; encode uses only the encoder sequence.
   */
  private SignerInfo signerInfo;

  private GeneralizedTime nextUpdate;

  /**
   * The encoded form is built once, in the constructor.
   */
  private SEQUENCE encoder = new SEQUENCE();

  public ResponseEntry(SignerInfo signerInfo, org.mozilla.jss.asn1.ASN1Value certStatus, GeneralizedTime thisUpdate,
      GeneralizedTime nextUpdate, ANY extensions) {
    this.signerInfo = signerInfo;
    encoder.addElement(signerInfo);
    // The status is written as given, so its own tag tells which status it is.
    encoder.addElement(certStatus);
    encoder.addElement(thisUpdate);
    this.nextUpdate = nextUpdate;
    // A null nextUpdate or null extensions is left out. Each one is wrapped in its own explicit
    // tag, so the decoder can tell them apart.
    if (nextUpdate != null)
      encoder.addElement(new EXPLICIT(Tag.get(0L), nextUpdate));
    if (extensions != null)
      encoder.addElement(new EXPLICIT(Tag.get(1L), extensions));
  }

  public SignerInfo getSignerInfo() {
    return signerInfo;
  }

  public GeneralizedTime getNextUpdate() {
    return nextUpdate;
  }

  private static final ResponseEntryDecoder DECODER = new ResponseEntryDecoder();

  public Tag getTag() {
    return SEQUENCE.TAG;
  }

  public void encode(OutputStream ostream) throws IOException {
    encode(getTag(), ostream);
  }

  public void encode(Tag tag, OutputStream ostream) throws IOException {
    encoder.encode(tag, ostream);
  }

  public static ResponseEntryDecoder getDecoder() {
    return DECODER;
  }
}
