package pl.com.galmelix.x509;

import java.io.ByteArrayInputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.CHOICE;
import org.mozilla.jss.asn1.IA5String;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.cert.Extension;
import org.mozilla.jss.pkix.primitive.Name;
import org.mozilla.jss.pkix.primitive.SubjectPublicKeyInfo;
import org.w3c.dom.Node;

import pl.com.galmelix.asn1.GeneralName;
import pl.com.galmelix.asn1.PublicKeyInfo;
import pl.com.galmelix.asn1.TaggedCertificate;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.common.utils.DateUtils;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.XmlSignatureContext;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlUtil;

public class X509Helper {
    private static final String[] decodedStrings;

    static {
        // Decodes the packed string table, first section with key 10, second with key 100.
        String[] strings = new String[38];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 10;
        boolean lastSection = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastSection) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 100;
            lastSection = true;
        }
        decodedStrings = strings;
    }

    public static List<String> extractAuthorityUris(Extension extension) {
        SEQUENCE.Template descriptionTemplate = new SEQUENCE.Template();
        descriptionTemplate.addElement(OBJECT_IDENTIFIER.getTemplate());
        descriptionTemplate.addElement(GeneralName.getTemplate());
        NodeHolder[] guard = X509ErrorException.getEntries();
        List<String> uris = new ArrayList<>();
        if (extension.getExtnId().toDottedString().equals(decodedStrings[29])) {
            try {
                SEQUENCE descriptions = (SEQUENCE) new SEQUENCE.OF_Template(descriptionTemplate).decode(new ByteArrayInputStream(extension.getExtnValue().toByteArray()));
                for (int i = 0; i < descriptions.size(); i++) {
                    SEQUENCE description = (SEQUENCE) descriptions.elementAt(i);
                    OBJECT_IDENTIFIER method = (OBJECT_IDENTIFIER) description.elementAt(0);
                    if (guard != null) {
                        return uris;
                    }
                    if (method == null || !method.toDottedString().equalsIgnoreCase(decodedStrings[34])) {
                        continue;
                    }
                    GeneralName location = (GeneralName) description.elementAt(1);
                    if (location.getType() == 6) {
                        uris.add(((IA5String) location.getValue()).toString());
                    }
                }
                return uris;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return uris;
    }

    public static List<String> extractCrlUris(Extension extension) {
        List<String> uris = new ArrayList<>();
        SEQUENCE.Template descriptionTemplate = new SEQUENCE.Template();
        NodeHolder[] guard = X509ErrorException.getEntries();
        descriptionTemplate.addElement(OBJECT_IDENTIFIER.getTemplate());
        descriptionTemplate.addElement(GeneralName.getTemplate());
        if (extension.getExtnId().toDottedString().equals(decodedStrings[30])) {
            try {
                SEQUENCE descriptions = (SEQUENCE) new SEQUENCE.OF_Template(descriptionTemplate).decode(new ByteArrayInputStream(extension.getExtnValue().toByteArray()));
                for (int i = 0; i < descriptions.size(); i++) {
                    SEQUENCE description = (SEQUENCE) descriptions.elementAt(i);
                    OBJECT_IDENTIFIER method = (OBJECT_IDENTIFIER) description.elementAt(0);
                    if (guard != null) {
                        return uris;
                    }
                    if (method == null || !method.toDottedString().equalsIgnoreCase(decodedStrings[14])) {
                        continue;
                    }
                    GeneralName location = (GeneralName) description.elementAt(1);
                    if (location.getType() == 6) {
                        uris.add(((IA5String) location.getValue()).toString());
                    }
                }
                return uris;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return uris;
    }

    public static List<String> extractSubjectUris(Extension extension) {
        NodeHolder[] guard = X509ErrorException.getEntries();
        List<String> uris = new ArrayList<>();
        boolean matches = extension.getExtnId().toDottedString().equals(decodedStrings[5]);
        if (guard != null) {
            return uris;
        }
        if (matches) {
            try {
                SEQUENCE.OF_Template namesTemplate = new SEQUENCE.OF_Template(GeneralName.getTemplate());
                CHOICE.Template nameChoice = new CHOICE.Template();
                nameChoice.addElement(Tag.get(0L), namesTemplate);
                nameChoice.addElement(Tag.get(1L), new org.mozilla.jss.pkix.primitive.RDN.Template());
                SEQUENCE.Template entryTemplate = new SEQUENCE.Template();
                entryTemplate.addOptionalElement(new EXPLICIT.Template(new Tag(0L), nameChoice));
                entryTemplate.addOptionalElement(new EXPLICIT.Template(new Tag(1L), org.mozilla.jss.asn1.ANY.getTemplate()));
                entryTemplate.addOptionalElement(new EXPLICIT.Template(new Tag(2L), org.mozilla.jss.asn1.ANY.getTemplate()));
                SEQUENCE entries = (SEQUENCE) new SEQUENCE.OF_Template(entryTemplate).decode(new ByteArrayInputStream(extension.getExtnValue().toByteArray()));
                for (int i = 0; i < entries.size(); i++) {
                    CHOICE entryName = (CHOICE) ((EXPLICIT) ((SEQUENCE) entries.elementAt(i)).elementWithTag(new Tag(0L))).getContent();
                    if (entryName.getTag().getNum() == 0L) {
                        SEQUENCE names = (SEQUENCE) entryName.getValue();
                        for (int j = 0; j < names.size(); j++) {
                            GeneralName generalName = (GeneralName) names.elementAt(j);
                            if (generalName.getType() == 6) {
                                uris.add(((IA5String) generalName.getValue()).toString());
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (uris.size() > 1 && uris.get(0).startsWith(decodedStrings[6])) {
            Collections.reverse(uris);
        }
        return uris;
    }

    public static SEQUENCE createExtension(org.mozilla.jss.pkcs10.CertificationRequestInfo content, byte[] bits) {
        org.mozilla.jss.asn1.BIT_STRING bitString = new org.mozilla.jss.asn1.BIT_STRING(bits, 0);
        SEQUENCE sequence = new SEQUENCE();
        sequence.addElement(content);
        sequence.addElement(new org.mozilla.jss.pkix.primitive.AlgorithmIdentifier(new OBJECT_IDENTIFIER(decodedStrings[27]), null));
        sequence.addElement(bitString);
        return sequence;
    }

    public static SEQUENCE createCriticalExtension(org.mozilla.jss.pkcs10.CertificationRequestInfo content, byte[] bits) {
        org.mozilla.jss.asn1.BIT_STRING bitString = new org.mozilla.jss.asn1.BIT_STRING(bits, 0);
        SEQUENCE sequence = new SEQUENCE();
        sequence.addElement(content);
        sequence.addElement(new org.mozilla.jss.pkix.primitive.AlgorithmIdentifier(new OBJECT_IDENTIFIER(decodedStrings[15]), null));
        sequence.addElement(bitString);
        return sequence;
    }

    public static org.mozilla.jss.pkcs10.CertificationRequestInfo createCertificateWithExtensions(SubjectPublicKeyInfo keyInfo, Name name, SEQUENCE extensions) {
        NodeHolder[] guard = X509ErrorException.getEntries();
        org.mozilla.jss.pkcs10.CertificationRequestInfo result = null;
        try {
            INTEGER version = new INTEGER(0L);
            SET values = new SET();
            SEQUENCE attribute;
            if (guard != null) {
                attribute = extensions;
            } else {
                if (extensions == null) {
                    extensions = new SEQUENCE();
                }
                values.addElement(extensions);
                attribute = new SEQUENCE();
            }
            attribute.addElement(new OBJECT_IDENTIFIER(decodedStrings[20]));
            attribute.addElement(values);
            SEQUENCE attributes = new SEQUENCE();
            attributes.addElement(attribute);
            result = new org.mozilla.jss.pkcs10.CertificationRequestInfo(version, name, keyInfo, attributes);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    public static org.mozilla.jss.pkcs10.CertificationRequestInfo createEmptyCertificate(SubjectPublicKeyInfo keyInfo, Name name) {
        org.mozilla.jss.pkcs10.CertificationRequestInfo result = null;
        try {
            INTEGER version = new INTEGER(0L);
            SEQUENCE extensions = new SEQUENCE();
            SET values = new SET();
            values.addElement(extensions);
            SEQUENCE attribute = new SEQUENCE();
            attribute.addElement(new OBJECT_IDENTIFIER(decodedStrings[26]));
            attribute.addElement(values);
            new SEQUENCE().addElement(attribute);
            result = new org.mozilla.jss.pkcs10.CertificationRequestInfo(version, name, keyInfo, new SEQUENCE());
        } catch (Exception exception) {
            // failure leaves the result null
        }
        return result;
    }

    public static org.mozilla.jss.pkcs10.CertificationRequestInfo createCertificateFromKey(PublicKeyInfo publicKeyInfo, Name name, SEQUENCE extensions) {
        NodeHolder[] guard = X509ErrorException.getEntries();
        org.mozilla.jss.pkcs10.CertificationRequestInfo result = null;
        try {
            INTEGER version = new INTEGER(0L);
            SET values = new SET();
            SEQUENCE attribute;
            if (guard != null) {
                attribute = extensions;
            } else {
                if (extensions == null) {
                    extensions = new SEQUENCE();
                }
                values.addElement(extensions);
                attribute = new SEQUENCE();
            }
            attribute.addElement(new OBJECT_IDENTIFIER(decodedStrings[26]));
            attribute.addElement(values);
            SEQUENCE attributes = new SEQUENCE();
            attributes.addElement(attribute);
            result = new org.mozilla.jss.pkcs10.CertificationRequestInfo(version, name, publicKeyInfo, attributes);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    public static Properties toProperties(org.mozilla.jss.pkcs7.SignerInfo signerInfo) throws Exception {
        NodeHolder[] guard = X509ErrorException.getEntries();
        Properties properties = new Properties();
        SET attributes = signerInfo.getAuthenticatedAttributes();
        for (int i = 0; i < attributes.size(); i++) {
            org.mozilla.jss.pkcs7.Attribute attribute = (org.mozilla.jss.pkcs7.Attribute) attributes.elementAt(i);
            org.mozilla.jss.asn1.ASN1Value value = attribute.getValues().elementAt(0);
            boolean matches = attribute.getType().equals(new OBJECT_IDENTIFIER(decodedStrings[37]));
            if (guard == null) {
                if (matches) {
                    OCTET_STRING octets = (OCTET_STRING) ASN1Util.decode(OCTET_STRING.getTemplate(), ASN1Util.encode(value));
                    properties.setProperty(MessageManager.getMessage(decodedStrings[11]), CommonUtils.binToHex(octets.toByteArray()));
                    continue;
                }
                matches = attribute.getType().equals(new OBJECT_IDENTIFIER(decodedStrings[28]));
                if (matches) {
                    GeneralizedTime time = (GeneralizedTime) ASN1Util.decode(GeneralizedTime.getTemplate(), ASN1Util.encode(value));
                    properties.setProperty(MessageManager.getMessage(decodedStrings[19]), DateUtils.toDateString(time.toDate()));
                    continue;
                }
                matches = attribute.getType().equals(new OBJECT_IDENTIFIER(decodedStrings[10]));
            }
            if (matches) {
                org.mozilla.jss.pkcs7.IssuerAndSerialNumber issuerAndSerial = (org.mozilla.jss.pkcs7.IssuerAndSerialNumber) ASN1Util.decode(
                        org.mozilla.jss.pkcs7.IssuerAndSerialNumber.getTemplate(), ASN1Util.encode(value));
                String description = MessageFormat.format(MessageManager.getMessage(decodedStrings[21]),
                        JssExtras.getRFC2253(issuerAndSerial.getIssuer()), issuerAndSerial.getSerialNumber().toString());
                properties.setProperty(MessageManager.getMessage(decodedStrings[8]), description);
                if (guard == null) {
                    continue;
                }
            }
            properties.setProperty(attribute.getType().toDottedString(), CommonUtils.binToHex(ASN1Util.encode(value)));
            if (guard != null) {
                break;
            }
        }
        return properties;
    }

    public static Certificate findMatchingCertificate(SET certificates, org.mozilla.jss.pkcs7.IssuerAndSerialNumber issuerAndSerial) throws X509ErrorException {
        NodeHolder[] guard = X509ErrorException.getEntries();
        for (int i = 0; i < certificates.size(); i++) {
            try {
                Object taggedCertificate = certificates.elementAt(i);
                if (guard == null && !(taggedCertificate instanceof Certificate)) {
                    continue;
                }
                Certificate certificate = (Certificate) taggedCertificate;
                boolean matches = JssExtras.getRFC2253(certificate.getInfo().getIssuer()).equals(JssExtras.getRFC2253(issuerAndSerial.getIssuer()));
                if (guard == null && matches) {
                    matches = CommonUtils.compareBuffers(certificate.getInfo().getSerialNumber().toByteArray(),
                            issuerAndSerial.getSerialNumber().toByteArray());
                }
                if (matches) {
                    return certificate;
                }
            } catch (RuntimeException invalidBERException) {
                throw new X509ErrorException(MessageManager.getMessage(decodedStrings[2]), 1031);
            }
            if (guard != null) {
                break;
            }
        }
        throw new X509ErrorException(MessageManager.getMessage(decodedStrings[1]), 1032);
    }

    public static void printDigests(byte[] data, boolean base64) {
        NodeHolder[] guard = X509ErrorException.getEntries();
        try {
            PublicProvider publicProvider = new PublicProvider();
            byte[] sha1 = publicProvider.hashMessage(data, SupportedDigestAlgorithm.SHA1);
            if (guard == null && base64) {
                System.out.println(decodedStrings[25] + publicProvider.binToB64(sha1));
            } else {
                System.out.println(decodedStrings[0] + ByteArrayUtil.toHexString(sha1));
            }
            byte[] sha224 = publicProvider.hashMessage(data, SupportedDigestAlgorithm.SHA224);
            if (guard == null && base64) {
                System.out.println(decodedStrings[23] + publicProvider.binToB64(sha224));
            } else {
                System.out.println(decodedStrings[3] + ByteArrayUtil.toHexString(sha224));
            }
            byte[] sha256 = publicProvider.hashMessage(data, SupportedDigestAlgorithm.SHA256);
            if (guard == null && base64) {
                System.out.println(decodedStrings[31] + publicProvider.binToB64(sha256));
            } else {
                System.out.println(decodedStrings[9] + ByteArrayUtil.toHexString(sha256));
            }
            byte[] sha384 = publicProvider.hashMessage(data, SupportedDigestAlgorithm.SHA384);
            if (guard == null && base64) {
                System.out.println(decodedStrings[33] + publicProvider.binToB64(sha384));
            } else {
                System.out.println(decodedStrings[4] + ByteArrayUtil.toHexString(sha384));
            }
            byte[] sha512 = publicProvider.hashMessage(data, SupportedDigestAlgorithm.SHA512);
            if (guard == null && base64) {
                System.out.println(decodedStrings[36] + publicProvider.binToB64(sha512));
            } else {
                System.out.println(decodedStrings[13] + ByteArrayUtil.toHexString(sha512));
            }
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void printCanonicalDigests(Node node, boolean base64) {
        try {
            System.out.println(decodedStrings[18]);
            byte[] serialized = DomSerializer.toBytes(node);
            X509Helper.printDigests(serialized, base64);
            String c14n = XmlUtil.serializeToString(XmlSignatureContext.C14N_OMMIT_COMMENTS, node);
            System.out.println(decodedStrings[22]);
            X509Helper.printDigests(c14n.getBytes(decodedStrings[24]), base64);
            String c14nWithComments = XmlUtil.serializeToString(XmlSignatureContext.C14N_WITH_COMMENTS, node);
            System.out.println(decodedStrings[35]);
            X509Helper.printDigests(c14nWithComments.getBytes(decodedStrings[7]), base64);
            String excC14n = XmlUtil.serializeToString(XmlSignatureContext.C14N_EXC_OMMIT_COMMENTS, node);
            System.out.println(decodedStrings[16]);
            X509Helper.printDigests(excC14n.getBytes(decodedStrings[7]), base64);
            String excC14nWithComments = XmlUtil.serializeToString(XmlSignatureContext.C14N_EXC_WITH_COMMENTS, node);
            System.out.println(decodedStrings[32]);
            X509Helper.printDigests(excC14nWithComments.getBytes(decodedStrings[7]), base64);
            String c14n11 = XmlUtil.serializeToString(XmlSignatureContext.C14N11_OMMIT_COMMENTS, node);
            System.out.println(decodedStrings[17]);
            X509Helper.printDigests(c14n11.getBytes(decodedStrings[7]), base64);
            String c14n11WithComments = XmlUtil.serializeToString(XmlSignatureContext.C14N11_WITH_COMMENTS, node);
            System.out.println(decodedStrings[12]);
            X509Helper.printDigests(c14n11WithComments.getBytes(decodedStrings[7]), base64);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
