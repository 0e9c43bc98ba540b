/*
 * Holds the state of one token and its slot: text fields, raw flag words, status booleans, PIN and
 * memory limits and session counters. It also keeps the private provider bound to the token and a
 * live list of TokenObject entries. Callers fill it through setters after the constructor has set
 * most fields to empty strings, zero, false or -1. The key queries filter the object list by
 * ObjectType. Both they and the constructor read the static value from TokenObject.getShared(), so
 * whether that value is null changes what they do. toString joins a prefix built once at class
 * load with the trimmed label.
 */
package pl.com.galmelix.crypto.provider.toolkit;

import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.interfaces.IPrivateProvider;
import pl.com.galmelix.xml.NodeHolder;

/*
 * TokenDescription
 * 
 * Class represents general token parameters and holds list of stored objects. 
 *
 */
public class TokenDescription {

	/**
	 * Stored exactly as given; getTokenLabel, getSlotDescription and getSlotManufacturer trim on
	 * read, so none of those three may be set to null. The two version strings are returned
	 * untrimmed.
	 */
	private String tokenLabel;
	private String slotDescription;
	private String slotManufacturer;
	private String hardwareVersion;
	private String firmwareVersion;

	private boolean eidasFipsMode;

	/**
	 * Raw flag words kept apart from the boolean fields below; setting a flag word does not update
	 * any boolean, and the reverse holds too.
	 */
	private long tokenFlags;
	private long slotFlags;

	private String moduleSerialNumber;

	/**
	 * Stays null until setPrivateProvider is called, because the constructor does not assign it.
	 */
	private IPrivateProvider privateProvider;

	/**
	 * Created once in the constructor and never replaced; setObjects and resetPrivateKeys change
	 * its contents in place.
	 */
	private List<TokenObject> objects;

	/**
	 * Null until setSessionState is called.
	 */
	private SessionState sessionState;

	/**
	 * Starts at -1 from the constructor and keeps that value until setSession is called;
	 * tokenHandle is not set by the constructor and so starts at 0.
	 */
	private long session;
	private long tokenHandle;

	private boolean tokenPresent;
	private boolean hardwareToken;
	private boolean removableDevice;
	private boolean writeProtected;
	private boolean loginRequired;
	private boolean userPinInitialized;
	private boolean protectedAuthPath;
	private boolean tokenInitialized;
	private boolean userPinCountLow;
	private boolean userPinFinalTry;
	private boolean userPinLocked;
	private boolean userPinToBeChanged;
	private boolean soPinCountLow;
	private boolean soPinFinalTry;
	private boolean soPinLocked;
	private boolean soPinToBeChanged;

	private long maxPinLen;
	private long minPinLen;

	private long totalPublicMemory;
	private long totalFreePublicMemory;
	private long totalPrivateMemory;
	private long totalFreePrivateMemory;

	private long sessionCount;
	private long maxSessionCount;
	private long rwSessionCount;
	private long maxRWSessionCount;
	private boolean rwSession;

	// zmienne wymagaj⌐ inicjalizacji. Nie strac to z oczu.

	/**
	 * Default Constructor
	 */
	public TokenDescription() {
		// The shared value is read before any field is set, but it is used only at the end, to
		// decide whether NodeHolder is called.
		String sharedTmp = TokenObject.getShared();
		tokenLabel = "";
		slotDescription = "";
		slotManufacturer = "";
		hardwareVersion = "";
		firmwareVersion = "";
		eidasFipsMode = false;

		tokenFlags = 0;
		slotFlags = 0;

		// serial
		moduleSerialNumber = "";

		// lista obiektow
		objects = new ArrayList<>();

		session = -1;

		tokenPresent = false;
		hardwareToken = false;
		removableDevice = false;
		writeProtected = false;
		loginRequired = false;
		userPinInitialized = false;
		protectedAuthPath = false;
		tokenInitialized = false;
		userPinCountLow = false;
		userPinFinalTry = false;
		userPinLocked = false;
		userPinToBeChanged = false;
		soPinCountLow = false;
		soPinFinalTry = false;
		soPinLocked = false;
		soPinToBeChanged = false;

		maxPinLen = 0;
		minPinLen = 0;

		totalPublicMemory = 0;
		totalFreePublicMemory = 0;
		totalPrivateMemory = 0;
		totalFreePrivateMemory = 0;

		sessionCount = 0;
		maxSessionCount = 0;
		rwSessionCount = 0;
		maxRWSessionCount = 0;

		rwSession = false;

		// Runs only when TokenObject holds a non-null shared value; otherwise NodeHolder is not
		// touched.
		if (sharedTmp != null) NodeHolder.setRootPath("");
	}

	/**
	 * Returns a list od private keys
	 *
	 * @return List of private keys.
	 */
	public List<PrivateKeyObject> getPrivateKeys() {
		// The loop condition includes isRootPath, so a non-null shared value makes the loop run
		// zero times and the method returns an empty list.
		String lsh = TokenObject.getShared();
		boolean isRootPath = (lsh == null);
		int i;

		List<PrivateKeyObject> keyList = new ArrayList<>();
		// getObjects() is checked on each pass. For example, objects [certificate, key A, key B]
		// give [key A, key B], the same instances in their list order.
		for (i = 0; isRootPath && getObjects() != null && i < getObjects().size(); i++) {
			TokenObject objectHandle = getObjects().get(i);
			// Only the type tag decides the match; the cast below relies on every PRIVATEKEY_TYPE
			// entry being a PrivateKeyObject.
			if (objectHandle.getType() == ObjectType.PRIVATEKEY_TYPE) {
				PrivateKeyObject keyObjectHandle = (PrivateKeyObject) objectHandle;
				keyList.add(keyObjectHandle);
			}
		}
    return keyList;
	}

	/**
	 * Returns session state of the token.
	 *
	 * @return Session state.
   */
  public SessionState getSessionState() {
		return this.sessionState;
	}

	/**
	 * Sets session state of the token.
	 * @param sessionState Session state to set.
	 */
	public void setSessionState(SessionState sessionState) {
		this.sessionState = sessionState;

	}

	/**
	 * Reset token key list.
	 */
	public void resetPrivateKeys() {
		// Clears the whole object list, so certificate entries are removed together with the keys.
		objects.clear();
	}

  /**
	 * Adds private key to token object list.
	 *
   * @param privateKeyObject Private key to deal with.
   * @throws ProviderException Cryptographic error.
   */
  public void addPrivateKey(PrivateKeyObject privateKeyObject) throws ProviderException {
		// Appends without checking for duplicates, so adding the same key twice makes
		// getPrivateKeys return it twice.
		getObjects().add(privateKeyObject);
	}

	public long getSession() {
		return session;
	}

	public void setSession(long session) {
		this.session = session;
	}

	public String getModuleSerialNumber() {
		// Trims on every read, so a value stored with padding spaces comes back without them; a
		// null stored here makes this call fail.
		return moduleSerialNumber.trim();
	}

	public void setModuleSerialNumber(String moduleSerialNumber) {
		this.moduleSerialNumber = moduleSerialNumber;
	}

	public String getTokenLabel() {
		return tokenLabel.trim();
	}

	public long getTokenHandle() {
		return this.tokenHandle;
	}

	public void setTokenHandle(long tokenHandle) {
		this.tokenHandle = tokenHandle;
	}

	public void setTokenLabel(String tokenLabel) {
		this.tokenLabel = tokenLabel;
	}

	/**
	 * Returns the live list, not a copy; changes made by a caller appear in every later query.
	 */
	public List<TokenObject> getObjects() {
		return objects;
	}

	public void setObjects(List<TokenObject> objects) {

		// Copies into the existing list after clearing it, so references from getObjects stay
		// valid. Passing that same list empties it, because clear runs before addAll, and passing
		// null fails in addAll after the clear.
		this.objects.clear();
		this.objects.addAll(objects);
	}

	public boolean containsKeyPair() {
		String sh = TokenObject.getShared();
		// Like getPrivateKeys, this loop does not run when the shared value is non-null, and the
		// method then returns false.
		for (int i = 0; (getObjects() != null) && (sh == null); i++) {
			if ((i < getObjects().size())) {
				TokenObject objectHandle = getObjects().get(i);
				{
					// Returns as soon as the first private key entry is found; the list is not
					// searched for a matching certificate.
					if (objectHandle.getType() == ObjectType.PRIVATEKEY_TYPE) return true;
				}
			} else
				break;
		}
		// Reached when the list has no private key entry, including when the list is empty.
		return false;
	}

	public IPrivateProvider getPrivateProvider() {
		return privateProvider;
	}

	public void setPrivateProvider(IPrivateProvider provider) {
		this.privateProvider = provider;
	}

	/**
	 * Set once in the static initializer below and used only by toString.
	 */
	private static final String prefix;

	// decodes the prefix used by toString()
	static {
		char k = 'c';
		char[] tmpCh = "".toCharArray();
		int i = 0;
		do {
			tmpCh[i] = (char) (tmpCh[i] ^ (k ^ (char) (i % 7 == 0 ? 'm'
					: i % 7 == 1 ? 18
							: i % 7 == 2 ? '8'
									: i % 7 == 3 ? '0'
											: i % 7 == 4 ? '*'
													: i % 7 == 5 ? 'E' : '$')));
			i++;
		} while (i < tmpCh.length);
		prefix = (new String(tmpCh)).intern();
	}

	@Override
	public String toString() {
		// For a label stored as "  Card  " the result is the prefix, then "Card", then a tab.
		StringBuffer str = new StringBuffer();
		str.append(prefix);
		str.append(getTokenLabel());
		str.append("\t");
		return str.toString();
	}

	public String getSlotDescription() {
		return slotDescription.trim();
	}

	public void setSlotDescription(String slotDescription) {
		this.slotDescription = slotDescription;
	}

	public String getSlotManufacturer() {
		return slotManufacturer.trim();
	}

	public void setSlotManufacturer(String slotManufacturer) {
		this.slotManufacturer = slotManufacturer;
	}

	public boolean isWriteProtected() {
		return writeProtected;
	}

	public void setWriteProtected(boolean writeProtected) {
		this.writeProtected = writeProtected;
	}

	public boolean isLoginRequired() {
		return loginRequired;
	}

	public void setLoginRequired(boolean loginRequired) {
		this.loginRequired = loginRequired;
	}

	public boolean isUserPinInitialized() {
		return userPinInitialized;
	}

	public void setUserPinInitialized(boolean userPinInitialized) {
		this.userPinInitialized = userPinInitialized;
	}

	public boolean isProtectedAuthPath() {
		return protectedAuthPath;
	}

	public void setProtectedAuthPath(boolean protectedAuthPath) {
		this.protectedAuthPath = protectedAuthPath;
	}

	public boolean isTokenInitialized() {
		return tokenInitialized;
	}

	public void setTokenInitialized(boolean tokenInitialized) {
		this.tokenInitialized = tokenInitialized;
	}

	public boolean isUserPinCountLow() {
		return userPinCountLow;
	}

	public void setUserPinCountLow(boolean userPinCountLow) {
		this.userPinCountLow = userPinCountLow;
	}

	public boolean isUserPinFinalTry() {
		return userPinFinalTry;
	}

	public void setUserPinFinalTry(boolean userPinFinalTry) {
		this.userPinFinalTry = userPinFinalTry;
	}

	public boolean isUserPinLocked() {
		return userPinLocked;
	}

	public void setUserPinLocked(boolean userPinLocked) {
		this.userPinLocked = userPinLocked;
	}

	public boolean isUserPinToBeChanged() {
		return userPinToBeChanged;
	}

	public void setUserPinToBeChanged(boolean userPinToBeChanged) {
		this.userPinToBeChanged = userPinToBeChanged;
	}

	public boolean isSoPinCountLow() {
		return soPinCountLow;
	}

	public void setSoPinCountLow(boolean soPinCountLow) {
		this.soPinCountLow = soPinCountLow;
	}

	public boolean isSoPinFinalTry() {
		return soPinFinalTry;
	}

	public void setSoPinFinalTry(boolean soPinFinalTry) {
		this.soPinFinalTry = soPinFinalTry;
	}

	public boolean isSoPinLocked() {
		return soPinLocked;
	}

	public void setSoPinLocked(boolean soPinLocked) {
		this.soPinLocked = soPinLocked;
	}

	public boolean isSoPinToBeChanged() {
		return soPinToBeChanged;
	}

	public void setSoPinToBeChanged(boolean soPinToBeChanged) {
		this.soPinToBeChanged = soPinToBeChanged;
	}

	public long getMaxPinLen() {
		return maxPinLen;
	}

	public void setMaxPinLen(long maxPinLen) {
		this.maxPinLen = maxPinLen;
	}

	public long getMinPinLen() {
		return minPinLen;
	}

	public void setMinPinLen(long minPinLen) {
		this.minPinLen = minPinLen;
	}

	public long getTotalPublicMemory() {
		return totalPublicMemory;
	}

	public void setTotalPublicMemory(long totalPublicMemory) {
		this.totalPublicMemory = totalPublicMemory;
	}

	public long getTotalFreePublicMemory() {
		return totalFreePublicMemory;
	}

	public void setTotalFreePublicMemory(long totalFreePublicMemory) {
		this.totalFreePublicMemory = totalFreePublicMemory;
	}

	public long getTotalPrivateMemory() {
		return totalPrivateMemory;
	}

	public void setTotalPrivateMemory(long totalPrivateMemory) {
		this.totalPrivateMemory = totalPrivateMemory;
	}

	public long getTotalFreePrivateMemory() {
		return totalFreePrivateMemory;
	}

	public void setTotalFreePrivateMemory(long totalFreePrivateMemory) {
		this.totalFreePrivateMemory = totalFreePrivateMemory;
	}

	public long getSessionCount() {
		return sessionCount;
	}

	public void setSessionCount(long sessionCount) {
		this.sessionCount = sessionCount;
	}

	public long getMaxSessionCount() {
		return maxSessionCount;
	}

	public void setMaxSessionCount(long maxSessionCount) {
		this.maxSessionCount = maxSessionCount;
	}

	public long getRwSessionCount() {
		return rwSessionCount;
	}

	public void setRwSessionCount(long rwSessionCount) {
		this.rwSessionCount = rwSessionCount;
	}

	public long getMaxRWSessionCount() {
		return maxRWSessionCount;
	}

	public void setMaxRWSessionCount(long maxRWSessionCount) {
		this.maxRWSessionCount = maxRWSessionCount;
	}

	public boolean isRwSession() {
		return rwSession;
	}

	public void setRwSession(boolean rwSession) {
		this.rwSession = rwSession;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public long getTokenFlags() {
		return tokenFlags;
	}

	public void setTokenFlags(long tokenFlags) {
		this.tokenFlags = tokenFlags;
	}

	public long getSlotFlags() {
		return slotFlags;
	}

	public void setSlotFlags(long slotFlags) {
		this.slotFlags = slotFlags;
	}

	public boolean isTokenPresent() {
		return tokenPresent;
	}

	public boolean isHardwareToken() {
		return hardwareToken;
	}

	public void setHardwareToken(boolean hardwareToken) {
		this.hardwareToken = hardwareToken;
	}

	public boolean isRemovableDevice() {
		return removableDevice;
	}

	public void setTokenPresent(boolean tokenPresent) {
		this.tokenPresent = tokenPresent;
	}

	public void setRemovableDevice(boolean removableDevice) {
		this.removableDevice = removableDevice;
	}

	public boolean isEidasFipsMode() {
		return eidasFipsMode;
	}

	public void setEidasFipsMode(boolean eidasFipsMode) {
		this.eidasFipsMode = eidasFipsMode;
	}

}
