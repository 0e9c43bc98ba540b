package pl.com.galmelix.model;

/**
 * Service statuses of a trusted list (ETSI TS 119 612) that the trust checks use.
 */
public enum ServiceStatus {
    Granted("http://uri.etsi.org/TrstSvc/TrustedList/Svcstatus/granted"),
    RecognisedAtNationalLevel("http://uri.etsi.org/TrstSvc/TrustedList/Svcstatus/recognisedatnationallevel");

    private final String value;

    private ServiceStatus(String value) {
        this.value = value;
    }

    /**
     * @param value
     *            the service status URI
     * @return the service status, or null for another status
     */
    public static ServiceStatus fromValue(String value) {
        for (ServiceStatus status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        return null;
    }
}
