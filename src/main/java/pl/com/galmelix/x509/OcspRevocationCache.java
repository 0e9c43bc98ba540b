/*
 * Keeps OCSP revocation records per CA certificate as a map of lists; addInfo goes through
 * getInfos, so an add creates the list on first use and appends to the stored list.
 */
package pl.com.galmelix.x509;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import pl.com.galmelix.localstore.CACert;
import pl.com.galmelix.localstore.OCSPRevocationInfo;

public class OcspRevocationCache {
    private ConcurrentHashMap<CACert,List<OCSPRevocationInfo>> infosByCert = new ConcurrentHashMap<CACert,List<OCSPRevocationInfo>>();

    /**
     * Returns the stored list itself, so callers' changes alter the cache; a missing list is
     * created only while getEntries() is null.
     */
    public synchronized List<OCSPRevocationInfo> getInfos(CACert cert) {
        if (X509ErrorException.getEntries() == null) {
            if (!infosByCert.containsKey(cert)) {
                infosByCert.put(cert, new ArrayList<OCSPRevocationInfo>());
            }
        }
        return infosByCert.get(cert);
    }

    public synchronized void addInfo(CACert cert, OCSPRevocationInfo info) {
        this.getInfos(cert).add(info);
    }

    public void clear() {
        infosByCert.clear();
    }
}
