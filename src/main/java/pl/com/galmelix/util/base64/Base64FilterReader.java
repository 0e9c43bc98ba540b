/*
 * Passes through only Base64 characters from a wrapped character source. read pulls blocks into a
 * private buffer and copies each character that accept approves until the request is filled.
 * Characters left in the buffer carry over to the next call. The InputStream constructor reads
 * bytes through an InputStreamReader using the platform default charset.
 */
package pl.com.galmelix.util.base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import pl.com.galmelix.util.ParameterValidator;

public class Base64FilterReader extends Reader {

	private static final int READ_BUFFER_SIZE = 3*(65536/4);

	private byte[] mapFromB64 = null;

	public Base64FilterReader(InputStream inputStream) {
		super();
		ParameterValidator.assertNotNull("inputStream", inputStream);
		this.reader = new InputStreamReader(inputStream);
		this.mapFromB64 = Base64Helper.getMapFromB64();
	}

	public Base64FilterReader(Reader reader) {
		super();
		ParameterValidator.assertNotNull("reader", reader);
		this.reader = reader;
		this.mapFromB64 = Base64Helper.getMapFromB64();
	}

	private boolean accept(int value) {
		if ( value<0 || value>127 ) {
			return(false);
		}
		// Accepted values are 7-bit codes with a table entry of at least zero, plus '=';
		// whitespace and line breaks are dropped.
		if ( mapFromB64[value]<0 && value!='=' ) {
			return(false);
		}
		return(true);
	}

	@Override
	public void close() throws IOException {
		if ( reader!=null ) {
			reader.close();
		}
	}

	@Override
	public void mark(int readAheadLimit) throws IOException {
		throw new RuntimeException("Method not implemented.");
	}

	@Override
	public boolean markSupported() {
		return(false);
	}

	@Override
	public boolean ready() throws IOException {
		return(reader.ready());
	}


	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		int outLength = 0;
		while ( outLength<len ) {
			// fill buffer if necessary
			if ( readBuffer.getDataSize()<=0 ) {
				int readLength = reader.read(readBuffer.buffer);
				readBuffer.beginIndex = 0;
				// A count of 0 or -1 gives an endIndex below zero, which getDataSize reads as
				// empty.
				readBuffer.endIndex = readLength-1;
				if ( readLength<=0 ) {
					// -1 is returned only at end of input with nothing copied. A zero-length read
					// from the wrapped reader ends the call with whatever was gathered, possibly
					// 0.
					return( outLength==0 && readLength<0 ? -1 : outLength );
				}
			}
			// filter content
			while ( outLength<len && readBuffer.getDataSize()>0 ) {
				int value = readBuffer.read();
				if ( accept(value) ) {
					cbuf[off+outLength] = (char)value;
					outLength++;
				}
			}
		}
		return(outLength);
	}

	// internal fields
	private Reader reader = null;
	private CharMagicBuffer readBuffer = new CharMagicBuffer(READ_BUFFER_SIZE);

	// internal structs
	private class CharMagicBuffer {
		private char[] buffer = null;
		private int beginIndex = 0;
		private int endIndex = -1;

		public CharMagicBuffer(int bufferSize) {
			buffer = new char[bufferSize];
		}

		public int getDataSize() {
			return( endIndex<0 ? 0 : endIndex-beginIndex+1 );
		}

		public int read() {
			int result = -1;
			if ( beginIndex<=endIndex ) {
				result = buffer[beginIndex];
				beginIndex += 1;
			}
			return(result);
		}
	};

}
