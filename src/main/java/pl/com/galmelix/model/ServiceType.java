package pl.com.galmelix.model;

/**
 * Service types of a trusted list (ETSI TS 119 612) that the trust checks use.
 */
public enum ServiceType {
    SvcTypeNationalRootQC("http://uri.etsi.org/TrstSvc/Svctype/NationalRootCA-QC"),
    SvcTypeCAQC("http://uri.etsi.org/TrstSvc/Svctype/CA/QC"),
    SvcTypeCRLQC("http://uri.etsi.org/TrstSvc/Svctype/Certstatus/CRL/QC"),
    SvcTypeOCSPQC("http://uri.etsi.org/TrstSvc/Svctype/Certstatus/OCSP/QC"),
    SvcTypeTSAQTST("http://uri.etsi.org/TrstSvc/Svctype/TSA/QTST");

    private final String value;

    private ServiceType(String value) {
        this.value = value;
    }

    /**
     * @param value
     *            the service type URI
     * @return the service type, or null for another type
     */
    public static ServiceType fromValue(String value) {
        for (ServiceType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
