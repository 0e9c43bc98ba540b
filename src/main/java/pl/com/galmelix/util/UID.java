/*
 * Builds 36-character identifiers as 8-4-4-4-12 hex groups from a shared Random and the clock.
 */
package pl.com.galmelix.util;

import java.util.Random;

/**
 * UID utility.
 * 
 */
public class UID {
	
	//Random generator
	private static Random rnd = new Random();
	
	/**
	 * Utility constructor.
	 */
	private UID() {
		//Abstract
	}
	
	/**
	 * Generate UID.
	 */
	public static String generate() {
		StringBuffer result = new StringBuffer();
		String tmp = null;
		
		// Padding to 16 digits fixes the random part as the low half of the string.
		tmp = Long.toHexString(rnd.nextLong());
		while (tmp.length() < 16) {
			tmp = "0" + tmp;
		}
		
		tmp = Long.toHexString(System.currentTimeMillis() * rnd.nextLong()) + tmp;
		// The product adds at most 16 digits, so padding yields exactly 32, keeping the substring
		// cuts below in range.
		while (tmp.length() < 32) {
			tmp = "0" + tmp;
		}
		
		result.append(tmp.substring(0, 8));
		result.append("-");
		result.append(tmp.substring(8, 12));
		result.append("-");
		result.append(tmp.substring(12, 16));
		result.append("-");
		result.append(tmp.substring(16, 20));
		result.append("-");
		result.append(tmp.substring(20));
		
		return result.toString();
		
	}
	
}
