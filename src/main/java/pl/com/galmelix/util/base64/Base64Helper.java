package pl.com.galmelix.util.base64;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import pl.com.galmelix.util.ParameterValidator;

/**
 * Helper class for Base64 encoding/decoding.
 */
public class Base64Helper {

	/**
	 * A 4 MiB copy buffer is allocated on each stream encode or decode call.
	 */
	private static final int BUFFER_SIZE = 4*1024*1024;

	private Base64Helper() {
	}

	private static char[] mapToB64 = null;
	private static byte[] mapFromB64 = null;

	private static void initMaps() {
		// Both maps are built on first use by any getter or public method.
		if (mapToB64==null) {
			// Standard alphabet order: A-Z are 0..25, a-z are 26..51, 0-9 are 52..61, '+' is 62,
			// '/' is 63.
			mapToB64 = new char[64];
			int i = 0;
			for (char c='A'; c<='Z'; c++) {
				mapToB64[i++] = c;
			}
			for (char c='a'; c<='z'; c++) {
				mapToB64[i++] = c;
			}
			for (char c='0'; c<='9'; c++) {
				mapToB64[i++] = c;
			}
			mapToB64[i++] = '+';
			mapToB64[i++] = '/';
			// The reverse map covers ASCII only. Entries stay -1 for non-alphabet chars, including
			// '=', so callers must reject values above 127 and treat negative results as invalid.
			mapFromB64 = new byte[128];
			for(i=0 ; i<mapFromB64.length ; i++) {
				mapFromB64[i] = -1;
			}
			for(i=0; i<64 ; i++) {
				mapFromB64[mapToB64[i]] = (byte)i;
			}
		}
	}

	static char[] getMapToB64() {
		initMaps();
		return(mapToB64);
	}

	static byte[] getMapFromB64() {
		initMaps();
		return(mapFromB64);
	}


	/**
	 * Encode byte array using Base64 algorithm.
	 * @param value bytes to be encoded
	 * @return String with Base64 encoded data
	 */
	public static String encode(byte[] value) {
		ParameterValidator.assertNotNull("value", value);
		initMaps();
		// encode data
		int dataLength = (value.length*4+2)/3;
		// Output is always padded to whole 4-char groups. For example, 4 bytes give 8 chars, of
		// which dataLength = 6 carry data and 2 are '='. An empty array gives an empty string.
		int resultLength = ((value.length+2)/3)*4;
		char[] result = new char[resultLength];
		int ip = 0;
		int op = 0;
		while(ip<value.length) {
			int i0 = value[ip++] & 0xff;
			int i1 = ip<value.length ? value[ip++] & 0xff : 0;
			int i2 = ip<value.length ? value[ip++] & 0xff : 0;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 0x3)<<4) | (i1>>>4);
			int o2 = ((i1 & 0xf)<<2) | (i2>>>6);
			int o3 = (i2 & 0x3f);
			result[op++] = mapToB64[o0];
			result[op++] = mapToB64[o1];
			result[op] = op<dataLength ? mapToB64[o2] : '='; op++;
			result[op] = op<dataLength ? mapToB64[o3] : '='; op++;
		}
		return(new String(result));
	}

	/**
	 * Encode data from input stream using Base64 algorithm.
	 * @param in input stream with source data
	 * @param out output stream that receives encoded data
	 * @throws IOException
	 */
	public static void encode(InputStream in, OutputStream out) throws IOException {
		ParameterValidator.assertNotNull("in", in);
		ParameterValidator.assertNotNull("out", out);
		initMaps();
		Base64EncodeReader reader = new Base64EncodeReader(in);
		// Uses the default charset. The writer is flushed but not closed, so out stays open for
		// the caller.
		Writer writer = new BufferedWriter(new OutputStreamWriter(out));
		char[] buffer = new char[BUFFER_SIZE];
		int readLength = 0;
		while ( (readLength=reader.read(buffer))>0 ) {
			writer.write(buffer, 0, readLength);
		}
		writer.flush();
	}

	/**
	 * Decode Base64 encoded string
	 * @param value string with data encoded in Base64 format
	 * @param skipWhiteChars if true any white character is skipped, if false exception is thrown
	 * @return byte array with decoded data
	 * @throws IOException
	 */
	public static byte[] decode(String value, boolean skipWhiteChars) throws IOException {
		ParameterValidator.assertNotNull("value", value);
		if(skipWhiteChars) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream is = null;
			try {
			is = new ByteArrayInputStream(value.getBytes());
			Base64Helper.decode(is, out);
			}
			finally {
				if(is!=null) {
					is.close();
				}
			}
			return(out.toByteArray());
		}
		// else WHITE characters cause exception
		else {
			// The strict path throws IllegalArgumentException on whitespace or any other
			// non-alphabet char.
			return(decode(value.toCharArray()));
		}
	}

	/**
	 * Decode Base64 encoded string.
	 * @param value string with data encoded in Base64 format
	 * @return byte array with decoded data
	 */
	public static byte[] decode(String value) {
		ParameterValidator.assertNotNull("value", value);
		return(decode(value.toCharArray()));
	}

	/**
	 * Decode Base64 encoded char array.
	 * @param charArray char array with data encoded in Base64 format
	 * @return byte array with decoded data
	 */
	public static byte[] decode(char[] charArray) {
		ParameterValidator.assertNotNull("charArray", charArray);
		initMaps();
		// check length % 4
		int inputLength = charArray.length;
		// Padded input is required. An empty array passes and gives an empty result.
		if ( (inputLength % 4) != 0 ) {
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		}
		// strip ending '=' if present
		while ( inputLength>0 && charArray[inputLength-1]=='=' ) {
			inputLength--;
		}
		// allocate output buffer
		int resultLength = inputLength*3/4;
		byte[] result = new byte[resultLength];
		// decode data
		int ip = 0;
		int op = 0;
		while(ip<inputLength) {
			int i0 = charArray[ip++];
			int i1 = charArray[ip++];
			// Absent chars of a short final group count as 'A' (value 0). The extra bytes they
			// would produce are cut by resultLength.
			int i2 = ip<inputLength ? charArray[ip++] : 'A';
			int i3 = ip<inputLength ? charArray[ip++] : 'A';
			// Checked before indexing because the reverse map has only 128 entries.
			if ( i0>127 || i1>127 || i2>127 || i3>127 ) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			int b0 = mapFromB64[i0];
			int b1 = mapFromB64[i1];
			int b2 = mapFromB64[i2];
			int b3 = mapFromB64[i3];
			// An '=' before the trailing padding maps to -1 and is rejected here.
			if ( b0<0 || b1<0 || b2<0 || b3<0 ) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			int o0 = ( b0 <<2) | (b1>>>4);
			int o1 = ((b1 & 0xf)<<4) | (b2>>>2);
			int o2 = ((b2 & 0x3)<<6) | b3;
			result[op++] = (byte)o0;
			if ( op<resultLength ) {
				result[op++] = (byte)o1;
			}
			if ( op<resultLength ) {
				result[op++] = (byte)o2;
			}
		}
		return(result);
	}

	/**
	 * Decode Base64 encoded data from in stream to out stream. Characters outside the Base64 alphabet are skipped.
	 * @param in input stream with Base64 encoded data
	 * @param out output stream to receives decoded data
	 * @throws IOException
	 */
	public static void decode(InputStream in, OutputStream out) throws IOException {
		ParameterValidator.assertNotNull("in", in);
		ParameterValidator.assertNotNull("out", out);
		initMaps();
		// check for buffered output stream, buffer is necessary
		if ( !(out instanceof BufferedOutputStream) ) {
			// The wrapper is only flushed, never closed, so the caller's stream stays open.
			out = new BufferedOutputStream(out);
		}
		InputStream is = null;
		try {
			is = new Base64DecodeInputStream(new InputStreamReader(in));
			byte[] buffer = new byte[BUFFER_SIZE];
			int readLength = 0;
			while ( (readLength=is.read(buffer))>0 ) {
				out.write(buffer, 0, readLength);
			}
		}
		finally {
			out.flush();
		}
	}

	/**
	 * Serializes an object and returns its Base64 representation.
	 * Serialized object can be deserialized to original object
	 * with <code>Base64Helper.decodeObject</code> method.
	 * @param value object to be encoded
	 * @return Base64 string representation of object
	 * @throws IOException
	 */
	public static String encodeObject(Object value) throws IOException {
		ParameterValidator.assertNotNull("value", value);
		ObjectOutputStream objectOut = null;
		ByteArrayOutputStream out = null;
		byte[] byteArray = null;
		// create object output stream
		out = new ByteArrayOutputStream();
		// writeObject throws NotSerializableException if value or a reachable field is not
		// Serializable.
		objectOut = new ObjectOutputStream(out);
		// output OBJECT data
		objectOut.writeObject(value);
		objectOut.flush();
		objectOut.close();
		byteArray =	out.toByteArray();
		return(Base64Helper.encode(byteArray));
	}

	public static Object decodeObject(String value) throws IOException,ClassNotFoundException {
		ParameterValidator.assertNotNull("value", value);
		// Uses the strict decoder, so the input must have no whitespace or line breaks, as
		// produced by encodeObject.
		byte[] byteArray = Base64Helper.decode(value);
		ByteArrayInputStream in =  new ByteArrayInputStream(byteArray);
		ObjectInputStream objectIn = null;
		objectIn = new ObjectInputStream(in);
		try {
			return objectIn.readObject();
		} finally {
			if (objectIn != null) {
				objectIn.close();
			}
		}
	}
}
