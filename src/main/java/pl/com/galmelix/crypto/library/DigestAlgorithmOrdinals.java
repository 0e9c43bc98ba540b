/*
 * Builds a lookup table that gives each SupportedDigestAlgorithm constant a fixed number from 1 to
 * 7, indexed by the constant's ordinal, so callers can branch on numbers that do not depend on the
 * enum's declaration order.
 */
package pl.com.galmelix.crypto.library;

class DigestAlgorithmOrdinals {
    static final int[] ordinals;
    
    static {
        // Sized from values() so every ordinal is a valid index; any constant not listed below
        // keeps the default 0.
        ordinals = new int[SupportedDigestAlgorithm.values().length];
        try {
            // A constant that cannot be resolved at run time raises NoSuchFieldError, and the
            // empty catch leaves its slot at 0 instead of failing class initialisation.
            ordinals[SupportedDigestAlgorithm.SHA1.ordinal()] = 1;
        }
        catch (NoSuchFieldError err) {}
        try {
            ordinals[SupportedDigestAlgorithm.SHA224.ordinal()] = 2;
        }
        catch (NoSuchFieldError err) {}
        try {
            ordinals[SupportedDigestAlgorithm.SHA256.ordinal()] = 3;
        }
        catch (NoSuchFieldError err) {}
        try {
            ordinals[SupportedDigestAlgorithm.SHA384.ordinal()] = 4;
        }
        catch (NoSuchFieldError err) {}
        try {
            ordinals[SupportedDigestAlgorithm.SHA512.ordinal()] = 5;
        }
        catch (NoSuchFieldError err) {}
        try {
            ordinals[SupportedDigestAlgorithm.MD5.ordinal()] = 6;
        }
        catch (NoSuchFieldError err) {}
        try {
            ordinals[SupportedDigestAlgorithm.RIPEMD160.ordinal()] = 7;
        }
        catch (NoSuchFieldError err) {}
    }
}
