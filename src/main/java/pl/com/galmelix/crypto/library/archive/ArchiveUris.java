/*
 * Holds the three URIs that name an archive entry's files plus a Status level that starts as
 * Status.NONE; ArchiveFileEntry reads the URIs to build file names, and ArchiveBuilder.setLevel
 * updates the level through this object.
 */
package pl.com.galmelix.crypto.library.archive;

import java.net.URI;

/**
 * 
 * the URIs used to name the files of an archive entry, together with the
 * archiving level
 * 
 */
public class ArchiveUris {

    private URI primaryUri = null;
    private URI secondaryUri = null;
    private URI tertiaryUri = null;
    
    private Status level = Status.NONE;
    
    public ArchiveUris() {}
    
    /**
     * Stores the arguments as given, nulls included, since the setters only assign.
     */
    public ArchiveUris(URI primaryUri, URI secondaryUri, URI tertiaryUri) {
        setPrimaryUri(primaryUri);
        setSecondaryUri(secondaryUri);
        setTertiaryUri(tertiaryUri);
    }
    
    public URI getPrimaryUri() {
        return primaryUri;
    }

    public URI getSecondaryUri() {
        return secondaryUri;
    }

    public URI getTertiaryUri() {
        return tertiaryUri;
    }
    
    public Status getLevel() {
        return level;
    }

    /**
     * The primary and secondary setters are package-private, so only this package can change those
     * URIs, while the tertiary and level setters are public.
     */
    void setPrimaryUri(URI primaryUri) {
        this.primaryUri = primaryUri;
    }

    void setSecondaryUri(URI secondaryUri) {
        this.secondaryUri = secondaryUri;
    }

    public void setTertiaryUri(URI tertiaryUri) {
        this.tertiaryUri = tertiaryUri;
    }

    public void setLevel(Status level) {
        this.level = level;
    }

}
