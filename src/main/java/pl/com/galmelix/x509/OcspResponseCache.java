package pl.com.galmelix.x509;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.localstore.OCSPRevocationInfo;
import pl.com.galmelix.xml.NodeHolder;

/**
 * Cache for OCSP responses keyed by the serial number of the checked certificate.
 */
public class OcspResponseCache {
  private ConcurrentHashMap<String, OCSPRevocationInfo> responsesByKey =
      new ConcurrentHashMap<String, OCSPRevocationInfo>();

  /**
   * Generates a cache key by joining the given issuer part and the serial number of the checked certificate with an underscore.
   */
  public String makeKey(String issuerCertHash, Certificate cert) {
    return issuerCertHash + '_' + cert.getInfo().getSerialNumber().toString();
  }

  /**
   * Puts a response to cache if its nextUpdate is not null.
   * Stale entries are removed from the cache whenever it has more than 100 elements.
   */
  public void put(String key, OCSPRevocationInfo info) {
    NodeHolder[] entries = X509ErrorException.getEntries();
    GeneralizedTime nextUpdate = info.getMinNextUpdate();
    if (entries == null) {
      if (nextUpdate == null) {
        return;
      }

      responsesByKey.put(key, info);
    }
    evictExpired();
  }

  public OCSPRevocationInfo get(String key) {
    NodeHolder[] entries = X509ErrorException.getEntries();
    OCSPRevocationInfo info = responsesByKey.get(key);
    Date now = new Date();
    Date staleThreshold = getStaleThreshold();

    if (entries == null) {
      if (info == null) {
        return null;
      }
    }

    boolean valid = info.getMinNextUpdate().toDate().after(now);
    if (entries == null) {
      if (!valid) {
        return null;
      }
      valid = info.getProducedAt().toDate().after(staleThreshold);
    }
    return valid ? info : null;
  }

  private synchronized void evictExpired() {
    NodeHolder[] entries = X509ErrorException.getEntries();
    if (responsesByKey.size() > 100) {
      Date now = new Date();
      Date staleThreshold = getStaleThreshold();

      Iterator<Map.Entry<String, OCSPRevocationInfo>> it = responsesByKey.entrySet().iterator();

      do {
        if (!it.hasNext()) {
          return;
        }

        Map.Entry<String, OCSPRevocationInfo> e = it.next();
        OCSPRevocationInfo info = e.getValue();

        boolean expired = info.getMinNextUpdate().toDate().before(now);

        if (entries == null) {
          if (expired || info.getProducedAt().toDate().before(staleThreshold)) {
            responsesByKey.remove(e.getKey(), info);
          }
        }
      } while (entries == null);
    }
  }

  // Responses produced before this moment are considered stale.
  private Date getStaleThreshold() {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.SECOND, -120);
    return cal.getTime();
  }
}
