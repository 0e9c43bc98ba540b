package pl.com.galmelix.crypto.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.SupportedSignatureAlgorithm;
import pl.com.galmelix.crypto.provider.PublicProvider;

/**
 * Klasa CertificateInformation
 *
 * Wiersz informacji o certyfikacie, przechowywany w polach:
 * - key: opis informacji przechowywanej w polu value
 * - value: wartość wiersza
 * - extraValue: rozszerzona wartość wiersza
 * - type: typ wiersza
 */
public class CertificateInformation {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SECONDARY = 1;
    public static final int TYPE_EXTENSION = 2;
    public static final int TYPE_FINGERPRINT = 3;

    private String key;
    private String value;
    private String extraValue;
    private int type = TYPE_DEFAULT;

    /**
     * Konstruktor.
     *
     * @param key         Etykieta wiersza
     * @param value       Wartość wiersza
     * @param extraValue  Rozszerzona wartość wiersza
     */
    public CertificateInformation(String key, String value, String extraValue) {
        this.key = key;
        this.value = value;
        this.extraValue = extraValue;
        this.type = TYPE_DEFAULT;
    }

    /**
     * Pobierz rozszerzoną wartość wiersza
     *
     * @return Rozszerzona wartość wiersza
     */
    public String getExtraValue() {
        return extraValue;
    }

    /**
     * Ustaw rozszerzoną wartość wiersza
     *
     * @param extraValue Rozszerzona wartość wiersza
     */
    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    /**
     * Pobierz etykietę wiersza
     *
     * @return Etykieta wiersza
     */
    public String getKey() {
        return key;
    }

    /**
     * Ustaw etykietę wiersza
     *
     * @param key Etykieta wiersza
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Pobierz wartość wiersza
     *
     * @return Wartość wiersza
     */
    public String getValue() {
        return value;
    }

    /**
     * Ustaw wartość wiersza
     *
     * @param value Wartość wiersza
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Pobierz typ wiersza
     *
     * @return Typ wiersza
     */
    public int getType() {
        return type;
    }

    /**
     * Ustaw typ wiersza
     *
     * @param type Typ wiersza
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Pobiera pełne informacje dla certyfikatu. Do rozkodowania certyfikatu
     * wykorzystywane są biblioteki JSS.
     *
     * @param certificate Certyfikat
     * @return Tablica wierszy, każdy prezentowany w postaci obiektu typu {@link CertificateInformation}
     */
    public static CertificateInformation[] getFullCertificateInformation(byte[] certificate) {
        try {
            List<CertificateInformation> dataList = new ArrayList<>();

            Certificate cert = (Certificate) ASN1Util.decode(Certificate.getTemplate(), certificate);

            int version = cert.getInfo().getVersion().getNumber();
            dataList.add(new CertificateInformation(MessageManager.getMessage(labels[10]), version + 1 + "", version + 1 + ""));

            String serialNumber = "";
            byte[] serial = cert.getInfo().getSerialNumber().toByteArray();
            for (int i = 0; i < serial.length; i++) {
                int z;
                if (serial[i] < 0)
                    z = 256 + serial[i];
                else
                    z = serial[i];

                String serialByte = Integer.toHexString(z);
                if (serialByte.length() < 2)
                    serialByte = "" + serialByte;

                serialNumber += serialByte;
                serialNumber += " ";
            }
            dataList.add(new CertificateInformation(MessageManager.getMessage(labels[12]), serialNumber, serialNumber));

            serialNumber = cert.getInfo().getSerialNumber().toString();
            dataList.add(new CertificateInformation(MessageManager.getMessage(labels[4]), serialNumber, serialNumber));

            String signatureAlgorithm = SupportedSignatureAlgorithm.fromAlgorithmIdentifier(JssExtras.getAlgId(cert)).name();
            dataList.add(new CertificateInformation(MessageManager.getMessage(labels[15]), signatureAlgorithm, signatureAlgorithm));

            String issuer = JssExtras.getRFC2253(cert.getInfo().getIssuer());
            String fullIssuer = JssExtras.getFullRFC2253(cert.getInfo().getIssuer());
            dataList.add(new CertificateInformation(MessageManager.getMessage(labels[11]), issuer, fullIssuer));

            String notBefore = DateUtils.formatDate(cert.getInfo().getNotBefore());
            dataList.add(new CertificateInformation(MessageManager.getMessage(labels[16]), notBefore, notBefore));
            String notAfter = DateUtils.formatDate(cert.getInfo().getNotAfter());
            dataList.add(new CertificateInformation(MessageManager.getMessage(labels[6]), notAfter, notAfter));

            String subject = JssExtras.getRFC2253(cert.getInfo().getSubject());
            String fullSubject = JssExtras.getFullRFC2253(cert.getInfo().getSubject());
            dataList.add(new CertificateInformation(MessageManager.getMessage(labels[1]), subject, fullSubject));

            String publicKeyAlgorithm = cert.getInfo().getSubjectPublicKeyInfo().getAlgorithm();
            byte[] publicKey = cert.getInfo().getSubjectPublicKeyInfo().getEncoded();
            if (publicKeyAlgorithm.equalsIgnoreCase(labels[8])) {
                X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKey);
                KeyFactory keyFactory = KeyFactory.getInstance(labels[9]);
                RSAPublicKey rsaKey = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
                publicKeyAlgorithm += labels[7] + rsaKey.getModulus().bitLength() + "";
            }

            String publicKeyValue = new String();
            for (int i = 0; i < publicKey.length; i++) {
                int z;
                if (publicKey[i] < 0)
                    z = 256 + publicKey[i];
                else
                    z = publicKey[i];

                String publicKeyByte = Integer.toHexString(z);
                if (publicKeyByte.length() < 2)
                    publicKeyByte = "" + publicKeyByte;

                publicKeyValue += publicKeyByte;
                publicKeyValue += " ";
            }
            dataList.add(new CertificateInformation(MessageManager.getMessage(labels[2]), publicKeyAlgorithm, publicKeyValue));

            CertificateInformation info = null;

            info = ASN1Utils.getExtensionInformation(cert.getInfo(), labels[5]);
            if (info != null)
                dataList.add(info);
            info = ASN1Utils.getExtensionInformation(cert.getInfo(), labels[14]);
            if (info != null)
                dataList.add(info);
            info = ASN1Utils.getExtensionInformation(cert.getInfo(), labels[13]);
            if (info != null)
                dataList.add(info);
            info = ASN1Utils.getExtensionInformation(cert.getInfo(), labels[3]);
            if (info != null)
                dataList.add(info);

            String digestAlgorithm = SupportedDigestAlgorithm.SHA1.name();
            dataList.add(new CertificateInformation(MessageManager.getMessage(labels[20]), digestAlgorithm, digestAlgorithm));

            String digestValue = new String();
            byte[] digestByte = new PublicProvider().hashMessage(certificate, SupportedDigestAlgorithm.SHA1);

            for (int i = 0; i < digestByte.length; i++) {
                int z;
                if (digestByte[i] < 0)
                    z = 256 + digestByte[i];
                else
                    z = digestByte[i];

                String digestByteValue = Integer.toHexString(z);
                if (digestByteValue.length() < 2)
                    digestByteValue = "" + digestByteValue;

                digestValue += digestByteValue;
                digestValue += " ";
            }
            CertificateInformation digest = new CertificateInformation(MessageManager.getMessage(labels[17]), digestValue, digestValue);
            digest.setType(TYPE_FINGERPRINT);

            dataList.add(digest);

            return dataList.toArray(new CertificateInformation[dataList.size()]);
        }
        catch (Exception e) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(os));

            List<CertificateInformation> dataList = new ArrayList<>();
            try {
                dataList.add(new CertificateInformation(MessageManager.getMessage(labels[18]), e.getMessage(), new String(os.toByteArray(), labels[0])));
            }
            catch (UnsupportedEncodingException ex) {
                dataList.add(new CertificateInformation(MessageManager.getMessage(labels[19]), e.getMessage(), new String(os.toByteArray())));
            }

            return dataList.toArray(new CertificateInformation[dataList.size()]);
        }
    }

    private static final String[] labels;

    static {
        // Dekodowanie etykiet: dwa bloki zakodowanych napisów, każdy napis poprzedzony swoją długością
        String[] values = new String[21];
        int valuesPointer = 0;

        String raw = "";
        char same = '\u0005';
        int sep = -1;
        int seed = 98;
        boolean secondBlock = false;

        while (true) {
            sep++;
            char[] sequence = raw.substring(sep, sep + same).toCharArray();

            int z = 0;
            do {
                int encode = 0;

                switch (z % 7) {
                    case 0:
                        encode = 28;
                        break;
                    case 1:
                        encode = 110;
                        break;
                    case 2:
                        encode = 36;
                        break;
                    case 3:
                        encode = 50;
                        break;
                    case 4:
                        encode = 12;
                        break;
                    case 5:
                        encode = 125;
                        break;
                    default:
                        encode = 91;
                        break;
                }

                sequence[z] ^= (encode ^ seed);
                z++;
            } while (z < sequence.length);

            values[valuesPointer++] = new String(sequence).intern();

            if ((sep += same) < raw.length()) {
                same = raw.charAt(sep);
                continue;
            }

            if (secondBlock) {
                break;
            }

            raw = "";
            same = '\u001b';
            sep = -1;
            seed = 64;
            secondBlock = true;
        }

        labels = values;
    }

}
