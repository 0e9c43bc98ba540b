/*
 * Builds a signed certificate envelope from an existing certificate file and prints a message when
 * its signature verifies. The main method decodes the input certificate, uses its issuer and
 * serial number for the context and issuer fields, and adds a validity extension and a name
 * extension to a DER SEQUENCE. createTbsCertificate wraps these in an Envelope. signCertificate
 * then hashes that encoding with SHA-512, signs the DigestInfo using the first key found by
 * loadKeyCertInfo, and checks the result against the same bytes. All literal text comes from the
 * lookupStrings table, filled once in the static initializer.
 */
package pl.com.galmelix.asn1.certgen;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.mozilla.jss.asn1.NULL;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

import pl.com.galmelix.asn1.Constants;
import pl.com.galmelix.asn1.GeneralName;
import pl.com.galmelix.asn1.attrcert.attributes.TimeRange;
import pl.com.galmelix.asn1.attrcert.attributes.ValidityInfo;
import pl.com.galmelix.asn1.attrcert.attributes.NameInfo;
import pl.com.galmelix.asn1.envelope2.CertIssuer;
import pl.com.galmelix.asn1.attrcert.ValidityPeriod;
import pl.com.galmelix.asn1.envelope2.Extension2;
import pl.com.galmelix.asn1.envelope2.SignedCertificate;
import pl.com.galmelix.asn1.envelope2.Envelope;
import pl.com.galmelix.asn1.envelope2.ContextInfo;
import pl.com.galmelix.asn1.envelope2.TaggedSequence;
import pl.com.galmelix.asn1.attrcert.UIID;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.SupportedSignatureAlgorithm;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.provider.file.FileKeyProvider;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.xml.NodeHolder;

/**
 * Instance methods keep no state. The static marker in ProviderSettings and the root path in
 * NodeHolder are read and set by both signCertificate and main.
 */
public class CertificateGenerator {

    /**
     * Each date is stored as a millisecond count shifted seventy years later. The two int
     * arguments are each multiplied by 1000, so a value of 200 becomes 200000.
     */
    private ValidityInfo createValidity(Date certBegin, Date certEnd, int postactual, int preactual) {
        // Cloning means the caller's dates, which main reuses for the envelope validity period,
        // are not shifted.
        Date signerBegin = (Date) certBegin.clone();
        Date signerEnd = (Date) certEnd.clone();
        signerBegin.setYear(signerBegin.getYear() + 70);
        signerEnd.setYear(signerEnd.getYear() + 70);

        // Absolute points carry a zero second field. Relative spans below carry a zero first
        // field.
        TimeRange start = new TimeRange(new INTEGER(signerBegin.getTime()), new INTEGER(0L), null);
        TimeRange signStart = new TimeRange(new INTEGER(signerEnd.getTime()), new INTEGER(0L), null);
        // The int product overflows for inputs above about 2147483.
        TimeRange postactualTime = new TimeRange(new INTEGER(0L), new INTEGER(postactual * 1000), null);
        TimeRange preactualTime = new TimeRange(new INTEGER(0L), new INTEGER(preactual * 1000), null);
        ValidityInfo validity = new ValidityInfo(start, postactualTime, preactualTime, signStart, null);
        return validity;  
    }
    
    /**
     * The name is parsed as a dotted object identifier. It goes into a one-element SEQUENCE as the
     * name list.
     */
    private NameInfo createNameInfo(String firmName, int preactual, int postactual) {
        OBJECT_IDENTIFIER name = new OBJECT_IDENTIFIER(firmName);
        // Each range takes its value from the other parameter. Together with the argument order in
        // main, the 500 passed as postactual_2 ends up in preactualTime as 500000.
        TimeRange preactualTime = new TimeRange(new INTEGER(0L), new INTEGER(postactual * 1000), null);
        TimeRange postactualTime = new TimeRange(new INTEGER(0L), new INTEGER(preactual * 1000), null);
        
        SEQUENCE seq = new SEQUENCE();
        seq.addElement(name);
        NameInfo nameInfo = new NameInfo(seq, postactualTime, preactualTime);
        return nameInfo;
    }
    
    /**
     * The certificate serial is a constant 1. The validity period uses the unshifted dates, and
     * the two trailing envelope fields are left null.
     */
    private Envelope createTbsCertificate(ContextInfo contextInfo, CertIssuer issuer, AlgorithmIdentifier signature, Date signerBegin, Date signerEnd, SEQUENCE certificateExtensions) {
        INTEGER serial = new INTEGER(1L);
        
        GeneralizedTime notBefore = new GeneralizedTime(signerBegin);
        GeneralizedTime notAfter = new GeneralizedTime(signerEnd);
        
        ValidityPeriod validity = new ValidityPeriod(notBefore, notAfter);
        // The current time in milliseconds fills the serial-number slot, so two runs normally
        // produce different encodings.
        INTEGER number = new INTEGER(new java.util.Date().getTime());
        
        Envelope certificate = new Envelope(
                serial, //version
                contextInfo, //contextInfo
                issuer, //issuer
                signature, //algorithm signature
                number, //serial number               
                validity, //validity date certificate
                certificateExtensions, //extensions
                null,
                null
             );
        
        return certificate;       
    }
    
    /**
     * The key store location comes from lookupStrings[7] and must be a valid URI.
     */
    public KeyCertInfo loadKeyCertInfo() {
        FileKeyProvider provider = new FileKeyProvider();
        try {
            ArrayList<URI> uris = new ArrayList<URI>();
            URI uri = new URI(lookupStrings[7]);
            uris.add(uri);
            provider.setSearchUris(uris);
            provider.open();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        List list = provider.getKeyCertList();
            
        // Returns the first entry. An empty list makes List.get throw IndexOutOfBoundsException.
        return (KeyCertInfo) list.get(0);
    }
    
    /**
     * The envelope is DER-encoded and hashed with SHA-512. The digest is wrapped in a PKCS#7
     * DigestInfo, which holds the algorithm OID with NULL parameters and the octet string, and
     * those DigestInfo bytes are passed to the private key's signData. The returned bytes are the
     * encoded SignedCertificate, whether or not verification succeeded.
     */
    public byte[] signCertificate(KeyCertInfo certInfo, Envelope certificate) throws Exception {
        int[] marker = ProviderSettings.getMarker();
        byte[] certInfoOctets;
        ByteArrayOutputStream certInfoByteArrayOutpus = new ByteArrayOutputStream();
        PublicProvider signatureProvider = new PublicProvider();
        boolean verifySignature;
        byte[] sourceData;        
        byte[] sourceHashData;
        OCTET_STRING sourceOctetString = null;
        AlgorithmIdentifier sourceDigestAlgorithm = null;
        org.mozilla.jss.pkcs7.DigestInfo signerInfo = null;
        byte[] signature = null;
        String password = lookupStrings[3];
        String keyPassword = lookupStrings[5];
        // The store and key passwords come from lookupStrings entries 3 and 5. They reach the
        // signer through PasswordContainer.
        ProviderSettings providerSettings = new ProviderSettings(password.toCharArray(), keyPassword.toCharArray());
        providerSettings.setKeyCertInfo(certInfo);
        PasswordContainer passwordContainer = new PasswordContainer(providerSettings);
        // The same encoded bytes are both hashed here and used later for verification, so the
        // envelope must not change between these steps.
        certificate.encode(certInfoByteArrayOutpus);
        certInfoOctets = certInfoByteArrayOutpus.toByteArray();
        sourceData = certInfoOctets;
        SupportedDigestAlgorithm digestAlgorithm = SupportedDigestAlgorithm.SHA512;
        sourceHashData = signatureProvider.hashMessage(sourceData, digestAlgorithm);
        // A fresh stream is required because reusing the old one would append the DigestInfo after
        // the envelope bytes.
        certInfoByteArrayOutpus = new ByteArrayOutputStream();
        sourceOctetString = new OCTET_STRING(sourceHashData);
        NULL moe = new NULL();
        sourceDigestAlgorithm = new AlgorithmIdentifier(digestAlgorithm.getOid(), moe);
        signerInfo = new org.mozilla.jss.pkcs7.DigestInfo(sourceDigestAlgorithm, sourceOctetString);
        signerInfo.encode(certInfoByteArrayOutpus);
        byte[] tbsCertificateOctets = certInfoByteArrayOutpus.toByteArray();
        signature = certInfo.getPrivateProvider().signData(tbsCertificateOctets, digestAlgorithm, certInfo, passwordContainer);
        // The algorithm identifier placed next to the signature is the envelope's own signature
        // field, taken from lookupStrings[6] in main, not the SHA-512 constant.
        SignedCertificate signedCertificate = new SignedCertificate(certificate, certificate.getSignature(), signature);
        ByteArrayOutputStream completeCertInfoOctetsStream = new ByteArrayOutputStream();
        signedCertificate.encode(completeCertInfoOctetsStream);
        SupportedSignatureAlgorithm signatureAlgorithm = SupportedSignatureAlgorithm.SHA2_512withRSA;
        
        // Verification runs on the raw envelope encoding with SHA-512/RSA against the decoded
        // certificate held by certInfo. It recomputes the hash independently of the DigestInfo
        // built above.
        verifySignature = signatureProvider.verifySignature(
            sourceData,
            signedCertificate.getSignatureValue(),
            signatureAlgorithm,
            certInfo.getCertDecoded(),
            null
        );
        try {
            // Only a successful check prints anything. A false result is silent and does not stop
            // the return.
            if (verifySignature) {
                System.out.println(lookupStrings[0]);
            }
        } catch (Exception exception) {
            throw wrapException(exception);            
        }
        try {
            byte[] signedCertificateOctets = completeCertInfoOctetsStream.toByteArray();
            // When no root path is set, the shared marker is replaced by an array of three zeros.
            if (NodeHolder.getRootPath() == null) {
                ProviderSettings.setMarker(new int[3]);
            }
            return signedCertificateOctets;
        } catch (Exception exception) {
            throw wrapException(exception);            
        }
    }
    
    /**
     * Prints the start time. It then builds the envelope from the certificate file named by
     * lookupStrings[4], signs it with the loaded key, and prints lookupStrings[8] at the end.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(System.currentTimeMillis());
        // The marker is read before signing, because signCertificate may replace it. The later
        // null check uses this earlier value.
        int[] marker = ProviderSettings.getMarker();
        CertificateGenerator theCertificateGenerator = new CertificateGenerator();
        String inputFileName = lookupStrings[4];
        byte[] certPlainDataOctets = DataReader.readFromFile(inputFileName);
        KeyCertInfo certInfo = new KeyCertInfo();
        certInfo.setCert(certPlainDataOctets);
        Certificate cert = certInfo.getCertDecoded();
        // Choice 4 is given the input certificate's issuer name.
        GeneralName xName = new GeneralName(4, cert.getInfo().getIssuer()); //issuer
        SEQUENCE seq = new SEQUENCE();
        seq.addElement(xName);
        
        // The UIID pairs that issuer with the input certificate's serial number. This ties the new
        // envelope to the certificate that was read.
        UIID uiid = new UIID(seq, cert.getInfo().getSerialNumber(), null);
        
        ContextInfo contextInfo = new ContextInfo(uiid, null, null); //contextInfo
                
        Certificate cert2 = certInfo.getCertDecoded();
        GeneralName xName2 = new GeneralName(4, cert2.getInfo().getIssuer()); //issuer

        SEQUENCE seq2 = new SEQUENCE();
        seq2.addElement(xName2);
        TaggedSequence taggedSequence = new TaggedSequence(seq2, null, null);
        CertIssuer issuer = new CertIssuer(taggedSequence);
        
        String oid1 = lookupStrings[6];
        AlgorithmIdentifier signature = new AlgorithmIdentifier(new OBJECT_IDENTIFIER(oid1)); //algorithm signature
        
        // The certificate is valid for one day from now. Date.setDate rolls into the next month
        // when the day overflows, so the 31st plus one gives the 1st.
        Date signerBegin = new Date(); //issue date
        Date signerEnd = (Date) signerBegin.clone();
        signerEnd.setDate(signerBegin.getDate() + 1);
        
        int postactual_1 = 200;
        int preactual_1 = 100;

        int postactual_2 = 500;
        int preactual_2 = 100;

        // Each extension holds its single value in a SET, keyed by an object identifier.
        SET bitDateTimeValues = new SET();
        bitDateTimeValues.addElement(theCertificateGenerator.createValidity(signerBegin, signerEnd, postactual_1, preactual_1));
        Extension2 bitDateTime = new Extension2(new OBJECT_IDENTIFIER(Constants.VALIDITY_EXTENSION_OID), bitDateTimeValues);
        SET certNameValues = new SET();
        certNameValues.addElement(theCertificateGenerator.createNameInfo(lookupStrings[2], postactual_2, preactual_2));
        // Both the extension OID and the name OID come from the lookup table, at entries 1 and 2.
        Extension2 certNameList = new Extension2(new OBJECT_IDENTIFIER(lookupStrings[1]), certNameValues);        
                
        SEQUENCE certificateExtensions = new SEQUENCE();
        certificateExtensions.addElement(bitDateTime);
        certificateExtensions.addElement(certNameList);
        
        // Extensions appear in the envelope in insertion order: validity first, then names.
        Envelope certificate = theCertificateGenerator.createTbsCertificate(contextInfo, issuer, signature, signerBegin, signerEnd, certificateExtensions);
        
        KeyCertInfo certPrivateKeyInfo = theCertificateGenerator.loadKeyCertInfo();
        byte[] signedCertificateOctets = theCertificateGenerator.signCertificate(certPrivateKeyInfo, certificate);

        try {
                System.out.println(lookupStrings[8]);
                // The root path is set only if a marker existed when main started.
                if (marker != null) {
                    NodeHolder.setRootPath("");
                }
        } catch (Exception exception) {
            throw wrapException(exception);            
        }
    }

    /**
     * Returns the exception unchanged, so callers rethrow the original exception.
     */
    private static Exception wrapException(Exception exception) {
        return exception;
    }

    /**
     * Holds nine entries, indexed directly by the methods above. It is assigned once when the
     * class loads.
     */
    private static final String[] lookupStrings;

    // Decodes the XOR-obfuscated lookup strings, stored as length-prefixed chunks in two parts
    static {
        // The array has nine slots. Decoded chunks beyond that would throw
        // ArrayIndexOutOfBoundsException.
        String[] strings = new String[9];
        int pos = 0;
        String string = "";
        int length = "".length();
        // This is the length of the first chunk in the first part. Later chunk lengths are read
        // from the character that precedes each chunk.
        char size = '\u0012';
        int off = -1;
        int key = 106;
        boolean secondPart = false;
        while (true) {
            // Advances past the length character, which starts at -1 so the first chunk begins at
            // index 0.
            off = off + 1;
            char[] chars = string.substring(off, off + size).toCharArray();
            int j = 0;
            do {
                int i;
                // The XOR mask cycles through seven values by position within the chunk. For
                // example, position 8 gives 8 % 7 = 1, so i = 16, and with key 106 the mask is 106
                // ^ 16 = 122.
                switch (j % 7) {
                    case 0:
                        i = 81;
                        break;
                    case 1:
                        i = 16;
                        break;
                    case 2:
                        i = 88;
                        break;
                    case 3:
                        i = 87;
                        break;
                    case 4:
                        i = 33;
                        break;
                    case 5:
                        i = 14;
                        break;
                    default:
                        i = 114;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ i));
                j++;
            } while (j < chars.length);
            strings[pos++] = new String(chars).intern();
            // Moves to the next length character while input remains. The loop's increment then
            // skips that character.
            if ((off += size) < length) {
                size = string.charAt(off);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Switches once to the second part, which uses its own key and first-chunk length. The
            // loop breaks after that part ends.
            string = "";
            length = "".length();
            size = 'H';
            off = -1;
            key = 43;
            secondPart = true;
        }
        lookupStrings = strings;
    }

}
