/*
 * Turns a JSS Certificate or a KeyCertInfo into a CertificateInfoWrapper and reuses wrappers
 * through a map owned by the factory instance. The map is keyed by issuer and subject in RFC 2253
 * form plus the serial number text. The Certificate overloads always build a KeyCertInfo through
 * ASN1Utils first, then return the cached or new wrapper with its invalid-extension map refreshed.
 * The KeyCertInfo overload returns cache hits untouched and builds a placeholder wrapper for
 * locked entries.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.crypto.common.utils.CodedException;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.localstore.LocalStore;

public class CertificateInfoWrapperFactory {

	private HashMap cache  = new HashMap();

	public CertificateInfoWrapper createCertificateInfoWrapper(Certificate cert, LocalStore ls, Date d) throws InvalidBERException, NoSuchFieldException, CodedException {
		KeyCertInfo kci = ASN1Utils.getKeyCertInfo(cert, ls, d);
		if (cache == null)
			return new CertificateInfoWrapper(kci);
		// On a hit the wrapper built from the first KeyCertInfo stored under this key is returned,
		// so nothing from this call's KeyCertInfo reaches it, including anything that depends on
		// d.
		String s = JssExtras.getRFC2253(cert.getInfo().getIssuer()) + JssExtras.getRFC2253(cert.getInfo().getSubject()) + cert.getInfo().getSerialNumber().toString();
		CertificateInfoWrapper cert1 = (CertificateInfoWrapper) cache.get(s);
		if (cert1 == null) {
			cert1 = new CertificateInfoWrapper(kci);
			cache.put(s, cert1);
		}
		// This runs on hits too, so it replaces the invalid-extension map of the shared wrapper
		// for every holder of it.
		Map invalidExtensions = ASN1Utils.getInvalidExtensions(cert);
		cert1.setInvalidExtensions(invalidExtensions);
		return cert1;
	}

	public CertificateInfoWrapper createCertificateInfoWrapper(Certificate cert, LocalStore ls) throws InvalidBERException, NoSuchFieldException, CodedException {
		KeyCertInfo kci = ASN1Utils.getKeyCertInfo(cert, ls, (Date) null);
		if (cache == null)
			return new CertificateInfoWrapper(kci);
		String s = JssExtras.getRFC2253(cert.getInfo().getIssuer()) + JssExtras.getRFC2253(cert.getInfo().getSubject()) + cert.getInfo().getSerialNumber().toString();
		CertificateInfoWrapper cert1 = (CertificateInfoWrapper) cache.get(s);
		if (cert1 == null) {
			cert1 = new CertificateInfoWrapper(kci);
			cache.put(s, cert1);
		}
		Map invalidExtensions = ASN1Utils.getInvalidExtensions(cert);
		cert1.setInvalidExtensions(invalidExtensions);
		return cert1;
	}

	public CertificateInfoWrapper createCertificateInfoWrapper(KeyCertInfo kci, boolean readFromTokenIfLocked) throws InvalidBERException {
		// jesli cache null to stworz cert i zwroc
		if (cache == null) {
			if (kci.isLocked())
				return new CertificateInfoWrapper(true);
			Map invalidExtensions = ASN1Utils.getInvalidExtensions(kci.getCertDecoded());
			CertificateInfoWrapper cert = new CertificateInfoWrapper(kci);
			cert.setInvalidExtensions(invalidExtensions);
			return cert;
		}
		// cache not null
		String s = null;
		CertificateInfoWrapper cert1 = null;
		try {
			// Locked entries get no key, and any exception while building a key is dropped. Either
			// way s stays null and the wrapper built below is not cached.
			if (!kci.isLocked()) {
				s = JssExtras.getRFC2253(kci.getCertDecoded().getInfo().getIssuer()) + 
					JssExtras.getRFC2253(kci.getCertDecoded().getInfo().getSubject()) +	
					kci.getCertDecoded().getInfo().getSerialNumber().toString();
				cert1 = (CertificateInfoWrapper) cache.get(s);
			}
		} catch (Exception e) {
			// no cache key available; a new wrapper is created below
		}
		// jesli istnieje wpis dla danego getCertDecoded() to zwroc
		if (cert1 !=null) {
			// Unlike the Certificate overloads, a hit here keeps its old invalid-extension map.
			return cert1;
		}
		// jesli (kci.getCertDecoded == null) lub (getCertDecoded nie istnieje pod wybranym kluczem) to sprobuj stworzyc cert i wrzucic do hashmapy 
		if (kci.isLocked()) {
			cert1 = new CertificateInfoWrapper(true);
		} else {
			Map invalidExtensions = ASN1Utils.getInvalidExtensions(kci.getCertDecoded());
			cert1 = new CertificateInfoWrapper(kci);
			cert1.setInvalidExtensions(invalidExtensions);
		}
		// Without readFromTokenIfLocked nothing is stored, so each call builds a fresh wrapper.
		if (readFromTokenIfLocked) {
			if (s != null)
				cache.put(s, cert1);
		}
		return cert1;
	}

}
