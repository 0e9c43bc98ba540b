package pl.com.galmelix.localstore;

/**
 * Whether a CA certificate was found on a trusted list (TSL).
 */
public enum TslState {
    YES,
    /**
     * There is no value for a negative result, only found or not checked.
     */
    NOT_CHECKED
}
