/*
 * Verifies one PDF signature field against its PKCS#7 SignerInfo. Validation data stored in the
 * document for that signature (certificates, CRLs and OCSP responses) is merged into the shared
 * local store. The digest of the signed byte ranges is recomputed and the cryptographic signature
 * is checked, either directly or over the signed attributes. The verification date is then taken
 * from later document timestamps or from the signature's own timestamp attributes, and the signing
 * certificate is validated at that date. Failures are reported through the inherited
 * errorMessage/errorCode fields, details go into result, and settings and the local store live in
 * properties. When the requested signature type calls for it, the document is re-stamped through
 * signFile or signBytes.
 */
package pl.com.galmelix.x509.signing;

import com.lowagie.text.pdf.PdfDictionary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkcs7.SignerInfo;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.SignedDataTemplate;
import pl.com.galmelix.crypto.common.utils.CodedException;
import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.common.utils.Log;
import pl.com.galmelix.crypto.common.utils.PdfSignatureHandler;
import pl.com.galmelix.crypto.common.utils.SignedDocument;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.SupportedSignatureAlgorithm;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.properties.internal.SdkSettings;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.util.Tupple;
import pl.com.galmelix.x509.CertVerifier;
import pl.com.galmelix.x509.TimeStampClient;
import pl.com.galmelix.x509.X509CodedException;
import pl.com.galmelix.x509.X509ErrorException;

/**
 * It checks probably only one signature on PDF document
 */
public class
        SignedPdfVerifier
        extends SignatureVerifier {

    /**
     * Thirteen decoded texts looked up by fixed index (0 to 12) below, used as message keys, error
     * prefixes and OID strings; the array is filled once by the static initializer before any
     * instance runs.
     */
    private static final String[] resourceStrings;

    static {
        // The array size must cover the segments produced by both unpack calls together, or
        // unpackResourceStrings would write past its end.
        String[] strings = new String[13];
        // The first call starts at slot 0 and returns the next free slot, so the second call
        // appends its segments after the first batch and uses its own first length and key.
        int count = unpackResourceStrings("", 26, 48, strings, 0);
        unpackResourceStrings("", 15, 37, strings, count);
        resourceStrings = strings;
    }

    /**
     * Unpacks encoded strings; every segment after the first one is preceded
     * by a character holding its length.
     */
    private static int unpackResourceStrings(String packed, int firstLength, int key,
            String[] target, int index) {
        // The packed format gives the first segment's length as a parameter; every later segment
        // is preceded by one char whose code is its length. For example, firstLength 3 over "abc"
        // + (char) 2 + "de" yields "abc", reads length 2, yields "de", then stops because position
        // 6 equals the packed length.
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decodeResourceString(packed.substring(position, position + length), key);
            position += length;
            // Returns the index just after the last slot written, which the caller uses as the
            // start for the next batch.
            if (position >= packed.length()) {
                return index;
            }
            // The length char is consumed here and skipped by the increment below, so the next
            // substring starts at the segment's first real character.
            length = packed.charAt(position);
            position++;
        }
    }

    /**
     * Each char is XORed with the key combined with one of seven masks chosen by position modulo
     * 7, so position 8 uses the same mask as position 1. Because XOR undoes itself, the same
     * routine both encodes and decodes a segment. The result is interned, so equal decoded texts
     * share one String instance.
     */
    private static String decodeResourceString(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    /**
     * Constectors of class.
     */
    public SignedPdfVerifier() {
        super();
    }

    /**
     * Clears the inherited error state, takes the signing certificate out of the SignerInfo with
     * ASN1Utils, and delegates all checks to verifyWithCertificate for the named field.
     */
    public boolean verify(SignerInfo signerInfo,
            String fieldName, PdfSignatureHandler pdfsc)
            throws PasswordException,
            ProviderException,
            IOException,
            InvalidBERException,
            NoSuchFieldException,
            URISyntaxException,
            TransportException,
            X509ErrorException,
            X509CodedException,
            CodedException,
            NoSuchAlgorithmException {
        errorMessage = "";
        errorCode = -1;

        Certificate cert = ASN1Utils.extractSigningCertificate(signerInfo);
        return verifyWithCertificate(signerInfo, cert, fieldName, pdfsc);
    }

    /**
     * Runs the full check for one field. It returns false with errorMessage/errorCode set when a
     * check fails: 1007 for a content/digest mismatch, a code from the signed-attribute check,
     * 1009 for a bad signature, 1039 for a signing-certificate attribute mismatch, and 1002 for an
     * invalid certificate. It throws CodedException 2999 when the field's dictionary is missing or
     * its digest algorithm cannot be instantiated.
     */
    public boolean verifyWithCertificate(SignerInfo signerInfo,
            Certificate cert, String fieldName,
            PdfSignatureHandler pdfhl)
            throws IOException,
            CodedException,
            NoSuchFieldException,
            NoSuchAlgorithmException, InvalidBERException {

        errorMessage = "";
        errorCode = -1;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        signerInfo.encode(bos);

        // Step 3 covers the cryptographic check; finishStep(3) is reached only after the signature
        // and attribute checks have passed.
        startStep(3);
        boolean isNewLocalStore = false;
        // zdobycie certyfikatow, listy CRL i odpowiedzi OCSP z dokumentu
        String name = pdfhl.sha1Hex(pdfhl.getSignatureContents(fieldName));
        // The lookup key is the hex SHA-1 of this field's raw signature contents, so the three
        // lists retrieved here belong to this signature alone.
        List certsFromSignedData = pdfhl.getCertificatesForSignature(name);
        List crlsFromSignedDate = pdfhl.readVriCrlsOrEmpty(name);
        List ocspFromSignedData = pdfhl.getOcspsForSignature(name);
        // Captured before any merging and later handed to verifyTimeStamp and to the final
        // certVerifier.verifyCertificate call.
        LocalStore localStore = this.properties.getLocalStore();

        // tutaj bedziemy budowali localstora, ktory nastepnie podepniemy do property
        LocalStore computedLocalStoreFromSignedData = null;
        // dodaj certyfikaty do localSTORA
        if (certsFromSignedData.size() > 0) {
            // Document CRLs and OCSP responses are merged only when the document also carries
            // certificates for this signature; with zero certificates they are ignored.
            // isNewLocalStore records that document-supplied data is now in use, which later
            // decides whether revocation values are checked.
            computedLocalStoreFromSignedData = LocalStore.prepareLocalStore(certsFromSignedData, ocspFromSignedData, crlsFromSignedDate, verificationContext, null);
            this.properties.getLocalStore().add(computedLocalStoreFromSignedData);
            isNewLocalStore = true;
        }

        // A null result means details are not collected. Unless the settings ask for a crypto-only
        // check, a certificate path is built from cert through the local store at the verifying
        // date, and the store is first extended from the TSL when the SDK enables it.
        if (this.result != null) {
            if (!this.properties.isPerformOnlyCryptoVerification()) {
                if (SdkSettings.isUseTSL()) {
                    LocalStore.buildFromTSL(this.properties.getLocalStore(), cert,
                            this.properties.getVerifyingDate());
                }
                CertificateInfoWrapper[] certPath = ASN1Utils.buildCertPath(cert,
                        this.properties.getLocalStore(), wrapperFactory,
                        this.properties.getVerifyingDate());
                this.result.setCertPath(certPath);
            }
            this.result.setVerifyingLocalStore(this.properties.getLocalStore());
            this.result.setSigningCertificate(cert);
        }

        // When the caller supplied no signed-data buffer, the data location of the first reference
        // wrapper is recorded as the signed data, provided there is at least one wrapper and a
        // result.
        if (this.properties.getSignedDataBuffer() == null) {
            List referenceWrappers = this.properties.getReferenceWrappers();
            if (referenceWrappers != null && referenceWrappers.size() > 0 && this.result != null) {
                this.result.setSignedData(this.properties.getReferenceWrappers().get(0).getDataLocation());
            }
        }
        // Both algorithms come from the SignerInfo identifiers; the digest algorithm's string form
        // is what MessageDigest.getInstance receives here and below.
        SupportedDigestAlgorithm digestAlgorithm
                = SupportedDigestAlgorithm.fromOid(signerInfo.getDigestAlgorithmIdentifer().getOID());
        SupportedSignatureAlgorithm signatureAlgorithm
                = SupportedSignatureAlgorithm.fromAlgorithmIdentifier(signerInfo.getDigestEncryptionAlgorithmIdentifier());
        PdfDictionary pdfDictionary = pdfhl.findSignatureDictionary(fieldName);
        if (pdfDictionary == null) {
            // The field name is appended to the resourceStrings[4] prefix so the failing field
            // appears in the message.
            throw new CodedException(resourceStrings[4] + fieldName, 2999);
        }
        // oblicz skrot z podpisanej czesci dokumentu
        byte[] digest = null;
        // The digest covers the signed parts of the document as selected from the signature
        // dictionary; an unknown algorithm name becomes CodedException 2999.
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm.toString());
            pdfhl.updateDigestWithRanges(messageDigest, pdfDictionary);
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException ex) {
            throw new CodedException(resourceStrings[1] + fieldName, 2999);
        }

        // Both calls write what they find about the field into result before any pass/fail
        // decision is made.
        pdfhl.checkSignatures(fieldName, this.result);
        pdfhl.readSigningReason(pdfDictionary, this.result);
        // When the dictionary yields embedded signed content, that content must equal the computed
        // document digest byte for byte. The digest is then replaced by the hash of that content,
        // so the signed attributes are checked against H(D) rather than D, where D is the document
        // hash.
        byte[] signedData = pdfhl.extractSignedContent(pdfDictionary);
        byte[] bjssDgst = null;
        if (signedData != null) {
            bjssDgst = signedData;

            // Mismatch example: a document hash D of 32 bytes compared with 20 bytes of content
            // fails here with code 1007 before any signature is checked.
            if (!CommonUtils.compareBuffers(digest, signedData)) {
                errorMessage = MessageManager.getMessage(resourceStrings[10]);
                errorCode = 1007;
                return false;
            }
            // skrot z zawartosci podpisanej, porownywany z atrybutami podpisanymi
            MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm.toString());

            messageDigest.update(signedData);
            digest = messageDigest.digest();
        }

        byte[] signedAttributesBytes = null;
        // Without signed attributes the signature is checked over the data itself; with them,
        // verifySignedAttributes first checks the attributes against the digest and returns a
        // non-null VerifyResult only on failure, whose message and code are copied here.
        SET signedAttributes = signerInfo.getAuthenticatedAttributes();
        if (signedAttributes == null) {
            signedAttributesBytes = null;
        } else {
            VerifyResult verifyResult = CertificateUtils.verifySignedAttributes(signedAttributes, this.result, digest, this.properties, wrapperFactory);
            if (verifyResult != null) {
                errorMessage = verifyResult.getMessage();
                errorCode = verifyResult.getCode();
                return false;
            }
            // In this branch the DER encoding of the attribute set is the byte sequence the
            // signature value covers.
            signedAttributesBytes = ASN1Util.encode(signedAttributes);
        }
        byte[] signature = signerInfo.getEncryptedDigest();
        boolean ok = false;
        Log.log(MessageFormat.format(MessageManager.getMessage(resourceStrings[11]),
                signatureAlgorithm.toString()));
        // The raw-signature path feeds the verifier either the embedded content, when it was
        // found, or the document's signed parts directly.
        if (signedAttributesBytes == null) {
            try {
                Signature verifySignature = initVerifySignature(cert, signatureAlgorithm);
                if (bjssDgst != null) {
                    verifySignature.update(bjssDgst);
                } else {
                    pdfhl.updateSignatureWithRanges(verifySignature, pdfDictionary);
                }
                // A SignatureException from the declared algorithm triggers a second attempt with
                // the RSA algorithm matching the digest. Digests other than SHA-1 and
                // SHA-256/384/512 leave ok false, as do any other exceptions.
                ok = verifySignature.verify(signature);
            } catch (SignatureException ex) {
                // ponowna proba z algorytmem RSA odpowiadajacym algorytmowi skrotu
                try {
                    Signature verifySignatureNew = null;
                    if (digestAlgorithm == SupportedDigestAlgorithm.SHA1) {
                        verifySignatureNew = initVerifySignature(cert, SupportedSignatureAlgorithm.SHA1withRSA);
                    } else if (digestAlgorithm == SupportedDigestAlgorithm.SHA256) {
                        verifySignatureNew = initVerifySignature(cert, SupportedSignatureAlgorithm.SHA2_256withRSA);
                    } else if (digestAlgorithm == SupportedDigestAlgorithm.SHA384) {
                        verifySignatureNew = initVerifySignature(cert, SupportedSignatureAlgorithm.SHA2_384withRSA);
                    } else if (digestAlgorithm == SupportedDigestAlgorithm.SHA512) {
                        verifySignatureNew = initVerifySignature(cert, SupportedSignatureAlgorithm.SHA2_512withRSA);
                    }
                    if (verifySignatureNew != null) {
                        if (bjssDgst != null) {
                            verifySignatureNew.update(bjssDgst);
                        } else {
                            pdfhl.updateSignatureWithRanges(verifySignatureNew, pdfDictionary);
                        }
                        ok = verifySignatureNew.verify(signature);
                    }
                } catch (Exception e1) {
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                // With signed attributes the inherited verifySignature helper checks the encoded
                // attributes using both the signature and digest algorithms.
                ok = verifySignature(signedAttributesBytes, signature,
                        signatureAlgorithm, cert, digestAlgorithm);
            } catch (ProviderException ex) {
                throw ex;
            }
        }
        // Without signed attributes a failed check ends here with code 1009. With them, the set is
        // re-encoded under the tag it reports through getTag and verified once more, covering
        // signers whose bytes were produced under that tag. A second failure gives code 1009 with
        // a different message key.
        if (!ok) {
            if (signedAttributes == null) {
                errorMessage = MessageManager.getMessage(resourceStrings[6]);
                errorCode = 1009;
                return false;
            }
            // ponowna weryfikacja atrybutow zakodowanych z ich wlasnym znacznikiem
            ByteArrayOutputStream attributesStream = new ByteArrayOutputStream();
            signedAttributes.encode(signedAttributes.getTag(), attributesStream);
            byte[] encodedAttributes = attributesStream.toByteArray();
            boolean attributesVerified = verifySignature(encodedAttributes, signature,
                    signatureAlgorithm, cert, digestAlgorithm);
            if (!attributesVerified) {
                errorMessage = MessageManager.getMessage(resourceStrings[9]);
                errorCode = 1009;
                return false;
            }
        }
        String msg = MessageFormat.format(MessageManager.getMessage(resourceStrings[2]),
                signatureAlgorithm.toString());
        Log.log(msg);
        finishStep(3);
        // Compares the signing certificate with the certificate reference carried in the signed
        // attributes; a false result gives code 1039.
        boolean validSignedAttributes = CertificateUtils.verifySigningCertificateAttribute(signedAttributes, cert);
        if (!validSignedAttributes) {
            errorMessage = MessageManager.getMessage(resourceStrings[0]);
            errorCode = 1039;
            return false;
        }

        // The verifier starts at the configured verifying date; the timestamp handling below
        // overwrites that date with each validated timestamp's time.
        Date signatureDate = this.properties.getVerifyingDate();
        CertVerifier certVerifier
                = new CertVerifier(this.properties, verificationContext, signatureDate, result);

        // An explicit timestamp id selects one unsigned attribute by index; the setting is parsed
        // as a decimal int, so a non-numeric value throws NumberFormatException.
        if (this.properties.getTimeStampId() != null) {
            int id = Integer.parseInt(this.properties.getTimeStampId());
            verifyTimeStamp(signerInfo, id, certVerifier, signature,
                    this.properties.getLocalStore());
        } else {
            // Field order decides whether a document timestamp follows. For the list [Sig1, Ts1]
            // with fieldName Sig1, lastIndexOf gives 0, the size 2 exceeds 1, and Ts1 is checked:
            // a non-PKCS#7 field there counts as a timestamp. An unknown name gives -1, so the
            // first field is checked instead.
            signatureDate = this.properties.getVerifyingDate();
            boolean isTimestamp = false;
            List lists = pdfhl.getSignedDocuments();
            List getLists = new ArrayList();

            for (int i = 0; i < lists.size(); i++) {
                getLists.add(((SignedDocument) lists.get(i)).getName());
            }

            int indexOfSignature = getLists.lastIndexOf(fieldName);

            if ((getLists.size() > indexOfSignature + 1)) {
                String nameOfTimestamp = (String) getLists
                        .get(indexOfSignature + 1);
                if (!pdfhl.isPkcs7Signature(nameOfTimestamp)) {
                    isTimestamp = true;
                }
            }

            if (isTimestamp) {
                // Every non-PKCS#7 field is decoded and keyed by its extracted date in a TreeMap,
                // so the loop below visits timestamps from oldest to newest. Fields that fail to
                // decode are skipped, and two timestamps with the same date keep only the
                // later-inserted one.
                List timeStampsTypeIdList = pdfhl.getNonPkcs7SignedFieldNames();
                // teraz z tej listy zrobic liste znaczaca date dodania znacznika czasu
                Map<Date, Tupple<String, byte[]>> timestampsAndDatesOfAdding = new TreeMap<Date, Tupple<String, byte[]>>();
                // kolekcja typu key=data, wartosc: id oraz content timestampa;
                // za pomoca timestamp client wyciagnij date stworzenia

                TimeStampClient tsc = new TimeStampClient(
                        this.properties.getTimeStampingProperties(), timeStampContext);
                for (String id : (List<String>) timeStampsTypeIdList) {
                    // pobierz wartosc i sparsuj do ContentInfo
                    Date ft = null;
                    byte[] contentsOfTimeStamp = pdfhl.getSignatureContents(id);
                    ContentInfo contentInfoOfSignature = null;
                    try {
                        contentInfoOfSignature = (ContentInfo) ASN1Utils
                                .decode(ContentInfo.getTemplate(),
                                        contentsOfTimeStamp);
                    } catch (Exception e) {
                        // zle dane
                    }

                    if (contentInfoOfSignature == null) {
                        continue;
                    }
                    ft = TimeStampClient.extractDate(contentInfoOfSignature);
                    timestampsAndDatesOfAdding.put(ft, new Tupple<String, byte[]>(id, contentsOfTimeStamp));
                }
                // skompletowane mapki daty->tupple<idtimestampa,dane> - przejdz przez kolejne timestampy
                boolean isLocaStoreInjected2 = true;
                // Each timestamp is validated strictly against the digest of its own field's
                // signed parts, and each result becomes the verifier's date, so after the loop the
                // date is that of the newest timestamp.
                for (Map.Entry<Date, Tupple<String, byte[]>> dateAndTimestampData : timestampsAndDatesOfAdding.entrySet()) {

                    Tupple<String, byte[]> timestampData = dateAndTimestampData.getValue();
                    String timestampFieldName = timestampData.getValue1();
                    byte[] timestampDataValue = timestampData.getValue2();

                    // Unlike the first pass, decoding errors here are not caught and propagate out
                    // of the method.
                    ContentInfo contentInfo = (ContentInfo) ASN1Util.decode(ContentInfo.getTemplate(), timestampDataValue);
                    SignedData jsigned = (SignedData) contentInfo.getInterpretedContent();

                    ContentInfo signedContentInfo = jsigned.getContentInfo();

                    // The encapsulated content is decoded as an OCTET STRING, and its bytes are
                    // parsed with SignedDataTemplate; the hash algorithm named in the message
                    // imprint chooses the digest for this field.
                    OCTET_STRING octet = (OCTET_STRING) signedContentInfo.getContent().decodeWith(OCTET_STRING.getTemplate());
                    byte[] content = octet.toByteArray();

                    SignedDataTemplate signedDataTemplate = (SignedDataTemplate) ASN1Util.decode(SignedDataTemplate.getTemplate(), content);
                    AlgorithmIdentifier algorithmIdentifier
                            = signedDataTemplate.getMessageImprint().getHashAlgorithm();

                    PdfDictionary dic = pdfhl.findSignatureDictionary(timestampFieldName);
                    MessageDigest messageDigest = MessageDigest.getInstance(
                            SupportedDigestAlgorithm.fromOid(algorithmIdentifier.getOID()).toString());
                    pdfhl.updateDigestWithRanges(messageDigest, dic);
                    byte[] timestampDigest = messageDigest.digest();

                    LocalStore timestampLocalStore = this.properties.getLocalStore();
                    // The oldest timestamp is validated with revocation values switched off and
                    // sets the result's time source to 0 and its time-stamping wrapper. The loop
                    // then skips the per-timestamp validation data lookup for it.
                    if (isLocaStoreInjected2) {
                        // pierwszy znacznik czasu sprawdzany bez revocation values
                        this.properties.setVerifyWithRevocationValues(false);
                        isLocaStoreInjected2 = false;
                        signatureDate = tsc.getTimeStampDateFromBytesStrict(timestampDataValue, timestampDigest, certVerifier, timestampLocalStore);

                        certVerifier.setVerifyingDate(signatureDate);

                        if (this.result != null) {
                            this.result.setTimeSource(0);
                            this.result.setTimeStampingWrapper(
                                    ASN1Utils.createTimeStampingWrapper(timestampDataValue,
                                            this.properties.getLocalStore(), wrapperFactory));
                        }
                        continue;
                    }
                    // ta czesc ponizej jest potrzebna tylko ze wzgledu na robienie
                    // weryfikacji revocation values

                    //string klucz pliku
                    String timestampFieldKey = pdfhl.sha1Hex(timestampDataValue);
                    // przeczytaj co dodal do tego timestampa
                    List certsFromRevData = pdfhl.getCertificatesForSignature(timestampFieldKey);
                    List crlsFromRevData = pdfhl.readVriCrlsOrEmpty(timestampFieldKey);
                    List ocspFromRevData = pdfhl.getOcspsForSignature(timestampFieldKey);
                    if (certsFromRevData.size() > 0) {
                        LocalStore computedLocalStoreFromRevData
                                = LocalStore.prepareLocalStore(certsFromRevData, ocspFromRevData,
                                        crlsFromRevData, verificationContext, null);
                        // dodanie do lsota weryfikacyjnego nowopobranych rzeczy
                        this.properties.getLocalStore().add(computedLocalStoreFromRevData);
                        isNewLocalStore = true;
                        // dodaj rev wartosci
                        this.properties.setVerifyWithRevocationValues(true);
                    } else {
                        this.properties.setVerifyWithRevocationValues(false);
                    }
                    signatureDate = tsc.getTimeStampDateFromBytesStrict(timestampDataValue, timestampDigest, certVerifier, timestampLocalStore);

                    certVerifier.setVerifyingDate(signatureDate);
                }
                // After the loop, revocation checking is switched back on if any document-supplied
                // data was merged, whether for the signature or for a timestamp.
                if (isNewLocalStore) {
                    this.properties.setVerifyWithRevocationValues(true);
                }

                // The signature's own unsigned timestamp attributes are checked as well, against
                // the store captured before the merging.
                verifyTimeStamp(signerInfo, null, certVerifier, signature,
                        localStore);
            } else {
                // bez znacznika czasu dane weryfikacyjne z dokumentu nie sa uzywane
                isNewLocalStore = false;
            }
        }
        startStep(4);
        // When no document data is in use, the date falls back to the configured verifying date;
        // if that is null, the verifier keeps whatever date it already holds.
        if (!isNewLocalStore) {
            signatureDate = this.properties.getVerifyingDate();

            if (signatureDate != null) {
                certVerifier.setVerifyingDate(signatureDate);
            }
        }

        if (this.result != null) {
            this.result.setTime(signatureDate);
        }
        boolean isCertificateValid
                = certVerifier.validateSigningCertificate(cert);
        // The message gets the subject in RFC 2253 form, or an empty string when conversion throws
        // a RuntimeException, plus the date used; the code is 1002.
        if (!isCertificateValid) {
            String dirString = "";
            try {
                dirString = JssExtras.getRFC2253(cert.getInfo().getSubject());
            } catch (RuntimeException ex) {
            }

            String errorMsg = MessageFormat.format(MessageManager.getMessage(
                    resourceStrings[7]), dirString, signatureDate);
            errorMessage = errorMsg;
            errorCode = 1002;
            return false;
        }
        // Revocation checking for the final certificate verification mirrors whether
        // document-supplied validation data was merged.
        if (isNewLocalStore) {
            this.properties.setVerifyWithRevocationValues(true);
        } else {
            this.properties.setVerifyWithRevocationValues(false);
        }

        try {
            certVerifier.verifyCertificate(cert, true, 1, localStore);
            // Re-stamping runs for a PAdES LTV refresh that has document data, or when the
            // requested new type's isParentThan(PAdES) holds. The document is processed from
            // memory or from its file path, the handler's resources are closed, and the handler is
            // given the output file in its place.
            if ((isNewLocalStore && this.properties.getNewSignatureType() == SignatureType.PAdES_LTV_REFRESH)
                    || this.properties.getNewSignatureType().isParentThan(SignatureType.PAdES)) {
                File document = null;
                if (pdfhl.getFilePath() == null) {
                    document = this.signBytes(pdfhl.getDocumentBytes(), cert, pdfhl.getSignatureContents(fieldName));
                } else {
                    document = this.signFile(new File(pdfhl.getFilePath()), cert, pdfhl.getSignatureContents(fieldName));
                }
                pdfhl.closeResources();
                pdfhl.replaceDocument(document);
            }
            finishStep(4);
        } catch (Exception ex) {
            throw ex;
        }

        // Attributes are recorded only when a result is being collected and the signer included
        // signed attributes; otherwise the method succeeds without recording them.
        if (this.result == null || signedAttributes == null) {
            return true;
        }
        this.result.setAttributes(ASN1Utils.extractAttributes(signedAttributes, signerInfo));
        return true;
    }


    /**
     * Checks timestamp attributes among the SignerInfo's unsigned attributes, and each match
     * becomes the verifier's date. The bjssDgst argument receives the signature value from
     * verifyWithCertificate, so the timestamp is checked against those bytes. A null attribute set
     * returns without change. A given id must be a valid index, otherwise X509ErrorException 1010
     * is thrown; without an id, every matching attribute is processed and the last one sets the
     * date.
     */
    private void verifyTimeStamp(SignerInfo signerInfo, Integer id,
            CertVerifier certVerifier, byte[] bjssDgst,
            LocalStore localStore)
            throws NoSuchFieldException, CodedException, IOException, InvalidBERException {

        SET attributes = signerInfo.getUnauthenticatedAttributes();
        if (attributes == null) {
            return;
        }
        if (id != null) {
            if (id >= attributes.size()) {
                throw new X509ErrorException(MessageManager.getMessage(resourceStrings[3]),
                        1010);
            }
            org.mozilla.jss.pkcs7.Attribute attribute
                    = (org.mozilla.jss.pkcs7.Attribute) attributes.elementAt(id);
            OBJECT_IDENTIFIER timeStampOid
                    = new OBJECT_IDENTIFIER(resourceStrings[5]);
            if (timeStampOid.equals(attribute.getType())) {
                Date signDate = getTimeStampDate(attribute, certVerifier,
                        bjssDgst, localStore);
                certVerifier.setVerifyingDate(signDate);
            }
        } else {
            for (int i = 0; i < attributes.size(); i++) {
                org.mozilla.jss.pkcs7.Attribute attribute
                        = (org.mozilla.jss.pkcs7.Attribute) attributes.elementAt(i);
                OBJECT_IDENTIFIER timeStampOid
                        = new OBJECT_IDENTIFIER(resourceStrings[5]);
                if (timeStampOid.equals(attribute.getType())) {
                    Date signDate = getTimeStampDate(attribute, certVerifier,
                            bjssDgst, localStore);
                    certVerifier.setVerifyingDate(signDate);
                }
            }
        }
    }

    /**
     * Accepts only attributes whose type equals the OID text in resourceStrings[8]; any other type
     * leaves signingDate null and ends in X509ErrorException 1011, in which case finishStep(7) is
     * not reached.
     */
    private Date getTimeStampDate(org.mozilla.jss.pkcs7.Attribute attribute,
            CertVerifier certVerifier, byte[] bjssDgst, LocalStore localStore)
            throws NoSuchFieldException, CodedException, IOException, InvalidBERException {
        startStep(7);
        Date signingDate = null;
        OBJECT_IDENTIFIER timeStampOid
                = new OBJECT_IDENTIFIER(resourceStrings[8]);
        if (timeStampOid.equals(attribute.getType())) {

            ASN1Value s = attribute.getValues().elementAt(0);
            TimeStampClient tsc = new TimeStampClient(this.properties.getTimeStampingProperties(), timeStampContext);
            ContentInfo contentInfo;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The first attribute value is encoded and first parsed as a ContentInfo; if parsing
            // fails, the same value is read as an OCTET STRING holding the raw timestamp bytes,
            // and those are checked instead.
            s.encode(bos);
            try {
                contentInfo = (ContentInfo) ASN1Utils.decode(ContentInfo.getTemplate(), bos.toByteArray());
            } catch (Exception ex) {
                contentInfo = null;
            }
            if (contentInfo != null) {
                signingDate = tsc.extractDateFromInfo(contentInfo, bjssDgst, certVerifier, localStore);
                if (this.result != null) {
                    this.result.setTimeStampingWrapper(
                            ASN1Utils.createTimeStampingWrapperFromContentInfo(contentInfo,
                                    this.properties.getLocalStore(), wrapperFactory));
                }
            } else {
                // odczytaj wartosc jako OCTET STRING
                OCTET_STRING jssResponse = (OCTET_STRING) ASN1Util
                        .decode(OCTET_STRING.getTemplate(), ASN1Util.encode(s));
                byte[] timeStampBytes = jssResponse.toByteArray();
                signingDate = tsc.getTimeStampDateFromBytes(timeStampBytes, bjssDgst, certVerifier, localStore);
                if (this.result != null) {
                    this.result.setTimeStampingWrapper(
                            ASN1Utils.createTimeStampingWrapper(timeStampBytes,
                                    this.properties.getLocalStore(), wrapperFactory));
                }
            }
        }
        if (signingDate == null) {
            throw new X509ErrorException(MessageManager.getMessage(
                    resourceStrings[12]), 1011);
        }
        finishStep(7);
        return signingDate;
    }


    /**
     * Opens the file as the handler's input and runs signDocument. An X509ErrorException passes
     * through unchanged; other exceptions are wrapped into CodedException with their message and
     * cause. The handler is closed in every case once it was created.
     */
    public File signFile(File file, Certificate publiCertificate,
            byte[] javaCertificatePK) throws CodedException {
        PdfSignatureHandler pdfsc = null;
        try {
            pdfsc = new PdfSignatureHandler(new FileInputStream(file), file.getName());

            return signDocument(pdfsc, publiCertificate, javaCertificatePK);

        } catch (X509ErrorException e) {
            throw e;
        } catch (Exception ex) {
            throw new CodedException(ex.getMessage(), ex.getCause());
        } finally {
            if (pdfsc != null) {
                pdfsc.closeResources();
            }
        }
    }

    /**
     * Same flow as signFile for an in-memory document, except that a PasswordException keeps its
     * own code when wrapped.
     */
    public File signBytes(byte[] input, Certificate publiCertificate,
            byte[] javaCertificatePK) throws CodedException {
        PdfSignatureHandler pdfsc = null;
        try {
            pdfsc = new PdfSignatureHandler(input);
            return signDocument(pdfsc, publiCertificate, javaCertificatePK);
        } catch (X509ErrorException e) {
            throw e;
        } catch (PasswordException ex) {
            throw new CodedException(ex.getMessage(), ex.getCode());
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new CodedException(ex.getMessage(), ex.getCause());
        } finally {
            if (pdfsc != null) {
                pdfsc.closeResources();
            }
        }
    }

    /**
     * beginSignature prepares the bytes to be covered from the certificate, the local store and
     * the given bytes, which callers pass as the verified field's signature contents. Those bytes
     * are hashed with the timestamping digest algorithm and sent as a timestamp request. The
     * encoded response closes the signature, and the handler's temporary file becomes the
     * resulting document.
     */
    private File signDocument(PdfSignatureHandler pdfsc, Certificate publiCertificate, byte[] javaCertificatePK) throws Exception {
        byte[] bytesToSign = DataReader.readData(pdfsc.beginSignature(publiCertificate, this.properties.getLocalStore(), javaCertificatePK));

        byte[] bytesToSignHasted = new PublicProvider().hashMessage(bytesToSign, this.properties.getTimeStampingProperties().getDigestAlgorithm());

        TimeStampClient tsc = new TimeStampClient(this.properties.getTimeStampingProperties(), timeStampContext);
        ASN1Value timeStampResponse
                = tsc.requestTimeStampWithResult(bytesToSignHasted, this.properties.getTimeStampingProperties().getDigestAlgorithm(), null, this.properties.getLocalStore(), null);
        pdfsc.closeSignature(ASN1Util.encode(timeStampResponse));
        return pdfsc.getTempFile();
    }
}
