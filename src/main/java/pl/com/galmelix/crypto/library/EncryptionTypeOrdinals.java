/*
 * Gives DES3EDE the number 1 and AES the number 2 at their ordinal positions; any other
 * EncryptionType constant, or one that fails to resolve, reads 0.
 */
package pl.com.galmelix.crypto.library;

class EncryptionTypeOrdinals {
    static final int[] ordinals;
    
    static {
        ordinals = new int[EncryptionType.values().length];
        try {
            ordinals[EncryptionType.DES3EDE.ordinal()] = 1;
        }
        catch (NoSuchFieldError err) {}
        try {
            ordinals[EncryptionType.AES.ordinal()] = 2;
        }
        catch (NoSuchFieldError err) {}
    }
}
