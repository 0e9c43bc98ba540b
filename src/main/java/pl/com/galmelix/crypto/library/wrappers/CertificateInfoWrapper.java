package pl.com.galmelix.crypto.library.wrappers;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;

import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.model.Parameters;
import pl.com.galmelix.model.SessionState;
import pl.com.galmelix.crypto.library.CertificateUsage;
import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.util.StringUtil;

/**
 * Klasa przechowuje informacje o certyfikacie;
 * przede wszystkim główne elementy certyfikatu - SubDN, IssDN;
 */
public class CertificateInfoWrapper {

	public Map<OBJECT_IDENTIFIER,String> getInvalidExtensions() {
		return invalidExtensions;
	}

	public void setInvalidExtensions(Map<OBJECT_IDENTIFIER, String> invalidExtensions) {
		this.invalidExtensions = invalidExtensions;
	}

	private String basicSubject = null;
	private String basicIssuer = null;
	private String extendedSubject = null;
	private String extendedIssuer = null;
	private String serialNumber = null;
	private byte[] buffer = null;
	private Date validityNotBefore = null;
	private Date validityNotAfter = null;
	private boolean locked = false;
	private String subjectCommonName = null;
	private String subjectGivenName = null;
	private String subjectSurName = null;
	private String organizationIdentifier = null;
	private String organizationName = null;
	private String countryName = null;
	private Boolean keyEncipherment = null;
	private CertificateUsage certUsage = null;
	private SupportedCertificateType certType = null;
	private boolean autoManaged = false;
	private Map<OBJECT_IDENTIFIER,String> invalidExtensions = null;
	private boolean onTSL = false;

	// cache pola
	private SessionState tspServiceProviderWrapper;
	private Parameters tslInfoWrapper; 

	/**
	 * Getter - Subject (base) of the certificate.
	 * @return String
	 */
	public String getBasicSubject() {
		return basicSubject;
	}

	/**
	 * Getter - Issuer of the certificate.
	 * @return String
	 */
	public String getBasicIssuer() {
		return basicIssuer;
	}

	/**
	 * Getter - Serial number of the certificate.
	 * @return String
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	public byte[] getBuffer() {
		return ByteArrayUtil.clone(this.buffer);
	}

	/**
	 * Getter - Not-Before entry of the certificate's validity.
	 * @return Date
	 */
	public Date getValidityNotBefore() {
		return validityNotBefore;
	}

	/**
	 * Getter - Not-After entry of the certificate's validity.
	 * @return Date
	 */
	public Date getValidityNotAfter() {
		return validityNotAfter;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof CertificateInfoWrapper))
			return false;
		CertificateInfoWrapper cert = (CertificateInfoWrapper) object;
		boolean result = false;
		result = StringUtil.equals(this.extendedSubject, cert.extendedSubject, false);
		if (!result)
			return result;
		result = StringUtil.equals(this.extendedIssuer, cert.extendedIssuer, false);
		if (!result)
			return result;
		result = StringUtil.equals(this.serialNumber, cert.serialNumber, false);
		if (!result)
			return result;
		result = certTypesMatch(this.certType, cert.getCertType());
		if (!result)
			return result;
		result = true;
		return result;
	}

	@Override
	public int hashCode() {
		return Objects.hash(extendedSubject, extendedIssuer, serialNumber, certType);
	}
	
	private boolean certTypesMatch(SupportedCertificateType type1, SupportedCertificateType type2) {
		if (type1 == null && type2 == null)
			return true;
		if (type1 == null)
			return false;
		if (type2 == null)
			return false;
		return type1.equals(type2);
	}

	public CertificateInfoWrapper(boolean locked) {
		this.locked = locked;
		this.basicSubject = labels[8];
		this.basicIssuer = labels[6];
		this.extendedSubject = labels[6];
		this.extendedIssuer = labels[6];
		this.serialNumber = labels[6];
	}

	public CertificateInfoWrapper(KeyCertInfo kci) throws InvalidBERException {
		this.basicSubject = kci.getBasicSubject();
		this.basicIssuer = kci.getBasicIssuer();
		this.extendedSubject = kci.getExtendedSubject();
		this.extendedIssuer = kci.getExtendedIssuer();
		this.serialNumber = kci.getSerial();
		this.buffer = ByteArrayUtil.clone(kci.getCert());
		this.validityNotBefore = kci.getValidityNotBefore();
		this.validityNotAfter = kci.getValidityNotAfter();
		this.subjectCommonName = JssExtras.getCommonName(kci.getCertDecoded().getInfo().getSubject());
		this.subjectGivenName = JssExtras.getGivenName(kci.getCertDecoded().getInfo().getSubject());
		this.subjectSurName = JssExtras.getSurName(kci.getCertDecoded().getInfo().getSubject());
		try {
			this.organizationName = JssExtras.getOrganizationName(kci.getCertDecoded().getInfo().getSubject());
		} catch (Exception e) {
			// leave unset when not available
		}
		try {
			this.organizationIdentifier = JssExtras.getOrganizationIdentifier(kci.getCertDecoded().getInfo().getSubject());
		} catch (Exception e) {
			// leave unset when not available
		}
		try {
			this.countryName = JssExtras.getCountryName(kci.getCertDecoded().getInfo().getSubject());
		} catch (Exception e) {
			// leave unset when not available
		}
		this.keyEncipherment = kci.isKeyEncipherment();
		this.certUsage = kci.getCertUsage();
		this.certType = kci.getCertificateType();
	}
	
	public String getExtendedIssuer() {
		return this.extendedIssuer;
	}
	public String getExtendedSubject() {
		return this.extendedSubject;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public boolean isLocked() {
		return this.locked;
	}

	public boolean isAutoManaged() {
		return autoManaged;
	}

	public void setAutoManaged(boolean autoManaged) {
		this.autoManaged = autoManaged;
	}

	public String getSubjectCommonName() {
		return subjectCommonName;
	}

	public String getSubjectGivenName() {
		return subjectGivenName;
	}

	public String getSubjectSurName() {
		return subjectSurName;
	}

	public String getOrganizationIdentifier() {
		return organizationIdentifier;
	}

	public void setOrganizationIdentifier(String organizationIdentifier) {
		this.organizationIdentifier = organizationIdentifier;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
	
	public Boolean getKeyEncipherment() {
		return this.keyEncipherment;
	}

	public CertificateUsage getCertUsage() {
		return certUsage;
	}

	public void setCertUsage(CertificateUsage certUsage) {
		this.certUsage = certUsage;
	}

	public boolean isOnTSL() {
		return onTSL;
	}

	public void setOnTSL(boolean onTSL) {
		this.onTSL = onTSL;
	}
	
	/**
	 * @return the tspServiceProviderWrapper
	 */
	public SessionState getTspServiceProviderWrapper() {
		return tspServiceProviderWrapper;
	}

	/**
	 * @param tspServiceProviderWrapper the tspServiceProviderWrapper to set
	 */
	public void setTspServiceProviderWrapper(SessionState tspServiceProviderWrapper) {
		this.tspServiceProviderWrapper = tspServiceProviderWrapper;
	}

	/**
	 * @return the tslInfoWrapper
	 */
	public Parameters getTslInfoWrapper() {
		return tslInfoWrapper;
	}

	/**
	 * @param tslInfoWrapper the tslInfoWrapper to set
	 */
	public void setTslInfoWrapper(Parameters tslInfoWrapper) {
		this.tslInfoWrapper = tslInfoWrapper;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(labels[2]);
		sb.append(labels[9]);
		sb.append(this.getCertType());
		sb.append(labels[0]);
		sb.append(this.onTSL);
		sb.append(labels[3]);
		sb.append(this.getExtendedSubject());
		sb.append(labels[4]);
		sb.append(this.getExtendedIssuer());
		sb.append(labels[1]);
		sb.append(this.getSerialNumber());
		sb.append(labels[7]+(this.getValidityNotBefore() == null ? null : this.getValidityNotBefore().toGMTString()));
		sb.append(labels[5]+(this.getValidityNotAfter() == null ? null : this.getValidityNotAfter().toGMTString()));
		return sb.toString();
	}

	public SupportedCertificateType getCertType() {
		return certType;
	}

	public void setCertType(SupportedCertificateType certType) {
		this.certType = certType;
	}
	
	private static final String[] labels;

	static {
		// the labels are XOR-encoded and packed into two strings, each part prefixed by its length
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\b';
		int pos = -1;
		int seed = 112;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 73;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = '\u000b';
			pos = -1;
			seed = 56;
			lastPart = true;
		}
		labels = decoded;
	}
}
