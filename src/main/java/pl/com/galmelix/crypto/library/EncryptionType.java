package pl.com.galmelix.crypto.library;

/**
 * Content-encryption algorithms of CMS EnvelopedData.
 */
public enum EncryptionType {
    DES3EDE,
    AES
}
