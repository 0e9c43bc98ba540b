package pl.com.galmelix.crypto.provider;

import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.provider.file.FileKeyProvider;
import pl.com.galmelix.crypto.provider.toolkit.TokenDescription;

/**
 * Password handler that supplies a fixed password, or a built-in default
 * chosen by the provider type and the slot.
 */
public class FixedPasswordHandler implements IPasswordHandler {
	/******************************************************************************/
	/********************************* Constructors **************************/
	/******************** (the constructors order: TO_SET, DEFAULT) ***************/
	/******************************************************************************/

	public FixedPasswordHandler(String password) {
        this.password = password.toCharArray();
	}
	
	public FixedPasswordHandler() {
		//nothing
	}

	/******************************************************************************/
	/********************************* Public methods *****************************/
	/******************************************************************************/

	/**
	 * For this simple implementation we know the password
	 */
	@Override
	public void getPassword(KeyCertInfo certAlias,
			PasswordContainer passwordContainer, boolean retry) throws PasswordException {
		try {
			if (retry) {
				throw new PasswordException(
						MessageManager.getMessage(texts[2]), 3001);
			}

		    if (this.password != null) {
		        passwordContainer.setPasswordValidity(certAlias, this.password, 100);
		    }else if(certAlias.getPrivateProvider() instanceof FileKeyProvider){
				passwordContainer.setPasswordValidity(certAlias, 
						texts[1].toCharArray(), 100);
			} else if (certAlias.getSlotID() == (long) 0) {
				passwordContainer.setPasswordValidity(certAlias, 
						texts[0].toCharArray(), 100);
			} else {
				passwordContainer.setPasswordValidity(certAlias, 
						texts[3].toCharArray(), 100);
			}
		} catch (PasswordException e) {
			throw e;
		}
	}

	@Override
	public void getPassword(TokenDescription description,
			PasswordContainer passwordContainer, boolean isRetry)
			throws PasswordException {
		// nothing
	}
	
	@Override
	public void setMaxPasswordCount(int count) {
		//nothing
	}

	/******************************************************************************/
	/************************************** Members ******************************/
	/******************************************************************************/

	// ########## messages data
	private static final String texts[];
	static {
		String[] decoded = new String[4];
		int count = 0;
		String input = "";
		int length = "".length();
		char partLength = '\u0004';
		int position = -1;
		int key = 8;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] word = input.substring(position, position + partLength).toCharArray();
			int i = 0;
			// every part holds at least one character
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 4;
					break;
				case 1:
					mask = 52;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 65;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 38;
					break;
				default:
					mask = 124;
					break;
				}
				word[i] = (char) (word[i] ^ (key ^ mask));
				i++;
			} while (i < word.length);
			decoded[count++] = new String(word).intern();
			if ((position += partLength) < length) {
				partLength = input.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// switch to the second encoded block
			input = "";
			length = "".length();
			partLength = '\u001c';
			position = -1;
			key = 95;
			lastBlock = true;
		}
		texts = decoded;
	}
	
	private char[] password = null;
}
