package pl.com.galmelix.x509.signing;

/**
 * Failure found by a check of a signature: message and error code.
 */
public class VerifyResult {

    /**
     * Immutable: message and code are set only in the constructor.
     */
    private final String message;
    private final int code;

    public VerifyResult(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
