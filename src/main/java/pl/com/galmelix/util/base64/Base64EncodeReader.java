/*
 * Produces Base64 text from a byte stream, exposed as a Reader. fillBuffer reads a block of up to
 * 49152 bytes and tops it up to a whole number of three-byte groups unless the stream ends. It
 * then encodes that block into up to 65536 characters held in a private buffer. read copies
 * characters out of that buffer and refills it only when it is empty, so '=' padding appears only
 * after the last block.
 */
package pl.com.galmelix.util.base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import pl.com.galmelix.util.ParameterValidator;

public class Base64EncodeReader extends Reader {

	/**
	 * 49152 bytes is 16384 groups of three, which encode to exactly 65536 characters.
	 */
	private static final int READ_BUFFER_SIZE = 3 * (65536 / 4);
	private static final int RESULT_BUFFER_SIZE = 65536;

	private char[] mapToB64 = null;

	public Base64EncodeReader(InputStream inputStream) {
		super();
		ParameterValidator.assertNotNull("inputStream", inputStream);
		this.is = inputStream;
		this.mapToB64 = Base64Helper.getMapToB64();
	}

	@Override
	public void close() throws IOException {
		// Unlike the decoding stream, closing this reader closes the wrapped input stream.
		is.close();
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
		// ready may call fillBuffer, so it can read from the wrapped stream before it answers.
		if ( resultBuffer.getDataSize()>0 ) {
			return(true);
		}
		// else try to fill buffer
		fillBuffer();
		if ( resultBuffer.getDataSize()>0 ) {
			return(true);
		}
		return(false);
	}


	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		int result = 0;
		for(int i=0 ; i<len ; i++) {
			if ( resultBuffer.getDataSize()==0 ) {
				fillBuffer();
				if ( resultBuffer.getDataSize()==0 ) {
					return(result==0 ? -1 : result);
				}
			}
			cbuf[off+i] = (char) resultBuffer.read();
			result++;
		}
		return(result);
	}


	@Override
	public void reset() throws IOException {
		is.reset();
	}


	@Override
	public long skip(long n) throws IOException {
		throw new RuntimeException("Method not implemented.");
	}


	private void fillBuffer() throws IOException {
		int readLength = 0;
		// read buffer
		if ( (readLength = is.read(readBuffer))>0 ) {
			// complete the last 3-byte group unless the stream ends
			int n;
			// Because every block except the last is a whole number of groups, padding is never
			// written mid-stream. The loop stops once readBuffer is full, since 49152 is a
			// multiple of 3.
			while ( readLength%3!=0 && (n = is.read(readBuffer, readLength, readBuffer.length-readLength))>0 ) {
				readLength += n;
			}
			// calculate size of data to write
			int dataLength = (readLength*4+2)/3;
			// encode block
			int ip = 0;
			int op = 0;
			while ( ip<readLength ) {
				int i0 = readBuffer[ip++] & 0xff;
				// Bytes past the end of a short final group are taken as 0 so that the bit
				// arithmetic stays uniform; the characters they produce are replaced by padding
				// below.
				int i1 = ip<readLength ? readBuffer[ip++] & 0xff : 0;
				int i2 = ip<readLength ? readBuffer[ip++] & 0xff : 0;
				int o0 = i0 >>> 2;
				int o1 = ((i0 & 0x3)<<4) | (i1>>>4);
				int o2 = ((i1 & 0xf)<<2) | (i2>>>6);
				int o3 = (i2 & 0x3f);
				resultBuffer.buffer[op++] = mapToB64[o0];
				resultBuffer.buffer[op++] = mapToB64[o1];
				// Positions at or past dataLength get '='. With 1 byte, dataLength is (4+2)/3 = 2,
				// so both o2 and o3 become '='; with 2 bytes it is 10/3 = 3, so only o3 does.
				resultBuffer.buffer[op] = op<dataLength ? mapToB64[o2] : '='; op++;
				resultBuffer.buffer[op] = op<dataLength ? mapToB64[o3] : '='; op++;
			}
			resultBuffer.beginIndex = 0;
			resultBuffer.endIndex = op-1;
		}
	}


	// internal fields
	private InputStream is = null;
	private byte[] readBuffer = new byte[READ_BUFFER_SIZE];
	private CharMagicBuffer resultBuffer = new CharMagicBuffer(RESULT_BUFFER_SIZE);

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
