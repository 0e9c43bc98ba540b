package pl.com.galmelix.xml.model;

/**
 * Trust service statuses (ETSI TS 119 612 status URIs) that the trusted-list check
 * distinguishes.
 */
public enum ServiceStatus {

    Granted("http://uri.etsi.org/TrstSvc/TrustedList/Svcstatus/granted"),
    RecognisedAtNationalLevel("http://uri.etsi.org/TrstSvc/TrustedList/Svcstatus/recognisedatnationallevel");

    private final String value;

    ServiceStatus(String value) {
        this.value = value;
    }

    /**
     * @return the status with the given URI, or null for any other status
     */
    public static ServiceStatus fromValue(String value) {
        // Matches the whole URI exactly and case-sensitively. A null value or any unlisted status
        // gives null, so callers must check the result.
        for (ServiceStatus status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        return null;
    }
}
