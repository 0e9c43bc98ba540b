package pl.com.galmelix.crypto.provider.file;

import iaik.pkcs.pkcs11.wrapper.CK_MECHANISM;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.DigestException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProtectionDomain;
import java.security.PublicKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.Cipher;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.NULL;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.pkcs12.PFX;
import org.mozilla.jss.pkcs12.PFX.Template;
import org.mozilla.jss.pkcs12.SafeBag;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkix.primitive.Name;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;
import org.mozilla.jss.pkix.primitive.SubjectPublicKeyInfo;
import org.mozilla.jss.util.Password;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.SupportedSignatureAlgorithm;
import pl.com.galmelix.crypto.provider.CryptoException;
import pl.com.galmelix.crypto.provider.GeneratedKey;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.KeyStoreSource;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.provider.interfaces.ILockedPrivateProvider;
import pl.com.galmelix.crypto.provider.interfaces.IPrivateProvider;
import pl.com.galmelix.crypto.provider.toolkit.TokenExporter;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.x509.X509Helper;
import pl.com.galmelix.xml.NodeHolder;

public class FileKeyProvider implements IPrivateProvider, ILockedPrivateProvider {

    private static String providerName;

    private static final String[] strings;

    private static int flag;

    protected ArrayList<KeyCertInfo> keyCertList = new ArrayList<>();

    private String lastImportPath = "";

    private String aliasName = "";
    private List<KeyStoreSource> keyStoreFiles = new ArrayList<>();
    private List<URI> keyStoreUris = new ArrayList<>();
    private List<byte[]> certificateBytes = new ArrayList<>();

    protected KeyStore[] keyStores;

    private char[] password = null;

    private boolean closed = false;

    public static String getProviderName() {
        return providerName;
    }

    // Decodes the string table from two length-prefixed segment lists.
    static {
        String[] decoded = new String[50];
        int count = 0;
        setFlag(0);
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0007';
        int index = -1;
        do {
            index++;
            decoded[count++] = decrypt(data.substring(index, index + segmentLength), 98);
            index += segmentLength;
            if (index < dataLength) {
                segmentLength = data.charAt(index);
            }
        } while (index < dataLength);
        data = "";
        dataLength = "".length();
        segmentLength = '\u0002';
        index = -1;
        do {
            index++;
            decoded[count++] = decrypt(data.substring(index, index + segmentLength), 34);
            index += segmentLength;
            if (index < dataLength) {
                segmentLength = data.charAt(index);
            }
        } while (index < dataLength);
        strings = decoded;
        providerName = strings[0];
    }

    private static String decrypt(String segment, int key) {
        char[] chars = segment.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    private KeyStoreSource findKeyStoreFile(String sourceUri) {
        for (KeyStoreSource keyStoreSource : this.keyStoreFiles) {
            if (sourceUri.equals(keyStoreSource.getSourceId()))
                return keyStoreSource;
        }
        return null;
    }

    @Override
    public synchronized void open() throws ProviderException {
        if (!this.closed) {
            return;
        }
        this.keyStoreFiles.clear();
        this.keyCertList.clear();
        for (URI uri : this.keyStoreUris) {
            if (uri.isAbsolute()) {
                if (uri.toASCIIString().toLowerCase().startsWith(strings[17])) {
                    try {
                        byte[] data = DataReader.readData(uri);
                        if (!this.certificateBytes.contains(data)) {
                            this.certificateBytes.add(data);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (isDirectoryUri(uri)) {
                    for (URI fileUri : listCertificateFiles(uri)) {
                        addKeyStoreFile(new KeyStoreSource(new File(fileUri)), this.password);
                    }
                } else {
                    addKeyStoreFile(new KeyStoreSource(new File(uri)), this.password);
                }
            } else {
                for (URI candidate : resolveCandidates(uri)) {
                    if (isDirectoryUri(candidate)) {
                        for (URI fileUri : listCertificateFiles(candidate)) {
                            addKeyStoreFile(new KeyStoreSource(new File(fileUri)), this.password);
                        }
                    } else {
                        addKeyStoreFile(new KeyStoreSource(new File(candidate)), this.password);
                    }
                }
            }
        }
        for (byte[] data : this.certificateBytes) {
            addKeyStoreFile(new KeyStoreSource(data), this.password);
        }
        this.keyCertList.addAll(loadKeyCertInfos());
        this.closed = false;
    }

    protected boolean isDirectoryUri(URI fileUri) {
        File file;
        if (fileUri.isAbsolute()) {
            file = new File(fileUri);
        } else {
            file = new File(fileUri.getRawPath());
        }
        return file.isDirectory();
    }

    protected void addKeyStoreFile(KeyStoreSource keyStoreSource, char[] password) {
        try {
            keyStoreSource.loadKeyStore(password);
            if (!this.keyStoreFiles.contains(keyStoreSource)) {
                this.keyStoreFiles.add(keyStoreSource);
            }
        } catch (FileNotFoundException fileNotFoundException) {
            System.out.println(keyStoreSource.toString() + strings[23]);
            fileNotFoundException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    protected URI[] listCertificateFiles(URI rootUri) {
        ArrayList<URI> arrayList = new ArrayList<>();
        if (rootUri.isAbsolute()) {
            File file = new File(rootUri);
            if (file.isDirectory()) {
                File[] arrayOfFile = file.listFiles();
                for (int k = 0; k < arrayOfFile.length; k++) {
                    if (arrayOfFile[k].isFile()
                            && arrayOfFile[k].getAbsolutePath().toUpperCase().endsWith(strings[3])) {
                        arrayList.add(arrayOfFile[k].toURI());
                    }
                }
            }
        }
        return arrayList.toArray(new URI[arrayList.size()]);
    }

    protected URI[] resolveCandidates(URI candidateUri) {
        System.out.println(strings[21]);
        try {
            File jarRelative = new File(getJarDirectory(), candidateUri.getPath());
            File propertyRelative = new File(System.getProperty(strings[40]), candidateUri.getPath());
            File plain = new File(candidateUri.getPath());
            return new URI[]{jarRelative.toURI(), propertyRelative.toURI(), plain.toURI()};
        } catch (Exception exception) {
            exception.printStackTrace();
            return new URI[0];
        }
    }

    protected String getJarDirectory() throws URISyntaxException {
        ProtectionDomain protectionDomain = FileKeyProvider.class.getProtectionDomain();
        String str2 = (new File(new URI(protectionDomain
                .getCodeSource()
                .getLocation()
                .toString())
                .getPath()))
                .getAbsolutePath();
        if (str2.endsWith(strings[42])) {
            int j = str2.lastIndexOf('/');
            if (j == -1) {
                j = str2.lastIndexOf('\\');
            }
            str2 = str2.substring(0, j);
        }
        return str2;
    }

    @Override
    public GeneratedKey generateKey(KeyCertInfo client, PasswordContainer passwordContainer) throws ProviderException, PasswordException {
        GeneratedKey generatedKey = new GeneratedKey();
        byte[] requestBytes = null;
        String algorithm = strings[49];
        boolean clearPassword = false;
        while (true) {
            char[] password;
            try {
                password = passwordContainer.getPassword(client, clearPassword);
                KeyStore keyStore = KeyStore.getInstance(strings[35]);
                if (client.hasLockedPrivateprovider()) {
                    FileInputStream fileInputStream = new FileInputStream(new File(new URI(client.getSlotName())));
                    keyStore.load(fileInputStream, password);
                    fileInputStream.close();
                    X509Certificate certificate = (X509Certificate) keyStore.getCertificate(findAlias(keyStore));
                    if (!arraysEqual(certificate.getEncoded(), client.getCert())) {
                        throw new ProviderException(strings[33] + client.getSlotName() + strings[27]);
                    }
                } else {
                    keyStore = findKeyStore(client);
                }
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(findAlias(keyStore), password);
            } catch (KeyStoreException e) {
                throw new ProviderException(e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                throw new ProviderException(e.getMessage());
            } catch (UnrecoverableKeyException e) {
                passwordContainer.setPasswordValidity(client, null, null);
                passwordContainer.setPasswordValidity(client, null, 0);
                clearPassword = true;
                continue;
            } catch (FileNotFoundException e) {
                throw new ProviderException(e.getMessage());
            } catch (PasswordException e) {
                throw e;
            } catch (Exception e) {
                throw new ProviderException(e.getMessage());
            }
            try {
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(strings[25]);
                keyPairGenerator.initialize(2048);
                KeyPair keyPair = keyPairGenerator.generateKeyPair();
                PublicKey publicKey = keyPair.getPublic();
                PrivateKey privateKey = keyPair.getPrivate();
                SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(publicKey);
                Name subject = client.getCertDecoded().getInfo().getSubject();
                org.mozilla.jss.pkix.cert.Extension extension = client.getCertDecoded().getInfo()
                        .getExtension(new OBJECT_IDENTIFIER(strings[38]));
                SEQUENCE extensions = new SEQUENCE();
                extensions.addElement(extension);
                org.mozilla.jss.pkcs10.CertificationRequestInfo requestInfo = X509Helper.createCertificateWithExtensions(publicKeyInfo, subject, extensions);
                ByteArrayOutputStream infoStream = new ByteArrayOutputStream();
                requestInfo.encode(infoStream);
                PublicProvider publicProvider = new PublicProvider();
                byte[] requestInfoBytes = infoStream.toByteArray();
                byte[] digest = publicProvider.hashMessage(requestInfoBytes, SupportedDigestAlgorithm.SHA1);
                ByteArrayOutputStream digestInfoStream = new ByteArrayOutputStream();
                OCTET_STRING digestValue = new OCTET_STRING(digest);
                AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(SupportedDigestAlgorithm.SHA1.getOid(), new NULL());
                new org.mozilla.jss.pkix.cms.DigestInfo(digestAlgorithm, digestValue).encode(digestInfoStream);
                CK_MECHANISM mechanism = new CK_MECHANISM();
                mechanism.mechanism = 1L;
                mechanism.pParameter = null;
                Cipher cipher = Cipher.getInstance(algorithm);
                cipher.init(Cipher.ENCRYPT_MODE, privateKey);
                byte[] signatureValue = cipher.doFinal(digestInfoStream.toByteArray());
                ByteArrayOutputStream requestStream = new ByteArrayOutputStream();
                X509Helper.createExtension(requestInfo, signatureValue).encode(requestStream);
                requestBytes = requestStream.toByteArray();
                KeyStore newKeyStore = KeyStore.getInstance(strings[5]);
                newKeyStore.load(null);
                Certificate certificate = CertificateFactory.getInstance(strings[2])
                        .generateCertificate(new ByteArrayInputStream(client.getCert()));
                newKeyStore.setKeyEntry("", privateKey, password, new Certificate[]{certificate});
                ByteArrayOutputStream keyStoreStream = new ByteArrayOutputStream();
                newKeyStore.store(keyStoreStream, password);
                File keyStoreFile = new File(keyStoreUris.get(0));
                byte[] keyStoreBytes = keyStoreStream.toByteArray();
                KeyBundle keyBundle = new KeyBundle();
                keyBundle.setData(requestInfoBytes);
                keyBundle.setSignature(signatureValue);
                keyBundle.setFileName(keyStoreFile.getName());
                keyBundle.setKeyStore(keyStoreBytes);
                keyBundle.setLocked(client.isLocked());
                File bundleFile = new File(getStorageDirectory(), buildSubjectFileName(client.getCertDecoded()));
                try (ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(bundleFile))) {
                    outputStream.writeObject(keyBundle);
                }
            } catch (Exception e) {
                throw new ProviderException(e.getMessage());
            }
            generatedKey.setBytes(requestBytes);
            return generatedKey;
        }
    }

    @Override
    public byte[] signData(byte[] bytesToSign, SupportedDigestAlgorithm digestAlgorithm, KeyCertInfo certInfo, PasswordContainer passwordContainer) throws ProviderException, PasswordException {

        String algorithm = strings[49];
        int flagValue = getFlag();

        PrivateKey privateKey = loadPrivateKey(certInfo, passwordContainer);

        byte[] signatureValue;
        try {
            String publicKeyAlgorithm = certInfo
                    .getCertDecoded()
                    .getInfo()
                    .getSubjectPublicKeyInfo()
                    .getAlgorithmIdentifier()
                    .getOID()
                    .toDottedString();

            if (publicKeyAlgorithm.equalsIgnoreCase(strings[18])) {
                Signature signature = Signature.getInstance(strings[12]);
                signature.initSign(privateKey);
                signature.update(bytesToSign);
                signatureValue = signature.sign();
            }
            else if (publicKeyAlgorithm.equalsIgnoreCase(strings[6])) {
                Signature signature = Signature.getInstance(strings[47]);
                signature.initSign(privateKey);
                signature.update(bytesToSign);
                signatureValue = signature.sign();
            }
            else {
                byte[] dataInfo = ASN1Utils.encodeDigestInfo(bytesToSign, digestAlgorithm);

                signatureValue = encryptWithPrivateKey(privateKey, dataInfo, algorithm);
            }
        } catch (Exception e) {
            throw new ProviderException(e.getMessage());
        }
        if (NodeHolder.getRootPath() == null) {
            setFlag(flagValue + 1);
        }
        return signatureValue;
    }

    @Override
    public synchronized void close() {
        keyStoreFiles.clear();
        keyCertList.clear();
        this.closed = true;
    }

    protected byte[] encryptWithPrivateKey(
            PrivateKey privateKey,
            byte[] data,
            String algorithm
    ) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    private PrivateKey loadPrivateKey(KeyCertInfo certInfo, PasswordContainer passwordContainer) throws ProviderException, PasswordException {
        char[] password = null;
        boolean clearPassword = false;
        do {
            try {
                password = passwordContainer.getPassword(certInfo, clearPassword);

                KeyStore keyStore;
                if (certInfo.hasLockedPrivateprovider()) {
                    KeyStoreSource keyStoreFile = findKeyStoreFile(certInfo.getSlotName());
                    keyStore = keyStoreFile.loadKeyStore(password);
                    X509Certificate x509Certificate = (X509Certificate) keyStore.getCertificate(
                            findAlias(keyStore)
                    );
                    if (!arraysEqual(x509Certificate.getEncoded(), certInfo.getCert())) {
                        throw new ProviderException(strings[16] + certInfo.getSlotName() + strings[9]);
                    }
                } else {
                    keyStore = findKeyStore(certInfo);
                }
                return (PrivateKey) keyStore.getKey(
                        findAlias(keyStore),
                        password
                );
            } catch (KeyStoreException ke) {
                throw new ProviderException(ke.getMessage());
            } catch (NoSuchAlgorithmException ne) {
                throw new ProviderException(ne.getMessage());
            } catch (UnrecoverableKeyException ue) {
                passwordContainer.clearPassword(certInfo);
                clearPassword = true;
            } catch (FileNotFoundException fe) {
                throw new ProviderException(fe.getMessage());
            } catch (PasswordException pe) {
                throw pe;
            } catch (Exception e) {
                throw new ProviderException(e.getMessage());
            }
        } while (true);
    }

    protected KeyStore findKeyStore(KeyCertInfo certInfo) throws Exception {
        for (KeyStore keyStore : keyStores) {
            String alias = findAlias(keyStore);
            X509Certificate x509Certificate = (X509Certificate) keyStore.getCertificate(alias);
            if (arraysEqual(x509Certificate.getEncoded(), certInfo.getCert()))
                return keyStore;
        }
        return null;
    }

    protected String findAlias(KeyStore keyStore) throws KeyStoreException {
        String alias = this.aliasName;
        if (keyStore.containsAlias(this.aliasName)) {
            return alias;
        }
        Enumeration<String> enumeration = keyStore.aliases();
        if (!enumeration.hasMoreElements()) {
            this.aliasName = null;
            throw new KeyStoreException(strings[10]);
        }
        return enumeration.nextElement();
    }

    // True when the first plain data content holds bags but no shrouded private key bag.
    private boolean isLockedSource(KeyStoreSource keyStoreSource) throws InvalidBERException, IOException {
        boolean locked = false;
        InputStream stream = null;
        try {
            stream = new BufferedInputStream(keyStoreSource.openStream());
            SEQUENCE contents = ((PFX) new PFX.Template().decode(stream)).getAuthSafes().getSequence();
            for (int x = 0; x < contents.size(); x++) {
                ContentInfo content = (ContentInfo) contents.elementAt(x);
                if (content != null && content.getContentType().equals(ContentInfo.DATA)) {
                    SEQUENCE bags = (SEQUENCE) ASN1Util.decode(new SEQUENCE.OF_Template(SafeBag.getTemplate()), ((OCTET_STRING) content.getInterpretedContent()).toByteArray());
                    for (int y = 0; y < bags.size(); y++) {
                        SafeBag bag = (SafeBag) bags.elementAt(y);
                        if (bag.getBagType().equals(SafeBag.PKCS8_SHROUDED_KEY_BAG)) {
                            locked = false;
                            break;
                        }
                        locked = true;
                    }
                    break;
                }
            }
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return locked;
    }

    protected List<KeyCertInfo> loadKeyCertInfos() throws ProviderException {
        List<KeyCertInfo> list = new ArrayList<>();
        try {
            ArrayList<KeyStore> stores = new ArrayList<>();
            for (KeyStoreSource keyStoreSource : keyStoreFiles) {
                boolean locked = isLockedSource(keyStoreSource);
                KeyStore keyStore = keyStoreSource.loadKeyStore(password);
                if (!locked) {
                    X509Certificate certificate = (X509Certificate) keyStore.getCertificate(findAlias(keyStore));
                    if (certificate == null) {
                        System.out.println(strings[7] + keyStoreSource.toString() + strings[1]);
                        continue;
                    }
                    KeyCertInfo info = new KeyCertInfo();
                    info.setSlotID(-1L);
                    info.setCert(certificate.getEncoded());
                    info.setCertID(null);
                    info.setSlotName(keyStoreSource.getSourceId());
                    info.setPrivateProvider(this);
                    info.setCertOrigin(strings[36]);
                    list.add(info);
                    stores.add(keyStore);
                } else {
                    for (String alias : Collections.list(keyStore.aliases())) {
                        if (keyStore.isCertificateEntry(alias) || keyStore.isKeyEntry(alias)) {
                            KeyCertInfo info = new KeyCertInfo();
                            info.setSlotID(-1L);
                            info.setCertID(alias.getBytes());
                            info.setSlotName(keyStoreSource.getSourceId());
                            info.setLockedPrivateProvider(this);
                            info.setLocked(true);
                            info.setCertOrigin(strings[5]);
                            list.add(info);
                            stores.add(keyStore);
                        }
                    }
                }
            }
            keyStores = new KeyStore[stores.size()];
            stores.toArray(keyStores);
            return list;
        } catch (KeyStoreException e) {
            throw new ProviderException(e.getMessage());
        } catch (CertificateException e) {
            throw new ProviderException(e.getMessage());
        } catch (IOException e) {
            throw new ProviderException(e.getMessage());
        } catch (InvalidBERException e) {
            throw new ProviderException(e.getMessage());
        }
    }

    private String getUserDataDirectory() {

        String dirPath = System.getProperty(strings[19]) + strings[44];

        File directory = new File(dirPath);
        //noinspection ResultOfMethodCallIgnored
        if (!directory.exists()) {
            directory.mkdir();
        }
        return directory.getPath();
    }

    private String buildFileName(Certificate certificate) {
        String commonName = "";
        String[] parts = ((X509Certificate) certificate)
                .getSubjectDN()
                .getName()
                .split(strings[34], -1);
        for (int index = 0; index < parts.length; index++) {
            if (parts[index].equals(strings[31])) {
                commonName = parts[index + 1];
                break;
            }
        }
        return commonName;
    }

    private String getStorageDirectory() {

        String dirPath = System.getenv(strings[28]) + strings[8];

        File directory = new File(dirPath);
        //noinspection ResultOfMethodCallIgnored
        if (!directory.exists()) {
            directory.mkdir();
        }
        return directory.getPath();
    }

    private String buildSubjectFileName(org.mozilla.jss.pkix.cert.Certificate certificate) {
        PublicProvider publicProvider = new PublicProvider();
        String str2 = null;
        try {
            byte[] hash = publicProvider.hashMessage(
                    JssExtras.getRFC2253(certificate
                            .getInfo()
                            .getSubject()
                            )
                            .getBytes(),
                    SupportedDigestAlgorithm.SHA1
            );
            str2 = ByteArrayUtil.toHexString(hash) +
                    "" +
                    Calendar.getInstance().getTimeInMillis() +
                    "" +
                    KeyBundle.getFileExtension();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str2;
    }

    private static boolean arraysEqual(byte[] array1, byte[] array2) {
        if (array1 == null)
            return false;
        if (array2 == null)
            return false;
        return Arrays.equals(array1, array2);
    }

    public static void main(String[] paramArrayOfString) throws Exception {
        try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(strings[45]))) {
            KeyStore.getInstance(strings[15], strings[48]).load(inputStream, strings[20].toCharArray());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public TokenExporter checkDevice() {
        return null;
    }

    @Override
    public String getLibraryName() {
        if (this.keyStoreFiles == null)
            return strings[43];
        if (this.keyStoreFiles.size() == 1)
            return strings[46] + this.keyStoreFiles.get(0).toString();
        return strings[43];
    }

    @Override
    public boolean isCloseSessionMode() {
        return true;
    }

    @Override
    public void setCloseSessionMode(boolean paramBoolean) {}

    @Override
    public synchronized List<KeyCertInfo> getKeyCertList() {
        return keyCertList;
    }

    @Override
    public boolean unlockWithPassword(char[] passwordArray, KeyCertInfo certInfo) {
        try {
            KeyStoreSource keyStoreFile = findKeyStoreFile(certInfo.getSlotName());
            KeyStore keyStore = keyStoreFile.loadKeyStore(passwordArray);

            X509Certificate certificate = (X509Certificate) keyStore.getCertificate(
                    new String(certInfo.getCertID())
            );
            certInfo.setSlotID(-1L);
            certInfo.setCert(certificate.getEncoded());
            certInfo.setCertID(null);
            certInfo.setPrivateProvider(this);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    @Override
    public boolean isCardInReader() throws ProviderException {
        throw new ProviderException(strings[39]);
    }

    @Override
    public boolean isHardware() {
        return false;
    }

    @Override
    public boolean hasPrivateKey(KeyCertInfo keyCertInfo) {
        return true;
    }

    @Override
    public byte[] decryptKey(byte[] encryptedKeyData, KeyCertInfo certInfo, PasswordContainer passwordContainer) throws ProviderException, PasswordException {

        try {
            PrivateKey privateKey = loadPrivateKey(certInfo, passwordContainer);

            Cipher cipher = Cipher.getInstance(strings[22]);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return cipher.doFinal(encryptedKeyData);
        }
        catch (Exception e) {
            throw new ProviderException(e.getMessage());
        }
    }

    public String getLastImportPath() {
        return this.lastImportPath;
    }

    public int importCertificates(KeyCertInfo certInfo, PasswordContainer passwordContainer) throws PasswordException, ProviderException {
        try {
            this.lastImportPath = "";
            Certificate certificate = CertificateFactory.getInstance(strings[32])
                    .generateCertificate(new ByteArrayInputStream(certInfo.getCert()));

            PublicProvider publicProvider = new PublicProvider();
            boolean clearPassword = false;
            File[] files = new File(getStorageDirectory()).listFiles();
            List<File> allFiles = new ArrayList<>();
            if (files != null) {
                for (File file : files) {
                    allFiles.add(file);
                }
            }
            files = new File(getUserDataDirectory()).listFiles();
            if (files != null) {
                for (File file : files) {
                    allFiles.add(file);
                }
            }
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -2);
            Date minDate = calendar.getTime();
            importLoop:
            for (File file : allFiles) {
                if (file.isDirectory()
                        || !FileUtil.getExtension(file).equalsIgnoreCase(KeyBundle.getFileExtension()))
                    continue;
                Date modified = new Date(file.lastModified());
                System.out.println(strings[4] + file.getAbsolutePath()
                        + strings[41] + modified.toGMTString());
                if (!modified.after(minDate))
                    continue;
                System.out.println(strings[30]
                        + file.getAbsolutePath());
                byte[] data = FileUtil.loadFile(file);
                KeyBundle keyBundle;
                byte[] certBytes;
                byte[] signatureBytes;
                byte[] prvData;
                try {
                    keyBundle = KeyBundle.read(new ByteArrayInputStream(data));
                    certBytes = keyBundle.getData();
                    signatureBytes = keyBundle.getSignature();
                    prvData = keyBundle.getKeyStore();
                } catch (InvalidClassException e) {
                    System.out.println(strings[11]);
                    // Retry with a patched class descriptor; the fields then come back in another order.
                    data[38] = -63;
                    data[39] = -56;
                    data[40] = 29;
                    data[41] = -58;
                    data[42] = 68;
                    data[43] = 15;
                    data[44] = 52;
                    data[45] = 22;
                    data[52] = 100;
                    data[74] = 98;
                    keyBundle = KeyBundle.read(new ByteArrayInputStream(data));
                    certBytes = keyBundle.getData();
                    signatureBytes = keyBundle.getKeyStore();
                    prvData = keyBundle.getSignature();
                }
                boolean verified = false;
                try {
                    verified = publicProvider.verifySignature(signatureBytes, certBytes,
                            SupportedSignatureAlgorithm.SHA1withRSA, certInfo
                                    .getCertDecoded(), null);
                } catch (Throwable th) {
                    System.out.println(strings[13] + th
                            .getMessage());
                    try {
                        verified = publicProvider.verifySignature(signatureBytes, certBytes, SupportedSignatureAlgorithm.SHA2_256withRSA, certInfo
                                .getCertDecoded(), null);
                    } catch (Throwable th1) {
                        System.out.println(strings[26] + th1
                                .getMessage());
                    }
                }
                if (!verified)
                    continue;
                System.out.println(strings[29]
                        + file.getAbsolutePath());
                KeyStore keyStore = KeyStore.getInstance(strings[35]);
                while (true) {
                    char[] password;
                    PrivateKey privateKey;
                    try {
                        password = passwordContainer.getPassword(certInfo, clearPassword);
                        InputStream inputStream = new ByteArrayInputStream(prvData);
                        if (keyBundle.isLocked()) {
                            keyStore.load(inputStream, password);
                        } else {
                            keyStore.load(inputStream, null);
                        }
                        privateKey = (PrivateKey) keyStore.getKey(
                                findAlias(keyStore), password
                        );
                    } catch (KeyStoreException ke) {
                        throw new ProviderException(ke.getMessage());
                    } catch (NoSuchAlgorithmException ne) {
                        throw new ProviderException(ne.getMessage());
                    } catch (UnrecoverableKeyException ue) {
                        passwordContainer.clearPassword(certInfo);
                        clearPassword = true;
                        continue;
                    } catch (FileNotFoundException fe) {
                        throw new ProviderException(fe.getMessage());
                    } catch (PasswordException pe) {
                        throw pe;
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new ProviderException(e.getMessage());
                    }

                    byte[] localKeyId = SafeBag.getLocalKeyIDFromCert(certificate.getEncoded());
                    String alias = buildFileName(certificate);

                    SafeBag certBag = SafeBag.createCertBag(
                            ASN1Util.encode(new OCTET_STRING(certificate.getEncoded())),
                            alias,
                            localKeyId
                    );
                    SEQUENCE bags = new SEQUENCE();
                    bags.addElement(certBag);

                    Password prvPassword = new Password(password);

                    SafeBag keyBag = SafeBag.createEncryptedPrivateKeyBag((org.mozilla.jss.pkix.primitive.PrivateKeyInfo) ASN1Util.decode(
                            org.mozilla.jss.pkix.primitive.PrivateKeyInfo.getTemplate(),
                            privateKey.getEncoded()
                    )
                            , alias,
                            localKeyId,
                            prvPassword
                    );
                    SEQUENCE ac3 = new SEQUENCE();
                    ac3.addElement(keyBag);

                    org.mozilla.jss.pkcs12.AuthenticatedSafes safes = new org.mozilla.jss.pkcs12.AuthenticatedSafes();
                    safes.addSafeContents(bags);
                    safes.addSafeContents(ac3);

                    PFX p12 = new PFX(safes);
                    p12.computeMacData(prvPassword, null, 200);

                    byte[] encoded = ASN1Util.encode(p12);
                    String importFile = getStorageDirectory()
                            + strings[24] + keyBundle.getFileName();
                    try (FileOutputStream outputStream = new FileOutputStream(
                            new File(importFile)
                    )) {
                        outputStream.write(encoded);
                    }
                    this.lastImportPath = importFile;
                    System.out.println(strings[14]
                            + importFile);
                    break importLoop;
                }
            }
        } catch (ClassNotFoundException cne) {
            cne.printStackTrace();
            return 3;
        } catch (InvalidBERException ibe) {
            ibe.printStackTrace();
            return 3;
        } catch (CertificateException ce) {
            ce.printStackTrace();
            return 3;
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
            return 3;
        } catch (IOException ie) {
            ie.printStackTrace();
            return 3;
        } catch (KeyStoreException exException) {
            exException.printStackTrace();
            return 3;
        } catch (NoSuchAlgorithmException exException) {
            exException.printStackTrace();
            return 3;
        } catch (DigestException exException) {
            exException.printStackTrace();
            return 3;
        } catch (org.mozilla.jss.crypto.TokenException exException) {
            exException.printStackTrace();
            return 3;
        } catch (org.mozilla.jss.NotInitializedException exException) {
            exException.printStackTrace();
            return 3;
        } catch (ProviderException pe) {
            throw pe;
        }
        if (lastImportPath == "") {
            return 2;
        }
        return 0;
    }

    @Override
    public GeneratedKey createCertRequest(KeyCertInfo certInfo, PasswordContainer passwordContainer) throws ProviderException, PasswordException, CryptoException {

        GeneratedKey key = new GeneratedKey();
        byte[] requestBytes;
        try {
            org.mozilla.jss.pkix.cert.Certificate certDecoded = certInfo.getCertDecoded();
            Name issuer = certDecoded
                    .getInfo()
                    .getSubject();

            PublicProvider publicProvider = new PublicProvider();
            SubjectPublicKeyInfo info = certDecoded
                    .getInfo()
                    .getSubjectPublicKeyInfo();

            OBJECT_IDENTIFIER identifier = new OBJECT_IDENTIFIER(strings[37]);
            org.mozilla.jss.pkix.cert.Extension ai = certDecoded
                    .getInfo()
                    .getExtension(identifier);
            SEQUENCE extensions = new SEQUENCE();
            extensions.addElement(ai);
            org.mozilla.jss.pkcs10.CertificationRequestInfo cti = X509Helper.createCertificateWithExtensions(
                    info,
                    issuer,
                    extensions
            );
            ByteArrayOutputStream infoBytes = new ByteArrayOutputStream();
            cti.encode(infoBytes);
            byte[] requestInfo = infoBytes.toByteArray();

            byte[] bytesToSign = publicProvider.hashMessage(
                    requestInfo,
                    SupportedDigestAlgorithm.SHA1
            );

            byte[] signatureValue = certInfo
                    .getPrivateProvider()
                    .signData(
                            bytesToSign,
                            SupportedDigestAlgorithm.SHA1,
                            certInfo,
                            passwordContainer
                    );
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            SEQUENCE cert = X509Helper.createExtension(
                    cti,
                    signatureValue
            );
            cert.encode(outputStream);

            requestBytes = outputStream.toByteArray();

            File keyStoreFile = new File(keyStoreUris.get(0));
            FileInputStream keyStoreInputStream = new FileInputStream(keyStoreFile);
            byte[] keyStoreBytes = new byte[keyStoreInputStream.available()];
            keyStoreInputStream.read(keyStoreBytes);
            keyStoreInputStream.close();
            boolean isFileCertificate = isCertificateFile(keyStoreFile.toURI());

            KeyBundle keyBundle = new KeyBundle();
            keyBundle.setData(requestInfo);
            keyBundle.setSignature(signatureValue);
            keyBundle.setKeyStore(keyStoreBytes);
            keyBundle.setFileName(keyStoreFile.getName());
            keyBundle.setLocked(isFileCertificate);

            File keyBundleFile = new File(getStorageDirectory(), buildSubjectFileName(certDecoded));
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    new FileOutputStream(keyBundleFile)
            );
            objectOutputStream.writeObject(keyBundle);
            objectOutputStream.close();
        } catch (IOException e) {
            throw new ProviderException(e.getMessage());
        }
        key.setBytes(requestBytes);
        if (getMarker() == 0)
            NodeHolder.setRootPath("");
        return key;
    }

    // Only the first bag of the first data content is inspected.
    private boolean isCertificateFile(URI keyStoreUri) {
        boolean certificateFile = true;
        try {
            KeyStore.getInstance(strings[35]);
            PFX p12;
            try (BufferedInputStream inputStream = new BufferedInputStream(
                    new FileInputStream(new File(keyStoreUri))
            )) {
                p12 = (PFX) (new PFX.Template()).decode(inputStream);
            }
            SEQUENCE contents = p12.getAuthSafes().getSequence();
            for (int x = 0; x < contents.size(); ++x) {
                ContentInfo content = (ContentInfo) contents.elementAt(x);
                if (content != null && content
                        .getContentType().equals(ContentInfo.DATA)) {
                    SEQUENCE bags = (SEQUENCE) ASN1Util.decode(new SEQUENCE.OF_Template(SafeBag.getTemplate()), ((OCTET_STRING) content.getInterpretedContent()).toByteArray());
                    if (bags.size() > 0) {
                        SafeBag bag = (SafeBag) bags.elementAt(0);
                        certificateFile = !bag.getBagType().equals(SafeBag.PKCS8_SHROUDED_KEY_BAG);
                    }
                    return certificateFile;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return certificateFile;
    }

    public synchronized void setCertificateBytes(List<byte[]> paramList) {
        if (getMarker() != 0) {
            if (paramList != null) {
                this.certificateBytes.clear();
                this.certificateBytes.addAll(paramList);
            }
            this.closed = true;
        }
    }

    public synchronized void setSearchUris(List<URI> paramList) {
        if (getFlag() == 0) {
            if (paramList != null) {
                this.keyStoreUris.clear();
                this.keyStoreUris.addAll(paramList);
            }
            this.closed = true;
        }
    }

    public static void setFlag(int paramInt) {
        flag = paramInt;
    }

    public static int getFlag() {
        return flag;
    }

    public static int getMarker() {
        if (getFlag() == 0)
            return 95;
        return 0;
    }
}
