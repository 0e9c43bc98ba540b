package pl.com.galmelix.crypto.provider;

import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.provider.toolkit.TokenDescription;

public class RetryPasswordHandler implements IPasswordHandler{
	int attempts = 0;
	
	@Override
	public void getPassword(KeyCertInfo certAlias,
			PasswordContainer passwordContainer, boolean error) throws PasswordException{
		try {
			attempts ++;
		System.out.println(texts[1] + error);
		if(certAlias.getSlotID() == (long) 0)
			passwordContainer.setPasswordValidity(certAlias, texts[3].toCharArray(), 100);
		else
			passwordContainer.setPasswordValidity(certAlias, texts[0].toCharArray(), 100);
		
			if(attempts == 3)
				throw new PasswordException(MessageManager.getMessage(texts[2]), 3001);
		} catch (PasswordException e) {
			throw e;
		}
	}
	
	@Override
	public void setMaxPasswordCount(int count) {
		//nothing
	}

	
    private static final String texts[];
    static {
        String[] decoded = new String[4];
        int count = 0;
        String input = "";
        int length = "".length();
        char partLength = '\u0004';
        int position = -1;
        int key = 95;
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
                        mask = 41;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                word[i] = (char)(word[i] ^ (key ^ mask));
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
            key = 110;
            lastBlock = true;
        }
        texts = decoded;
    }

	@Override
	public void getPassword(TokenDescription description,
			PasswordContainer passwordContainer, boolean isRetry)
			throws PasswordException {
		// nothing
	}

}
