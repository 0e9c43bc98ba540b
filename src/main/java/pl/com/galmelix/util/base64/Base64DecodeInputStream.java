/*
 * Decodes Base64 text from a character source into bytes, one block at a time. Characters first
 * pass through a Base64FilterReader, which drops anything outside the alphabet except '='.
 * fillBuffer then turns up to 65536 of those characters into bytes held in a private buffer. Each
 * read call drains that buffer and calls fillBuffer again only when it is empty, so a buffer that
 * is still empty after a refill marks the end of input.
 */
package pl.com.galmelix.util.base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import pl.com.galmelix.util.ParameterValidator;

public class Base64DecodeInputStream extends InputStream {

	private static final int READ_BUFFER_SIZE = 65536;
	/**
	 * A full block of 65536 characters is 16384 groups of four, which decode to 3*16384 = 49152
	 * bytes, so one block always fits.
	 */
	private static final int RESULT_BUFFER_SIZE = 3 * (READ_BUFFER_SIZE / 4);

	private byte[] mapFromB64 = null;

	public Base64DecodeInputStream(Reader reader) {
		super();
		ParameterValidator.assertNotNull("reader", reader);
		this.reader = new Base64FilterReader(reader);
		this.mapFromB64 = Base64Helper.getMapFromB64();
	}

	@Override
	public void close() throws IOException {
		// do not close wrapped reader
	}

	@Override
	public synchronized void mark(int readlimit) {
		throw new RuntimeException("Method not implemented.");
	}

	@Override
	public boolean markSupported() {
		return(false);
	}

	@Override
	public int read() throws IOException {
		if ( resultBuffer.getDataSize()==0 ) {
			fillBuffer();
			// fillBuffer leaves the buffer empty when the filter reader yields nothing, so this
			// second check detects end of input.
			if ( resultBuffer.getDataSize()==0 ) {
				return(-1);
			}
		}
		return(resultBuffer.read());
	}

	@Override
	public int read(byte[] b) throws IOException {
		return(read(b, 0, b.length));
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int result = 0;
		for(int i=0 ; i<len ; i++) {
			if ( resultBuffer.getDataSize()==0 ) {
				fillBuffer();
				if ( resultBuffer.getDataSize()==0 ) {
					// -1 is reported only when no byte was copied in this call; otherwise the
					// partial count is returned.
					return(result==0 ? -1 : result);
				}
			}
			b[off+i] = (byte) resultBuffer.read();
			result++;
		}
		return(result);
	}

	@Override
	public synchronized void reset() throws IOException {
		reader.reset();
	}

	@Override
	public long skip(long n) throws IOException {
		throw new RuntimeException("Method not implemented.");
	}

	private void fillBuffer() throws IOException {
		int readLength = 0;
		// read block
		if ( (readLength = reader.read(readBuffer))>0 ) {
			// trim ending '=' if any
			while ( readLength>0 && readBuffer[readLength-1]=='=' ) {
				// Stripping padding first lets the length formula count only real data; a block
				// made only of '=' decodes to nothing and is treated as end of input.
				readLength--;
			}
			// calculate result length
			int resultLength = readLength*3/4;
			// decode block until result buffer full or no more data available
			int ip = 0;
			int op = 0;
			while ( ip< readLength ) {
				int i0 = readBuffer[ip++];
				int i1 = readBuffer[ip++];
				// Missing third and fourth characters are read as 'A', which decodes to zero, and
				// the resultLength checks below keep their bytes out. For example, "QQ==" trims to
				// 2 characters, resultLength is 2*3/4 = 1, and only o0 is written.
				int i2 = ip<readLength ? readBuffer[ip++] : 'A';
				int i3 = ip<readLength ? readBuffer[ip++] : 'A';
				int b0 = mapFromB64[i0];
				int b1 = mapFromB64[i1];
				int b2 = mapFromB64[i2];
				int b3 = mapFromB64[i3];
				int o0 = ( b0 <<2) | (b1>>>4);
				int o1 = ((b1 & 0xf)<<4) | (b2>>>2);
				int o2 = ((b2 & 0x3)<<6) | b3;
				resultBuffer.buffer[op++] = (byte)o0;
				if ( op<resultLength ) {
					resultBuffer.buffer[op++] = (byte)o1;
				}
				if ( op<resultLength ) {
					resultBuffer.buffer[op++] = (byte)o2;
				}
			}
			resultBuffer.beginIndex = 0;
			// op counts the bytes written, so endIndex is the last valid index; an op of 0 gives
			// -1, which getDataSize reads as empty.
			resultBuffer.endIndex = op-1;
		}
	}

	// internal fields
	private Reader reader = null;
	private char[] readBuffer = new char[READ_BUFFER_SIZE];
	private ByteMagicBuffer resultBuffer = new ByteMagicBuffer(RESULT_BUFFER_SIZE);

	// internal structs
	private class ByteMagicBuffer {
		private byte[] buffer = null;
		private int beginIndex = 0;
		private int endIndex = -1;

		public ByteMagicBuffer(int bufferSize) {
			buffer = new byte[bufferSize];
		}

		public int getDataSize() {
			// After the last byte is read, beginIndex passes endIndex by one and the size falls to
			// 0.
			return( endIndex<0 ? 0 : endIndex-beginIndex+1 );
		}

		public int read() {
			int result = -1;
			if ( beginIndex<=endIndex ) {
				// Masking with 0xff returns 0 to 255, which keeps -1 free as the empty marker.
				result = buffer[beginIndex] & 0xff;
				beginIndex += 1;
			}
			return(result);
		}
	};
}
