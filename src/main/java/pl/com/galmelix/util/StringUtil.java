package pl.com.galmelix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * String utility class.
 * 
 */
public class StringUtil {

	//Const
	public static final String END_LINE = "\r\n";
	public static final String EMPTY_STRING = "";
	public static final String HR20 = "--------------------";	
	public static final String HR40 = "----------------------------------------";	
	public static final String HR60 = "------------------------------------------------------------";	
	public static final String HR80 = "--------------------------------------------------------------------------------";
	public static final String HR100 = "----------------------------------------------------------------------------------------------------";
	public static final String HR120 = "------------------------------------------------------------------------------------------------------------------------";
	public static final String HR160 = "----------------------------------------------------------------------------------------------------------------------------------------------------------------";
	public static final String HR200 = "--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------";
	private static final byte BB = (byte)0xBB;
	private static final byte BF = (byte)0xBF;
	private static final byte EF = (byte)0xEF;
	private static final byte FE = (byte)0xFE;
	private static final byte FF = (byte)0xFF;
	
	//Default values
	private static final byte[] UNICODE_HEADER = new byte[] {FF, FE};
	private static final byte[] UTF8_HEADER = new byte[] {EF, BB, BF};
	
	/**
	 * Default constructor.
	 */
	private StringUtil() {
		//Abstract
	}
	
	/**
	 * Check if string is null or empty.
	 * @param value - test string.
	 */
	public static boolean isEmpty(String value) {
		
		if (value == null || value.length() == 0) {
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * Check if string is not null and not empty.
	 * @param value - test string.
	 */
	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}
	
	/**
	 * Compare string equals.
	 * @param s1 - test object.
	 * @param s2 - test object.
	 * @param empty - if empty is true then null equals to string "".
	 */
	public static boolean equals(String s1, String s2, boolean empty) {
		
		if (empty) {
			return (s1 == null ? "" : s1).equals(s2 == null ? "" : s2);
		} else if (s1 == null && s2 == null) {
			return true;
		} else {
			return s1 != null && s2 != null ? s1.equals(s2) : false;
		}
		
	}
	
	/**
	 * Compare string equals ignore case.
	 * @param s1 - test object.
	 * @param s2 - test object.
	 * @param empty - if empty is true then null equals to string "".
	 */
	public static boolean equalsIgnoreCase(String s1, String s2, boolean empty) {
		
		if (empty) {
			return (s1 == null ? "" : s1).equalsIgnoreCase(s2 == null ? "" : s2);
		} else if (s1 == null && s2 == null) {
			return true;
		} else {
			return s1 != null && s2 != null ? s1.equalsIgnoreCase(s2) : false; 
		}
		
	}
	
	/**
	 * Compare string array equals.
	 * @param s1 - test object.
	 * @param s2 - test object.
	 * @param empty - if empty is true then null equals to string "".
	 */
	public static boolean equals(String[] s1, String[] s2, boolean empty) {
		boolean result = true;
		
		if (s1 == null || s2 == null) {
			throw new IllegalArgumentException("Argument is NULL");
		} else {
			if (s1.length != s2.length) {
				result = false;
			} else {
				for (int i = 0; result && i < s1.length; i++) {
					result = equals(s1[i], s2[i], empty);
				}
			}
		}
		
		return result;
		
	}
	
	
	/**
	 * Compare string equals ignore case.
	 * @param s1 - test object.
	 * @param s2 - test object.
	 * @param empty - if empty is true then null equals to string "".
	 */
	public static boolean equalsIgnoreCase(String[] s1, String[] s2, boolean empty) {
		boolean result = true;
		
		if (s1 == null || s2 == null) {
			throw new IllegalArgumentException("Argument is NULL");
		} else {
			if (s1.length != s2.length) {
				result = false;
			} else {
				for (int i = 0; result && i < s1.length; i++) {
					result = equalsIgnoreCase(s1[i], s2[i], empty);
				}
			}
		}
		
		return result;
		
	}
	
	/**
	 * Fill to left side of string token value.
	 * @param value - filled string.
	 * @param length - string length.
	 * @param ch - fill char.
	 */
	public static String fillLeft(String value, int length, char ch) {
		String result = null;
		
		if (value != null) {
			result = value;
			while (result.length() < length) {
				result = ch + result;
			}
		}
		
		return result;
		
	}
	
	/**
	 * Fill to right side of string token value.
	 * @param value - filled string.
	 * @param length - string length.
	 * @param ch - fill char.
	 */
	public static String fillRight(String value, int length, char ch) {
		String result = null;
		
		if (value != null) {
			result = value;
			while (result.length() < length) {
				result = result + ch;
			}
		}
		
		return result;
		
	}
	
	/**
	 * Replace string value to target value.
	 * @param value - test object.
	 * @param source - source text.
	 * @param target - target text.
	 */
	public static String replace(String value, String source, String target) {
		if (isEmpty(value) || isEmpty(source) || target == null) {
			return value;
		}
		
		if (value.indexOf(source) < 0) {
			return value;
		}
		
		StringBuffer result = new StringBuffer();
		String s = value;
		int idx = -1;
		
		while ((idx = s.indexOf(source)) >= 0) {
			result.append(s.substring(0, idx));
			result.append(target);
			s = s.substring(idx + source.length());
		}
		
		result.append(s);
		
		return result.toString();
		
	}
	
	/**
	 * Replace inside string text "?" to param list. Example: replace("Text ???", new String[] {"a", "b", "c"}) -> "Text abc"
	 * @param mask - text mask.
	 * @param params - parameter list.
	 */
	public static String replace(String mask, String[] params) {
		return replace(mask, "?", params);
	}
	
	/**
	 * Replace inside string text symbol to param list. Example: replace("Text ???", "?", new String[] {"a", "b", "c"}) -> "Text abc"
	 * @param mask - text mask.
	 * @param symbol - symbol inside mask.
	 * @param params - value list.
	 */
	public static String replace(String mask, String symbol, String[] params) {
		String result = mask;
		
		if (!isEmpty(mask) && !isEmpty(symbol)) {
			for (int i = 0; params != null && i < params.length; i++) {
				int idx = result.indexOf(symbol);
				
				if (idx >= 0) {
					result = result.substring(0, idx) + params[i] + result.substring(idx + symbol.length(), result.length());
				}
			}
		}
		
		return result;
		
	}
	
	/**
	 * Replace inside string text param list. Example: replace("Text A,B,C", new String[][] {{"A", "xxx"}, {"B", "yyy"}, {"C", "zzz"}}) -> "Text xxx,yyy,zzz"
	 * @param mask - text mask.
	 * @param params - parameter list.
	 */
	public static String replace(String mask, String[][] params) {
		String result = mask;
		
		if (!isEmpty(mask)) {
			for (int i = 0; params != null && i < params.length && params[i].length >= 2; i++) {
				String param = params[i][0];
				String value = params[i][1];
				
				result = result.replace(param, value);
			}
		}
		
		return result;
		
	}
	
	/**
	 * Encode sequences exceeding 127. Example: "Test <0252>TEST" -> "Test \u0252TEST"
	 * @param value - encoded string.
	 */
	public static String encodeUTF(String value) {
		String s = null;
		
		if (isEmpty(value)) {
			return value;
		}
		
		StringBuffer result = new StringBuffer();
		
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			
			int code = ch;
			
			if (code > 127) {
				//Encode
				s = Integer.toHexString(code);
				
				while (s.length() < 4) {
					s = "0" + s;
				}
				
				result.append("\\u");
				result.append(s);
			} else {
				result.append(ch);
			}
		}
		
		return result.toString();
		
	}
	
	/**
	 * Decode sequences \u0000. Example: "Test \u0252TEST" -> "Test <0252>TEST"
	 * @param value - encoded string.
	 */
	public static String decodeUTF(String value) {
		if (isEmpty(value)) {
			return value;
		}
		
		StringBuffer result = new StringBuffer();
		
		int idx = -1;
		
		while ((idx = value.indexOf("\\u")) >= 0) {
			result.append(value.substring(0, idx));
			
			String hex = value.substring(idx + 2, Math.min(idx + 6, value.length()));
			
			if (!hex.matches("[0-9a-fA-F]{4}")) {
				//Not a UTF sequence
				result.append("\\u");
				value = value.substring(idx + 2);
				continue;
			}
			
			int code = Integer.parseInt(hex, 16);
			
			char ch = (char)code;
			
			//UTF sequence
			result.append(ch);
			
			value = value.substring(idx + 6);
		}
		
		result.append(value);
		
		return result.toString();
		
	}
	
	/**
	 * Search value in the array.
	 * @param array - text array.
	 * @param value - searched value.
	 */
	public static int search(String[] array, String value) {
		int result = -1;
		
		if (array == null || array.length <= 0 || value == null) {
			return result;
		}
		
		for (int i = 0; result == -1 && i < array.length; i++) {
			if (value.equals(array[i])) {
				result = i;
			}
		}
		
		return result;
		
	}
	
	/**
	 * Get first characters from string.
	 * @param value - text string.
	 * @param length - the first characters length.
	 */
	public static String left(String value, int length) {
		ParameterValidator.assertNotNull("value", value);
		ParameterValidator.assertRange("length", length, 0, Integer.MAX_VALUE);
		
		String result = null;
		
		if (length >= value.length()) {
			result = value;
		} else {
			result = value.substring(0, length);
		}
		
		return result;
		
	}
	
	/**
	 * Get last characters from string.
	 * @param value - text string.
	 * @param length - the last characters length.
	 */
	public static String right(String value, int length) {
		ParameterValidator.assertNotNull("value", value);
		ParameterValidator.assertRange("length", length, 0, Integer.MAX_VALUE);
		
		String result = null;
		
		if (length >= value.length()) {
			result = value;
		} else {
			result = value.substring(value.length() - length);
		}
		
		return result;
		
	}
	
	//Token operation
	
	/**
	 * Create string array from token string.
	 * @param value - token string.
	 * @param tokenSeparator - separator inside token string.
	 */
	public static String[] toTokenArray(String value, String tokenSeparator) {
		String[] result = null;
		
		if (isEmpty(tokenSeparator)) {
			throw new IllegalArgumentException("Argument 'tokenSeparator' is empty");
		}
		
		if (value != null) {
			List<String> list = toTokenList(value, tokenSeparator);
			result = list.toArray(new String[list.size()]);
		}
		
		return result;
		
	}
	
	/**
	 * Create string array from token string.
	 * @param value - token string.
	 * @param tokenSize - token size in string.
	 */
	public static String[] toTokenArray(String value, int tokenSize) {
		String[] result = null;
		
		if (tokenSize <= 0) {
			throw new IllegalArgumentException("Argument 'tokenSize' <= 0");
		}
		
		if (value != null) {
			List<String> list = toTokenList(value, tokenSize);
			result = list.toArray(new String[list.size()]);
		}
		
		return result;
		
	}
	
	/**
	 * Create string list from token string.
	 * @param value - token string.
	 * @param tokenSeparator - separator inside token string.
	 */
	public static List<String> toTokenList(String value, String tokenSeparator) {
		List<String> result = new ArrayList<String>();
		
		if (isEmpty(tokenSeparator)) {
			throw new IllegalArgumentException("Argument 'tokenSeparator' is empty");
		}
		
		if (value != null) {
			//Create
			StringTokenizer tokenizer = new StringTokenizer(value, tokenSeparator);
			
			while (tokenizer.hasMoreTokens()) {
				result.add(tokenizer.nextToken());
			}
		}
		
		return result;
		
	}
	
	/**
	 * Create string list from token string.
	 * @param value - token string.
	 * @param tokenSize - token size in string.
	 */
	public static List<String> toTokenList(String value, int tokenSize) {
		List<String> result = new ArrayList<String>();
		
		if (tokenSize <= 0) {
			throw new IllegalArgumentException("Argument 'tokenSize' <= 0");
		}
		
		if (value != null) {
			//Create
			while (value.length() > 0) {
				if (value.length() >= tokenSize) {
					result.add(value.substring(0, tokenSize));
					value = value.substring(tokenSize);
				} else {
					result.add(value);
					value = "";
				}
			}
		}
		
		return result;
		
	}
	
	/**
	 * Create string from bytes. Default charset UTF-8.
	 * @param content - cotnent.
	 */
	public static String toString(byte[] content) {
		String result = null;
		
		if (content != null) {
			try {
				if (content.length >= 2 && (content[0] == UNICODE_HEADER[0] && content[1] == UNICODE_HEADER[1])) {
					//Unicode
					result = new String(content, "Unicode");
				} else if (content.length >= 3 && (content[0] == UTF8_HEADER[0] && content[1] == UTF8_HEADER[1] && content[2] == UTF8_HEADER[2])) {
					//UTF8
					result = new String(content, 3, content.length - 3, "UTF-8");
				} else {
					result = new String(content, "UTF-8");
				}
			} catch (UnsupportedEncodingException ex) {
				result = new String(content);
			}
		}
		
		return result;
		
	}
	
	/**
	 * Create string from string array.
	 * @param array - string array.
	 * @param separator - separator inside string.
	 */
	public static String toString(String[] array, String separator) {
		StringBuffer result = new StringBuffer();
		
		for (int i = 0; array != null && i < array.length; i++) {
			if (i > 0) {
				result.append(separator);
			}
			
			result.append(array[i]);
		}
		
		return result.toString();
		
	}
	
	/**
	 * Create string from string list.
	 * @param list - string list.
	 * @param separator - separator inside string.
	 */
	public static String toString(List<String> list, String separator) {
		StringBuffer result = new StringBuffer();
		
		for (int i = 0; list != null && i < list.size(); i++) {
			if (i > 0) {
				result.append(separator);
			}
			
			result.append(list.get(i));
		}
		
		return result.toString();
		
	}
	
	/**
	 * Create byte array from string. 
	 * @param content - string.
	 * @param charsetName - character set name.
	 */
	public static byte[] toByteArray(String content, String charsetName) throws UnsupportedEncodingException {
		byte[] result = null;
		
		if (content != null) {
			if (content.length() == 0) {
				result = new byte[] {};
			} else {
				if (charsetName == null) {
					result = content.getBytes();
				} else if (charsetName.equalsIgnoreCase("Unicode")) {
					result = content.getBytes(charsetName);
				} else if ((charsetName.equalsIgnoreCase("UTF-8") || charsetName.equalsIgnoreCase("UTF8"))) {
					result = ByteArrayUtil.sum(UTF8_HEADER, content.getBytes(charsetName));
				} else {
					result = content.getBytes(charsetName);
				}
			}
		}
		
		return result;
		
	}
	
	/**
	 * First char to uppercase.
	 * @param value - string value.
	 */
	public static String firstUpperCase(String value) {
		String result = null;
		
		if (isEmpty(value)) {
			result = value;
		} else {
			result = "" + Character.toUpperCase(value.charAt(0)) + value.substring(1);
		}
		
		return result;
		
	}
	
	/**
	 * First char to lowercase.
	 * @param value - string value.
	 */
	public static String firstLowerCase(String value) {
		String result = null;
		
		if (isEmpty(value)) {
			result = value;
		} else {
			result = "" + Character.toLowerCase(value.charAt(0)) + value.substring(1);
		}
		
		return result;
		
	}
	
	//GZIP String compression/decompression
	
	/** 
	 * String GZIP compression.
	 * @param text - text to compress.
	 */
	public static byte[] compress(String text) {
		if (text == null) {
			return null;
		}
		
		try {
	       /*
	         * Create Byte Array output stream.
	         */
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
						
	       /*
	         * Pipe array output stream through a gzip compressing stream.
	         */
		   GZIPOutputStream out = new GZIPOutputStream(buffer);
			
	       /*
	         * Send our data through the pipe.
	         */
	       out.write(text.getBytes());
	       out.flush();
	       out.close();
		   
	       /*
	         * Return the output string in binary form.
	         */
	       return buffer.toByteArray();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		
	}
	
	/** 
	 * String GZIP decompression.
	 * @param buffer - buffer to decompress.
	 */
	public static String decompress(byte[] buffer) {
		if (buffer == null) {
			return null;
		}
		
		try {
			/*
	         * Pipe input stream through gzip decompressing stream.
	         */
		   ByteArrayInputStream is = new ByteArrayInputStream(buffer);
		   GZIPInputStream in = new GZIPInputStream(is);
	        
		   byte[] data = FileUtil.loadFile(in);
		   
		   return new String(data);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		
	}
	
	/**
	 * Add text to array at end position.
	 * @param array - old array text.
	 * @param value - text to adding.
	 */
	public static String[] sum(String[] array, String value) {
		ArrayList<String> resultList = new ArrayList<String>();
		
		//Old values
		for (int i = 0; array != null && i < array.length; i++) {
			resultList.add(array[i]);
		}
		
		//New value
		if (!isEmpty(value)) {
			resultList.add(value);
		}
		
		if (resultList.size() > 0) {
			return resultList.toArray(new String[resultList.size()]);
		} else {
			return null;
		}
		
	}
	
	/**
	 * Add text to array at end position.
	 * @param x - old array text.
	 * @param y - array to adding.
	 */
	public static String[] sum(String[] x, String[] y) {
		ArrayList<String> resultList = new ArrayList<String>();
		
		//Old values
		for (int i = 0; x != null && i < x.length; i++) {
			resultList.add(x[i]);
		}
		
		//New value
		for (int i = 0; y != null && i < y.length; i++) {
			resultList.add(y[i]);
		}
		
		if (resultList.size() > 0) {
			return resultList.toArray(new String[resultList.size()]);
		} else {
			return null;
		}
		
	}
	
}
