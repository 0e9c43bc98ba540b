package pl.com.galmelix.crypto.provider.toolkit;

/*
 * SessionState
 * 
 * State of a session with a token (CKS_* values of PKCS#11, in their order).
 */
public enum SessionState {
	RO_PUBLIC_SESSION,
	RO_USER_FUNCTIONS,
	RW_PUBLIC_SESSION,
	RW_USER_FUNCTIONS,
	RW_SO_FUNCTIONS;

	/**
	 * Returns the state of the given PKCS#11 code.
	 * 
	 * @param code CKS_* value reported by the module
	 * @return SessionState
	 */
	public static SessionState fromCode(long code) {
		// Codes 0 to 4 map by declaration order, so reordering the constants changes the mapping.
		// An out-of-range index throws ArrayIndexOutOfBoundsException.
		return values()[(int) code];
	}
}
