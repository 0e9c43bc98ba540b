package pl.com.galmelix.crypto.provider.toolkit;

import java.util.Date;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

/*
 * CertificateObject
 * 
 * TokenObject of certificate type. It is resposible for holding certificate 
 * of interesting parameters, like validity, algorithms used etc.
 */
public class CertificateObject extends TokenObject {

	private String issuer = null;
	private String subject = null;
	private Date notBefore;
	private Date notAfter;
	private String keyAlgorithm;
	private String signAlgorithm;
	private String thumbprint;
	private String alias = null;
	private KeyCertInfo keyCertInfo;
	private String displayName;
	private int keyIndex = 0;
	private String description = "";
	private boolean selfSigned = false;
	private boolean revoked = false;

	/**
	 * Default Constructor.
	 */
	public CertificateObject() {
		type = ObjectType.CERTIFICATE_TYPE;
	}

	/**
	 * Gets the issuer.
	 * 
	 * @return String
	 */
	public String getIssuer() {
		return issuer;
	}

	/**
	 * Sets the issuer.
	 * 
	 * @param issuer
	 *            The issuer to set
	 */
	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	/**
	 * Gets the alias.
	 * 
	 * @return String
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * Sets the alias.
	 * 
	 * @param alias
	 *            The alias to set
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Gets the keyCertInfo.
	 * 
	 * @return KeyCertInfo
	 */
	public KeyCertInfo getKeyCertInfo() {
		return keyCertInfo;
	}

	/**
	 * Sets the keyCertInfo.
	 * 
	 * @param keyCertInfo
	 *            The keyCertInfo to set
	 */
	public void setKeyCertInfo(KeyCertInfo keyCertInfo) {
		this.keyCertInfo = keyCertInfo;
	}

	/**
	 * Gets the displayName.
	 * 
	 * @return String
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the displayName.
	 * 
	 * @param displayName
	 *            The displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getType().toString());
		sb.append(labels[0]);
		sb.append(displayName);
		sb.append(labels[3]);
		sb.append(labels[1]);
		sb.append(getIssuer());
		sb.append(labels[2] + getValue());
		return sb.toString();
	}

	/**
	 * Gets the subject.
	 * 
	 * @return String
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * Sets the subject.
	 * 
	 * @param subject
	 *            The subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Gets the notBefore.
	 * 
	 * @return Date
	 */
	public Date getNotBefore() {
		return notBefore;
	}

	/**
	 * Sets the notBefore.
	 * 
	 * @param notBefore
	 *            The notBefore to set
	 */
	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	/**
	 * Gets the notAfter.
	 * 
	 * @return Date
	 */
	public Date getNotAfter() {
		return notAfter;
	}

	/**
	 * Sets the notAfter.
	 * 
	 * @param notAfter
	 *            The notAfter to set
	 */
	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	/**
	 * Gets the keyAlgorithm.
	 * 
	 * @return String
	 */
	public String getKeyAlgorithm() {
		return keyAlgorithm;
	}

	/**
	 * Sets the keyAlgorithm.
	 * 
	 * @param keyAlgorithm
	 *            The keyAlgorithm to set
	 */
	public void setKeyAlgorithm(String keyAlgorithm) {
		this.keyAlgorithm = keyAlgorithm;
	}

	/**
	 * Gets the signAlgorithm.
	 * 
	 * @return String
	 */
	public String getSignAlgorithm() {
		return signAlgorithm;
	}

	/**
	 * Sets the signAlgorithm.
	 * 
	 * @param signAlgorithm
	 *            The signAlgorithm to set
	 */
	public void setSignAlgorithm(String signAlgorithm) {
		this.signAlgorithm = signAlgorithm;
	}

	/**
	 * Gets the thumbprint.
	 * 
	 * @return String
	 */
	public String getThumbprint() {
		return thumbprint;
	}

	/**
	 * Sets the thumbprint.
	 * 
	 * @param thumbprint
	 *            The thumbprint to set
	 */
	public void setThumbprint(String thumbprint) {
		this.thumbprint = thumbprint;
	}

	/**
	 * Gets the index.
	 * 
	 * @return int
	 */
	public int getKeyIndex() {
		return keyIndex;
	}

	/**
	 * Sets the index.
	 * 
	 * @param index
	 *            The index to set
	 */
	public void setKeyIndex(int index) {
		this.keyIndex = index;
	}

	/**
	 * Gets the description.
	 * 
	 * @return String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            The description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the selfSigned.
	 * 
	 * @return boolean
	 */
	public boolean isSelfSigned() {
		return selfSigned;
	}

	/**
	 * Returns the revoked.
	 * 
	 * @return boolean
	 */
	public boolean isRevoked() {
		return revoked;
	}

	/**
	 * Sets the selfSigned.
	 * 
	 * @param selfSigned
	 *            The selfSigned to set
	 */
	public void setSelfSigned(boolean selfSigned) {
		this.selfSigned = selfSigned;
	}

	/**
	 * Sets the revoked.
	 * 
	 * @param revoked
	 *            The revoked to set
	 */
	public void setRevoked(boolean revoked) {
		this.revoked = revoked;
	}

	private static final String[] labels;

	// decodes the labels used by toString(); two encoded parts, each with its own key
	static {
		String[] labelsTmp = new String[4];
		int j = 0;
		String tmpVar1 = "";
		int m = tmpVar1.length();
		char tmpVarCh = (char) 2;
		char c = (char) 99;
		boolean secondPart = false;
		int i = -1;
		while (true) {
			i++;
			String tmp = tmpVar1.substring(i, i + tmpVarCh);
			char[] tmpChar = tmp.toCharArray();
			int ii = 0;
			do {
				tmpChar[ii] = (char) (tmpChar[ii] ^ (c ^ (char) (ii % 7 == 0 ? 'W'
						: ii % 7 == 1 ? 6
								: ii % 7 == 2 ? '\032'
										: ii % 7 == 3 ? '\b'
												: ii % 7 == 4 ? '8'
														: ii % 7 == 5 ? 'j' : ')')));
				ii++;
			} while (ii < tmpChar.length);
			labelsTmp[j++] = (new String(tmpChar)).intern();
			i += tmpVarCh;
			if (i < m) {
				tmpVarCh = tmpVar1.charAt(i);
				continue;
			}
			if (secondPart) break;
			secondPart = true;
			tmpVar1 = "";
			m = tmpVar1.length();
			tmpVarCh = (char) 9;
			i = -1;
			c = (char) 76;
		}
		labels = labelsTmp;
	}

}
