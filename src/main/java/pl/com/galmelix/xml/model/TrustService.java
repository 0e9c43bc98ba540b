package pl.com.galmelix.xml.model;

/**
 * A trust service of a provider: its current information and its history
 * (implemented by {@link Section}).
 */
public interface TrustService {

    ServiceInformation getInformation();

    /**
     * Earlier states of the service, kept apart from the current information.
     */
    ServiceHistory getHistory();
}
