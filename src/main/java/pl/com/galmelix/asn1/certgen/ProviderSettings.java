/*
 * Answers a provider's password requests with values fixed at construction, so no user is asked. A
 * key-set request gets the key password only when one was given and the request names the very
 * KeyCertInfo object registered through setKeyCertInfo. Every other request, and every token
 * request, gets the main password.
 */
package pl.com.galmelix.asn1.certgen;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.provider.toolkit.TokenDescription;

/**
 * Password handler with fixed passwords: one for the key store (or token), and
 * optionally one for the key set with {@link #setKeyCertInfo(KeyCertInfo)}.
 */
public class ProviderSettings implements IPasswordHandler {

    /**
     * The field is static, so one array is shared by all instances; the shown code only stores and
     * returns it.
     */
    private static int[] marker;

    public static int[] getMarker() {
        return marker;
    }

    public static void setMarker(int[] value) {
        marker = value;
    }

    private char[] password;

    private char[] keyPassword;

    private KeyCertInfo keyCertInfo;

    public ProviderSettings(char[] password) {
        this(password, null);
    }

    public ProviderSettings(char[] password, char[] keyPassword) {
        this.password = password;
        this.keyPassword = keyPassword;
    }

    public void setKeyCertInfo(KeyCertInfo keyCertInfo) {
        this.keyCertInfo = keyCertInfo;
    }

    @Override
    public void getPassword(KeyCertInfo certAlias, PasswordContainer passwordContainer, boolean retry)
            throws PasswordException {
        // This is an identity comparison, so an equal but different KeyCertInfo object gets the
        // main password. If setKeyCertInfo was never called, keyCertInfo is null and only a null
        // certAlias would match, and forKey still needs a non-null key password.
        boolean forKey = keyPassword != null && certAlias == keyCertInfo;
        // The retry flag is never read, so a retry is given the same password again.
        passwordContainer.setPasswordValidity(certAlias, forKey ? keyPassword : password, 100);
    }

    @Override
    public void getPassword(TokenDescription description, PasswordContainer passwordContainer, boolean retry)
            throws PasswordException {
        passwordContainer.setPasswordValidity(description, password, 100);
    }

    @Override
    public void setMaxPasswordCount(int count) {
        // the passwords are fixed
    }
}
