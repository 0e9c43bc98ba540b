package pl.com.galmelix.crypto.provider;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.provider.toolkit.TokenDescription;
import pl.com.galmelix.xml.XmlUtil;

/**
 * This class holds passwords for keys and tokens and asks the password handler
 * for a password when no valid one is stored.
 */
public class PasswordContainer {

	/** The password handler that is used to get passwords. */
	private IPasswordHandler passwordHandler=null;
	/** Seed read from <code>XmlUtil</code> when the container is created. */
	private char[] seed=null;
	
	/** This <code>ArrayList</code> keeps the list of password entries. */
	ArrayList<TokenSession> entries=new ArrayList<TokenSession>();
	
	/** Creates an empty <code>PasswordContainer</code> that asks the given handler for passwords. 
	 * @param handler Handler used to obtain passwords */
	public PasswordContainer(IPasswordHandler handler) {
		passwordHandler=handler;
		seed = readSeed();
	}

	
	/** 
	 * This method reads the seed from <code>XmlUtil</code>.
	 */
	private char[] readSeed() {
		return XmlUtil.newId().toCharArray();
	}
	
	/** 
	 * Returns the seed of the given container.
	 */
	static char[] getSeed(PasswordContainer container) {
		return container.seed;
	}

	
	/**
	 * This method adds/modifies password entry in the <code>PasswordContainer</code> for the key.
	 * @param keyCertInfo Password entry reference
	 * @param password	Password that is associated with keyCertInfo object
	 * @param usePasswordNtimes Number of times the password can be used without prompting for renewal
	 */
	public synchronized void setPasswordValidity(KeyCertInfo keyCertInfo, char[] password, int usePasswordNtimes){
		TokenSession entry=null;
		for (int i=0; i<entries.size(); i++) {
			entry=entries.get(i);
			if (keyCertInfo.equals(entry.getKeyCertInfo())){
				entry.setUseCount(usePasswordNtimes);
				entry.setLastUsed(null);
				entry.setPassword(password);
				return;
			}
		}
		entry=new TokenSession(this);
		entry.setUseCount(usePasswordNtimes);
		entry.setPassword(password);
		entry.setLastUsed(null);
		entry.setKeyCertInfo(keyCertInfo);
		this.entries.add(entry);
	}
	
	/**
	 * This method adds/modifies password entry in the <code>PasswordContainer</code> for the key.
	 * @param keyCertInfo Password entry reference
	 * @param password	Password that is associated with keyCertInfo object
	 * @param timePasswordExpires Time until which the password can be used without prompting for renewal
	 */
	public synchronized void setPasswordValidity(KeyCertInfo keyCertInfo, char[] password, Date timePasswordExpires){
		TokenSession entry=null;
		for (int i=0; i<entries.size(); i++) {
			entry=entries.get(i);
			if (keyCertInfo.equals(entry.getKeyCertInfo())){
				entry.setUseCount(0);
				entry.setLastUsed(timePasswordExpires);
				entry.setPassword(password);
				return;
			}
		}
		entry=new TokenSession(this);
		entry.setUseCount(0);
		entry.setPassword(password);
		entry.setLastUsed(timePasswordExpires);
		entry.setKeyCertInfo(keyCertInfo);
		this.entries.add(entry);
	}
	
	/**
	 * This method adds/modifies password entry in the <code>PasswordContainer</code> for the token.
	 * @param tokenDescription Password entry reference
	 * @param password	Password that is associated with tokenDescription object
	 * @param usePasswordNtimes Number of times the password can be used without prompting for renewal
	 */
	public synchronized void setPasswordValidity(TokenDescription tokenDescription, char[] password, int usePasswordNtimes){
		TokenSession entry=null;
		for (int i=0; i<entries.size(); i++) {
			entry=entries.get(i);
			if (tokenDescription.equals(entry.getTokenDescription())){
				entry.setUseCount(usePasswordNtimes);
				entry.setLastUsed(null);
				entry.setPassword(password);
				return;
			}
		}
		entry=new TokenSession(this);
		entry.setUseCount(usePasswordNtimes);
		entry.setPassword(password);
		entry.setLastUsed(null);
		entry.setTokenDescription(tokenDescription);
		this.entries.add(entry);
	}
	
	/** This method deletes the password from the <code>PasswordContainer</code>. 
	 * @param keyCertInfo Password entry reference
	 */
	public synchronized void clearPassword(KeyCertInfo keyCertInfo) {
		TokenSession entry=null;
		for (int i=0; i<entries.size(); i++) {
			entry=entries.get(i);
			if (keyCertInfo.equals(entry.getKeyCertInfo())) {
				entry.setUseCount(0);
				entry.setLastUsed(null);
				entry.setPassword(null);
				return;
			}
		}
		entry=new TokenSession(this);
		entry.setUseCount(0);
		entry.setPassword(null);
		entry.setLastUsed(null);
		entry.setKeyCertInfo(keyCertInfo);
		entries.add(entry);
	}

	/** 
	 * This method returns the password from the <code>PasswordContainer</code> 
	 * or asks the password handler for it.
	 * @param keyCertInfo KeyCertInfo object reference that points the password
	 * @param showWarningForAlreadyEnteredPassword flag passed to the password handler
	 * @return password
	 * @throws PasswordException
	 */
	public synchronized char[] getPassword(KeyCertInfo keyCertInfo, boolean showWarningForAlreadyEnteredPassword) throws PasswordException{
		TokenSession entry=null;
		Date comparisonTime=null;
		for (int i=0; i<entries.size(); i++) {
			entry=entries.get(i);
			if (keyCertInfo.equals(entry.getKeyCertInfo())){
				comparisonTime=entry.getLastUsed();
				// Entries without an expiry time are limited by the use count
				if (comparisonTime==null) {
					if (entry.getUseCount()>0) {
						entry.decrementUseCount();
						return entry.getPassword();
					} else if (passwordHandler==null) throw new PasswordException(MessageManager.getMessage(messageKeys[0]),3002);
					else {
						passwordHandler.getPassword(keyCertInfo, this, showWarningForAlreadyEnteredPassword);
						return getPassword(keyCertInfo, showWarningForAlreadyEnteredPassword);
					}
				}
				comparisonTime=(new GregorianCalendar()).getTime();
				if (entry.getLastUsed().getTime()>=comparisonTime.getTime())
					return entry.getPassword();
				else if (passwordHandler==null) throw new PasswordException(MessageManager.getMessage(messageKeys[1]),3002);
				else {
					passwordHandler.getPassword(keyCertInfo, this, showWarningForAlreadyEnteredPassword);
					return getPassword(keyCertInfo, showWarningForAlreadyEnteredPassword);
				}
			}
		}
		if (passwordHandler==null) throw new PasswordException(MessageManager.getMessage(messageKeys[1]),3002);
		else {
			passwordHandler.getPassword(keyCertInfo, this, showWarningForAlreadyEnteredPassword);
			return getPassword(keyCertInfo, showWarningForAlreadyEnteredPassword);
		}
	}
	
	/** 
	 * This method returns the password from the <code>PasswordContainer</code> 
	 * or asks the password handler for it.
	 * @param tokenDescription TokenDescription object reference that points the password
	 * @param showWarningForAlreadyEnteredPassword flag passed to the password handler
	 * @return password
	 * @throws PasswordException
	 */
	public synchronized char[] getPassword(TokenDescription tokenDescription, boolean showWarningForAlreadyEnteredPassword) throws PasswordException{
		TokenSession entry=null;
		Date comparisonTime=null;
		for (int i=0; i<entries.size(); i++) {
			entry=entries.get(i);
			if (tokenDescription.equals(entry.getTokenDescription())){
				comparisonTime=entry.getLastUsed();
				// Entries without an expiry time are limited by the use count
				if (comparisonTime==null) {
					if (entry.getUseCount()>0) {
						entry.decrementUseCount();
						return entry.getPassword();
					} else if (passwordHandler==null) throw new PasswordException(MessageManager.getMessage(messageKeys[1]),3002);
					else {
						passwordHandler.getPassword(tokenDescription, this, showWarningForAlreadyEnteredPassword);
						return getPassword(tokenDescription, showWarningForAlreadyEnteredPassword);
					}
				}
				comparisonTime=(new GregorianCalendar()).getTime();
				if (entry.getLastUsed().getTime()>=comparisonTime.getTime())
					return entry.getPassword();
				else if (passwordHandler==null) throw new PasswordException(MessageManager.getMessage(messageKeys[1]),3002);
				else {
					passwordHandler.getPassword(tokenDescription, this, showWarningForAlreadyEnteredPassword);
					return getPassword(tokenDescription, showWarningForAlreadyEnteredPassword);
				}
			}
		}
		if (passwordHandler==null) throw new PasswordException(MessageManager.getMessage(messageKeys[1]),3002);
		else {
			passwordHandler.getPassword(tokenDescription, this, showWarningForAlreadyEnteredPassword);
			return getPassword(tokenDescription, showWarningForAlreadyEnteredPassword);
		}
	}
	

	
	/** 
	 * This method erases all passwords from the <code>PasswordContainer</code>. 
	 */
	public synchronized void clearAllPasswords() {
		entries.clear();
	}
	
	/** Keys to messages used in the class. */
	private static final String[] messageKeys=splitTextToStrings("");
	
		
    /** The method splits the input text into parts and decodes each part. The first part is 24 characters long,
     * every following part is preceded by one character giving its length.
     * @param separatedText The encoded input text
     * @return Array of decoded strings
     */
    private static String[] splitTextToStrings(String separatedText) {
        String[] text=new String[2];
        int index=0;
        int length=separatedText.length();
        int partLength=24;
        int position=-1;
        while (true) {
            position++;
            char[] textChars=separatedText.substring(position,position+partLength).toCharArray();
            int i=0;
            do {
                int key;
                switch (i%7) {
                    case 0:
                        key=126;
                        break;
                    case 1:
                        key=123;
                        break;
                    case 2:
                        key=70;
                        break;
                    case 3:
                        key=49;
                        break;
                    case 4:
                        key=93;
                        break;
                    case 5:
                        key=115;
                        break;
                    default:
                        key=60;
                        break;
                }
                textChars[i]=(char)(textChars[i]^(0x6c^key));
                i++;
            } while (i<textChars.length);
            text[index++]=(new String(textChars)).intern();
            if ((position=position+partLength)<length) {
                partLength=separatedText.charAt(position);
            } else {
                return text;
            }
        }
    }

}
