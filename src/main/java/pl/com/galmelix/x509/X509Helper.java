package pl.com.galmelix.x509;

import java.io.ByteArrayInputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.J;
import org.mozilla.jss.asn1.K;
import org.mozilla.jss.asn1.S;
import org.mozilla.jss.asn1.U;
import org.mozilla.jss.asn1.Y;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ab;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.am;
import org.mozilla.jss.asn1.ax;
import org.mozilla.jss.asn1.p;
import org.mozilla.jss.asn1.q;
import org.mozilla.jss.asn1.v;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.cert.a;
import org.mozilla.jss.pkix.primitive.Name;
import org.mozilla.jss.pkix.primitive.s;
import org.w3c.dom.Node;

import pl.com.galmelix.asn1.GeneralName;
import pl.com.galmelix.asn1.PublicKeyInfo;
import pl.com.galmelix.asn1.TaggedCertificate;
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

    public static List<String> extractAuthorityUris(a extension) {
        Z descriptionTemplate = new Z();
        descriptionTemplate.a(S.e());
        descriptionTemplate.a(GeneralName.getTemplate());
        NodeHolder[] guard = X509ErrorException.getEntries();
        List<String> uris = new ArrayList<>();
        if (extension.a().b().equals(decodedStrings[29])) {
            try {
                ac descriptions = (ac) new Y(descriptionTemplate).decode(new ByteArrayInputStream(extension.c().a()));
                for (int i = 0; i < descriptions.a(); i++) {
                    ac description = (ac) descriptions.a(i);
                    S method = (S) description.a(0);
                    if (guard != null) {
                        return uris;
                    }
                    if (method == null || !method.b().equalsIgnoreCase(decodedStrings[34])) {
                        continue;
                    }
                    GeneralName location = (GeneralName) description.a(1);
                    if (location.getType() == 6) {
                        uris.add(((v) location.getValue()).toString());
                    }
                }
                return uris;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return uris;
    }

    public static List<String> extractCrlUris(a extension) {
        List<String> uris = new ArrayList<>();
        Z descriptionTemplate = new Z();
        NodeHolder[] guard = X509ErrorException.getEntries();
        descriptionTemplate.a(S.e());
        descriptionTemplate.a(GeneralName.getTemplate());
        if (extension.a().b().equals(decodedStrings[30])) {
            try {
                ac descriptions = (ac) new Y(descriptionTemplate).decode(new ByteArrayInputStream(extension.c().a()));
                for (int i = 0; i < descriptions.a(); i++) {
                    ac description = (ac) descriptions.a(i);
                    S method = (S) description.a(0);
                    if (guard != null) {
                        return uris;
                    }
                    if (method == null || !method.b().equalsIgnoreCase(decodedStrings[14])) {
                        continue;
                    }
                    GeneralName location = (GeneralName) description.a(1);
                    if (location.getType() == 6) {
                        uris.add(((v) location.getValue()).toString());
                    }
                }
                return uris;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return uris;
    }

    public static List<String> extractSubjectUris(a extension) {
        NodeHolder[] guard = X509ErrorException.getEntries();
        List<String> uris = new ArrayList<>();
        boolean matches = extension.a().b().equals(decodedStrings[5]);
        if (guard != null) {
            return uris;
        }
        if (matches) {
            try {
                Y namesTemplate = new Y(GeneralName.getTemplate());
                q nameChoice = new q();
                nameChoice.a(ah.a(0L), namesTemplate);
                nameChoice.a(ah.a(1L), new org.mozilla.jss.pkix.primitive.q());
                Z entryTemplate = new Z();
                entryTemplate.b(new K(new ah(0L), nameChoice));
                entryTemplate.b(new K(new ah(1L), org.mozilla.jss.asn1.e.d()));
                entryTemplate.b(new K(new ah(2L), org.mozilla.jss.asn1.e.d()));
                ac entries = (ac) new Y(entryTemplate).decode(new ByteArrayInputStream(extension.c().a()));
                for (int i = 0; i < entries.a(); i++) {
                    p entryName = (p) ((J) ((ac) entries.a(i)).a(new ah(0L))).a();
                    if (entryName.getTag().a() == 0L) {
                        ac names = (ac) entryName.a();
                        for (int j = 0; j < names.a(); j++) {
                            GeneralName generalName = (GeneralName) names.a(j);
                            if (generalName.getType() == 6) {
                                uris.add(((v) generalName.getValue()).toString());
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

    public static ac createExtension(org.mozilla.jss.a.a content, byte[] bits) {
        org.mozilla.jss.asn1.j bitString = new org.mozilla.jss.asn1.j(bits, 0);
        ac sequence = new ac();
        sequence.a(content);
        sequence.a(new org.mozilla.jss.pkix.primitive.d(new S(decodedStrings[27]), null));
        sequence.a(bitString);
        return sequence;
    }

    public static ac createCriticalExtension(org.mozilla.jss.a.a content, byte[] bits) {
        org.mozilla.jss.asn1.j bitString = new org.mozilla.jss.asn1.j(bits, 0);
        ac sequence = new ac();
        sequence.a(content);
        sequence.a(new org.mozilla.jss.pkix.primitive.d(new S(decodedStrings[15]), null));
        sequence.a(bitString);
        return sequence;
    }

    public static org.mozilla.jss.a.a createCertificateWithExtensions(s keyInfo, Name name, ac extensions) {
        NodeHolder[] guard = X509ErrorException.getEntries();
        org.mozilla.jss.a.a result = null;
        try {
            ax version = new ax(0L);
            ab values = new ab();
            ac attribute;
            if (guard != null) {
                attribute = extensions;
            } else {
                if (extensions == null) {
                    extensions = new ac();
                }
                values.a(extensions);
                attribute = new ac();
            }
            attribute.a(new S(decodedStrings[20]));
            attribute.a(values);
            ac attributes = new ac();
            attributes.a(attribute);
            result = new org.mozilla.jss.a.a(version, name, keyInfo, attributes);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    public static org.mozilla.jss.a.a createEmptyCertificate(s keyInfo, Name name) {
        org.mozilla.jss.a.a result = null;
        try {
            ax version = new ax(0L);
            ac extensions = new ac();
            ab values = new ab();
            values.a(extensions);
            ac attribute = new ac();
            attribute.a(new S(decodedStrings[26]));
            attribute.a(values);
            new ac().a(attribute);
            result = new org.mozilla.jss.a.a(version, name, keyInfo, new ac());
        } catch (Exception exception) {
            // failure leaves the result null
        }
        return result;
    }

    public static org.mozilla.jss.a.a createCertificateFromKey(PublicKeyInfo publicKeyInfo, Name name, ac extensions) {
        NodeHolder[] guard = X509ErrorException.getEntries();
        org.mozilla.jss.a.a result = null;
        try {
            ax version = new ax(0L);
            ab values = new ab();
            ac attribute;
            if (guard != null) {
                attribute = extensions;
            } else {
                if (extensions == null) {
                    extensions = new ac();
                }
                values.a(extensions);
                attribute = new ac();
            }
            attribute.a(new S(decodedStrings[26]));
            attribute.a(values);
            ac attributes = new ac();
            attributes.a(attribute);
            result = new org.mozilla.jss.a.a(version, name, publicKeyInfo, attributes);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    public static Properties toProperties(org.mozilla.jss.pkcs7.p signerInfo) throws Exception {
        NodeHolder[] guard = X509ErrorException.getEntries();
        Properties properties = new Properties();
        ab attributes = signerInfo.h();
        for (int i = 0; i < attributes.a(); i++) {
            org.mozilla.jss.pkcs7.a attribute = (org.mozilla.jss.pkcs7.a) attributes.a(i);
            org.mozilla.jss.asn1.i value = attribute.b().a(0);
            boolean matches = attribute.a().equals(new S(decodedStrings[37]));
            if (guard == null) {
                if (matches) {
                    U octets = (U) ASN1Util.decode(U.d(), ASN1Util.encode(value));
                    properties.setProperty(MessageManager.getMessage(decodedStrings[11]), CommonUtils.binToHex(octets.a()));
                    continue;
                }
                matches = attribute.a().equals(new S(decodedStrings[28]));
                if (matches) {
                    am time = (am) ASN1Util.decode(am.a_3(), ASN1Util.encode(value));
                    properties.setProperty(MessageManager.getMessage(decodedStrings[19]), DateUtils.toDateString(time.a()));
                    continue;
                }
                matches = attribute.a().equals(new S(decodedStrings[10]));
            }
            if (matches) {
                org.mozilla.jss.pkcs7.j issuerAndSerial = (org.mozilla.jss.pkcs7.j) ASN1Util.decode(
                        org.mozilla.jss.pkcs7.j.c(), ASN1Util.encode(value));
                String description = MessageFormat.format(MessageManager.getMessage(decodedStrings[21]),
                        issuerAndSerial.a().getRFC2253(), issuerAndSerial.b().toString());
                properties.setProperty(MessageManager.getMessage(decodedStrings[8]), description);
                if (guard == null) {
                    continue;
                }
            }
            properties.setProperty(attribute.a().b(), CommonUtils.binToHex(ASN1Util.encode(value)));
            if (guard != null) {
                break;
            }
        }
        return properties;
    }

    public static Certificate findMatchingCertificate(ab certificates, org.mozilla.jss.pkcs7.j issuerAndSerial) throws X509ErrorException {
        NodeHolder[] guard = X509ErrorException.getEntries();
        for (int i = 0; i < certificates.a(); i++) {
            try {
                TaggedCertificate taggedCertificate = (TaggedCertificate) certificates.a(i);
                if (guard == null && taggedCertificate.getTag() != 0) {
                    continue;
                }
                Certificate certificate = taggedCertificate.getCertificate();
                boolean matches = certificate.getInfo().getIssuer().getRFC2253().equals(issuerAndSerial.a().getRFC2253());
                if (guard == null && matches) {
                    matches = CommonUtils.compareBuffers(certificate.getInfo().getSerialNumber().toByteArray(),
                            issuerAndSerial.b().toByteArray());
                }
                if (matches) {
                    return certificate;
                }
            } catch (InvalidBERException invalidBERException) {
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
