package pl.com.galmelix.xml.model;

/**
 * Trust service types (ETSI TS 119 612 service type identifiers) that the trusted-list
 * check distinguishes.
 */
public enum ServiceType {

    SvcTypeNationalRootQC("http://uri.etsi.org/TrstSvc/Svctype/NationalRootCA-QC"),
    SvcTypeCAQC("http://uri.etsi.org/TrstSvc/Svctype/CA/QC"),
    SvcTypeCRLQC("http://uri.etsi.org/TrstSvc/Svctype/Certstatus/CRL/QC"),
    SvcTypeOCSPQC("http://uri.etsi.org/TrstSvc/Svctype/Certstatus/OCSP/QC"),
    SvcTypeTSAQTST("http://uri.etsi.org/TrstSvc/Svctype/TSA/QTST");

    private final String value;

    ServiceType(String value) {
        this.value = value;
    }

    /**
     * @return the type with the given identifier, or null for any other type
     */
    public static ServiceType fromValue(String value) {
        // Matches the whole identifier exactly and case-sensitively. Only the five listed types
        // are known. For example, a CRL service identifier without the /QC suffix gives null.
        for (ServiceType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
