/*
 * Builds a record from one identifier three times, replaces the middle part through setSecond, and
 * requires its DER bytes to equal those of a record constructed directly with the new middle part.
 */
package pl.com.galmelix.asn1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

/**
 * A record changed through its setters encodes what the getters give.
 */
class ThreePartRecordTest {

    @Test
    void setterChangesTheEncoding() {
        AlgorithmIdentifier sha1 = new AlgorithmIdentifier(new OBJECT_IDENTIFIER("1.3.14.3.2.26"));
        AlgorithmIdentifier sha256 = new AlgorithmIdentifier(new OBJECT_IDENTIFIER("2.16.840.1.101.3.4.2.1"));
        ThreePartRecord record = new ThreePartRecord(sha1, sha1, sha1);
        record.setSecond(sha256);
        // Comparing the encodings checks what is actually written out, not only what the getter
        // returns after the setter.
        assertArrayEquals(ASN1Util.encode(new ThreePartRecord(sha1, sha256, sha1)), ASN1Util.encode(record));
    }
}
