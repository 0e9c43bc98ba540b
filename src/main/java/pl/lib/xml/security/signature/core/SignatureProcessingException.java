package pl.lib.xml.security.signature.core;

/**
 * Error of the XML signature processing (canonicalization and the other steps of the engine).
 */
public class SignatureProcessingException extends Exception {

    private static final long serialVersionUID = 1L;

    public SignatureProcessingException(String message, Throwable cause) {
        // The cause is kept so the error of the underlying library stays reachable.
        super(message, cause);
    }
}
