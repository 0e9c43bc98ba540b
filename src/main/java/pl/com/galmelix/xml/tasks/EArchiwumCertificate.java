package pl.com.galmelix.xml.tasks;

/**
 * Certificate of an e-archive result.
 */
public class EArchiwumCertificate extends AbstractCertificateType {
}
