/*
 * Checks the CertificateUtils helpers that build and check the signing-certificate attributes, in
 * the CertId form and in the CertIdV2 form with a chosen digest. It also checks the message-digest
 * attribute against a content hash. Each attribute is wrapped in a one-element SET and passed
 * through encoding and decoding first, as a verifier would receive it. A null result from
 * verifySignedAttributes means the attributes passed, and a failure comes back as an object
 * carrying a code.
 */
package pl.com.galmelix.x509.signing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.pkcs7.Attribute;
import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.asn1.DigestAttribute;
import pl.com.galmelix.asn1.SigningCertificateAttribute;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.x509.TestCertificates;
import stubs.TestCa;

/**
 * The signing-certificate attributes the signers write are recognised by the verifiers, and the message-digest
 * attribute is checked against the signed content.
 */
class CertificateUtilsTest {

    /**
     * Both certificates come from CAs named "Signer", so a match must rest on more than the name.
     */
    private static Certificate signer;
    private static Certificate other;

    @BeforeAll
    static void makeCertificates() throws Exception {
        signer = TestCertificates.jss(new TestCa("Signer").getCertificate());
        other = TestCertificates.jss(new TestCa("Signer").getCertificate());
    }

    /** Signed attributes as a verifier reads them from a signature. */
    private static SET attribute(String type, ASN1Value value) throws Exception {
        SET values = new SET();
        values.addElement(value);
        SET attributes = new SET();
        attributes.addElement(new Attribute(new OBJECT_IDENTIFIER(type), values));
        // Decoding with the Attribute template gives the parsed form that a signature reader gets,
        // instead of the objects built here.
        return (SET) ASN1Util.decode(new SET.OF_Template(Attribute.getTemplate()), ASN1Util.encode(attributes));
    }

    @Test
    void theSigningCertificateAttributeNamesOnlyTheSigningCertificate() throws Exception {
        SEQUENCE v1 = new SEQUENCE();
        v1.addElement(CertificateUtils.createCertId(signer));
        // The CertId is wrapped in a DigestAttribute under the first signing-certificate attribute
        // type; the second form below uses SHA-256 in its CertIdV2.
        SET essV1 = attribute("1.2.840.113549.1.9.16.2.12", new DigestAttribute(v1));
        assertTrue(CertificateUtils.verifySigningCertificateAttribute(essV1, signer));
        assertFalse(CertificateUtils.verifySigningCertificateAttribute(essV1, other));

        SEQUENCE v2 = new SEQUENCE();
        v2.addElement(CertificateUtils.createCertIdV2(signer, SupportedDigestAlgorithm.SHA256));
        SET essV2 = attribute("1.2.840.113549.1.9.16.2.47", new SigningCertificateAttribute(v2));
        assertTrue(CertificateUtils.verifySigningCertificateAttribute(essV2, signer));
        assertFalse(CertificateUtils.verifySigningCertificateAttribute(essV2, other));

        // A set with no signing-certificate attribute passes for any certificate.
        assertTrue(CertificateUtils.verifySigningCertificateAttribute(new SET(), other));
    }

    @Test
    void theMessageDigestAttributeMustHoldTheHashOfTheContent() throws Exception {
        // 32 bytes is the SHA-256 length; the first byte 1 makes this value differ from the
        // all-zero array used below.
        byte[] hash = new byte[32];
        hash[0] = 1;
        SET attributes = attribute("1.2.840.113549.1.9.4", new OCTET_STRING(hash));
        assertNull(CertificateUtils.verifySignedAttributes(attributes, null, hash, null, null));
        // The stored hash differs from the content hash, so the result carries code 1007.
        assertEquals(1007, CertificateUtils.verifySignedAttributes(attributes, null, new byte[32], null, null).getCode());
        // Without a message-digest attribute the same code 1007 comes back.
        assertEquals(1007, CertificateUtils.verifySignedAttributes(new SET(), null, hash, null, null).getCode());
    }
}
