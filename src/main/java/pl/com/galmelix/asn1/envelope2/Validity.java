package pl.com.galmelix.asn1.envelope2;

import org.mozilla.jss.pkix.primitive.Attribute;

/**
 * Decoder of one attribute ({@link Extension2}) of an {@link Envelope}.
 */
public class Validity extends Attribute.Template {
}
