/*
 * Holds the state of one token session: key and certificate info, a token description, a use
 * count, a last-used time and a password kept only in scrambled form. Every public method is
 * synchronized on the instance. The password is XORed with the seed returned by
 * PasswordContainer.getSeed(container) both when it is stored and when it is read, so that seed
 * must stay the same in between for getPassword to return the stored characters.
 */
package pl.com.galmelix.crypto.provider;

import java.util.Date;

import pl.com.galmelix.crypto.provider.toolkit.TokenDescription;

public class TokenSession {
	private KeyCertInfo keyCertInfo;
	private TokenDescription tokenDescription;
	/**
	 * The password XORed with the seed; null means none is stored.
	 */
	private int[] scrambledPassword;

	private int useCount;
	private Date lastUsed;
	final PasswordContainer container;
	public TokenSession(PasswordContainer _container) {
		container=_container;
		keyCertInfo = null;
		tokenDescription = null;
		scrambledPassword = null;
		useCount = 0;
		lastUsed = null;
	}
	public synchronized int getUseCount() {
		
		return useCount;
	}
	public synchronized void setUseCount(int useCount) {
		
		this.useCount = useCount;
	}
	public synchronized void decrementUseCount() {
		
		useCount--;
	}
	public synchronized KeyCertInfo getKeyCertInfo() {
		
		return keyCertInfo;
	}

	public synchronized void setKeyCertInfo(KeyCertInfo keyCertInfo) {
		
		this.keyCertInfo = keyCertInfo;
	}

	public synchronized char[] getPassword() {
		
		// unscramble allocates a new array on each call, so the caller can clear the returned copy
		// without affecting the stored value.
		return scrambledPassword == null ? null : unscramble(scrambledPassword,PasswordContainer.getSeed(container));
	}

	public synchronized void setPassword(char[] password) {
		if(KeyCertInfo.getGuardState() != null) {
			// A null password clears the stored one, first overwriting each element with 0xffff so
			// the old values do not stay in that array; without the guard state nothing changes.
			if (password == null) {
				if (scrambledPassword != null) {
					for (int i = 0; i < scrambledPassword.length; i++) {
						scrambledPassword[i] = 0xffff;
					}
					scrambledPassword = null;
				}
			} else {
				scrambledPassword = scramble(password,PasswordContainer.getSeed(container));
			}
			
		};
	}
	public synchronized Date getLastUsed() {
		
		return lastUsed;
	}
	public synchronized void setLastUsed(Date lastUsed) {
		
		this.lastUsed = lastUsed;
	}
	private int[] scramble(char[] pass,char[] seed) {
		int[] scrPass = new int[pass.length];
		if(KeyCertInfo.getGuardState() != null) {
			// The seed index j wraps to 0 at the seed's end: with a seed of length 3 and a
			// 5-character password, j runs 0, 1, 2, 0, 1. Without the guard state the result is an
			// all-zero array of the same length.
			for (int i = 0, j = 0; i < pass.length; 
					scrPass[i] = pass[i++] ^ seed[j], 
					j = (j+1 >= seed.length) ? 0 : j+1);

		};

		return scrPass;
	}

	private char[] unscramble(int[] scrPass,char[] seed) {
		if(KeyCertInfo.getGuardState() != null) {
			char[] pass = new char[scrPass.length];
			// Applying the same seed positions again undoes scramble, because (p ^ s) ^ s = p.
			for (int i = 0, j = 0; i < scrPass.length;
					pass[i]= (char)(scrPass[i++] ^ seed[j]), 
					j = (j+1 >= seed.length) ? 0 : j+1);

			return pass;
		};
			// without the guard state the password is not restored
			char[] pass = new char[scrPass.length];
			return pass;
	}
	public synchronized void setTokenDescription(TokenDescription tokenDescription) {
		
		this.tokenDescription=tokenDescription;
	}

	public synchronized TokenDescription getTokenDescription() {
		
		return tokenDescription;
	}
	
}
