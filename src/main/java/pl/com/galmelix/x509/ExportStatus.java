package pl.com.galmelix.x509;

/**
 * State of a certificate export ({@link ExportSettings}).
 */
public enum ExportStatus {
    /**
     * The only state: no export state has been chosen yet.
     */
    NOTSET
}
