/*
 * Supplies random bytes and hex strings from one shared SecureRandom; randomHex rounds an odd
 * digit count up to whole bytes, so asking for 5 digits draws 3 bytes and returns 6 hex
 * characters.
 */
package pl.com.galmelix.cache;

import java.security.SecureRandom;

import org.bouncycastle.util.encoders.Hex;

public class RandomBytes {

    private static final SecureRandom random = new SecureRandom();

    public static synchronized byte[] randomBytes(int len) {
        byte[] numbers = new byte[len];
        random.nextBytes(numbers);
        return numbers;
    }

    public static synchronized String randomHex(int digCount) {
        return Hex.toHexString(randomBytes((int) Math.ceil(digCount / 2.0)));
    }

    public static String randomToken() {
        return randomHex(32);
    }

    public static byte[] randomSixBytes() {
        return randomBytes(6);
    }
}
