/*
 * Wraps an HttpURLConnection and forwards nearly every call to a delegate. The constructor first
 * sets the delegate's request method, turns off caching, enables output and sets one request
 * header, all taken from STRINGS. If the owning session is open, the constructor also opens the
 * delegate's output stream at once, and getOutputStream then returns that cached stream.
 * disconnect closes the delegate and then releases the owner through SessionHandle.release.
 * IOExceptions from the constructor and from the stream getters pass through wrapException, which
 * returns them unchanged.
 */
package pl.com.galmelix.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.Map;

class WrappedHttpConnection extends HttpURLConnection {

	/**
	 * Filled once by the static block. Index 1 becomes the request method, and indices 2 and 0
	 * become a request property name and its value.
	 */
	private static final String[] STRINGS;
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Segments are read in sequence. The first segment has a fixed length of 27, and each
		// later segment's length is the char that follows the previous segment.
		int segmentLength = 27;
		int offset = -1;
		for (;;) {
			// Moves past the length char read at the end of the previous pass. On the first pass
			// it turns -1 into 0. After a 27-char segment, offset is 27, that char gives the next
			// length, and reading resumes at 28.
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			// ka&#380;dy znak jest odkodowywany XOR-em z 32 i kluczem zale&#380;nym od pozycji
			int q = 0;
			do {
				int key;
				switch (q % 7) {
				case 0: {
					key = 95;
					break;
				}
				case 1: {
					key = 32;
					break;
				}
				case 2: {
					key = 5;
					break;
				}
				case 3: {
					key = 125;
					break;
				}
				case 4: {
					key = 13;
					break;
				}
				case 5: {
					key = 94;
					break;
				}
				default: {
					key = 46;
					break;
				}
				}
				// The key cycles through seven values by position. Applying the same XOR a second
				// time gives back the original char.
				chars[q] = (char) (chars[q] ^ (32 ^ key));
				q++;
			} while (q < chars.length);
			// Interning makes equal strings share one instance.
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
			}
			else {
				break;
			}
		}
		STRINGS = decoded;
	}
	
	public WrappedHttpConnection(SessionHandle owner, HttpURLConnection delegate) throws IOException {
		// The superclass URL field is set from the delegate. Even so, getURL below always asks the
		// delegate.
		super(delegate.getURL());
		this.owner = owner;
		
		this.inputStream = null;
				
		try {
			this.delegate = delegate;
			
			// These settings must come before any stream is opened, because HttpURLConnection
			// rejects a method or header change once it is connected.
			this.delegate.setRequestMethod(STRINGS[1]);
			this.delegate.setUseCaches(false);
			this.delegate.setDoOutput(true);
			this.delegate.setRequestProperty(STRINGS[2], STRINGS[0]);
			
			// strumie&#324; wyj&#347;ciowy jest otwierany tylko dla otwartej sesji
			if (SessionHandle.isOpen(owner)) {
				if (!this.delegate.getDoOutput()) {
					this.delegate.setDoOutput(true);
				}
				// Opening the delegate's output stream connects it. After this, request settings
				// forwarded through this wrapper can no longer be changed.
				this.outputStream = this.delegate.getOutputStream();
			}	
		}
		catch (IOException e) {
			// wrapException returns its argument, so callers get the original exception object.
			throw wrapException(e);
		}
	}
	
	/**
	 * Field initializers run right after super() and before the constructor body, so these null
	 * defaults never overwrite the assignments made in the constructor.
	 */
	private HttpURLConnection delegate = null;
	private OutputStream outputStream = null;
	private InputStream inputStream;
	
	/**
	 * The session whose open state decides whether the output stream is opened early, and which
	 * disconnect releases.
	 */
	final SessionHandle owner;

	@Override
	public void disconnect() {
		this.delegate.disconnect();
		// The session is released only after the delegate has been disconnected.
		SessionHandle.release(owner);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		try {
			if (this.inputStream != null) {
				return this.inputStream;
			}
			else {
				return this.delegate.getInputStream();
			}
		}
		catch (IOException e) {
			throw wrapException(e);
		}
	}
	
	@Override
	public OutputStream getOutputStream() throws IOException {
		try {
			// Every call returns the same stream that was opened in the constructor, so every
			// write goes to one request body.
			if (this.outputStream != null) {
				return this.outputStream;
			}
			else {
				return this.delegate.getOutputStream();
			}
		}
		catch (IOException e) {
			throw wrapException(e);
		}
	}
	
	private static IOException wrapException(IOException cause) {
		return cause;
	}

	@Override
	public InputStream getErrorStream() {
		return this.delegate.getErrorStream();
	}

	@Override
	public String getHeaderField(int arg0) {
		return this.delegate.getHeaderField(arg0);
	}

	@Override
	public long getHeaderFieldDate(String arg0, long arg1) {
		return this.delegate.getHeaderFieldDate(arg0, arg1);
	}

	@Override
	public String getHeaderFieldKey(int arg0) {
		return this.delegate.getHeaderFieldKey(arg0);
	}

	@Override
	public boolean getInstanceFollowRedirects() {
		return this.delegate.getInstanceFollowRedirects();
	}

	@Override
	public Permission getPermission() throws IOException {
		return this.delegate.getPermission();
	}

	@Override
	public String getRequestMethod() {
		return this.delegate.getRequestMethod();
	}

	@Override
	public int getResponseCode() throws IOException {
		// Reading the response code makes the delegate send the request, including any body
		// already written.
		return this.delegate.getResponseCode();
	}

	@Override
	public String getResponseMessage() throws IOException {
		return this.delegate.getResponseMessage();
	}

	@Override
	public void setChunkedStreamingMode(int arg0) {
		// Streaming modes only take effect before connecting. With an open session, the delegate
		// is already connected when construction finishes.
		this.delegate.setChunkedStreamingMode(arg0);
	}

	@Override
	public void setFixedLengthStreamingMode(int arg0) {
		this.delegate.setFixedLengthStreamingMode(arg0);
	}

	@Override
	public void setInstanceFollowRedirects(boolean arg0) {
		this.delegate.setInstanceFollowRedirects(arg0);
	}

	@Override
	public void setRequestMethod(String arg0) throws ProtocolException {
		this.delegate.setRequestMethod(arg0);
	}

	@Override
	public boolean usingProxy() {
		return this.delegate.usingProxy();
	}

	@Override
	public void addRequestProperty(String arg0, String arg1) {
		this.delegate.addRequestProperty(arg0, arg1);
	}

	@Override
	public void connect() throws IOException {
		this.delegate.connect();
	}

	@Override
	public boolean getAllowUserInteraction() {
		return this.delegate.getAllowUserInteraction();
	}

	@Override
	public int getConnectTimeout() {
		return this.delegate.getConnectTimeout();
	}

	@Override
	public Object getContent() throws IOException {
		return this.delegate.getContent();
	}

	@Override
	public Object getContent(Class[] arg0) throws IOException {
		return this.delegate.getContent(arg0);
	}

	@Override
	public String getContentEncoding() {
		return this.delegate.getContentEncoding();
	}

	@Override
	public int getContentLength() {
		return this.delegate.getContentLength();
	}

	@Override
	public String getContentType() {
		return this.delegate.getContentType();
	}

	@Override
	public long getDate() {
		return this.delegate.getDate();
	}

	@Override
	public boolean getDefaultUseCaches() {
		return this.delegate.getDefaultUseCaches();
	}

	@Override
	public boolean getDoInput() {
		return this.delegate.getDoInput();
	}

	@Override
	public boolean getDoOutput() {
		return this.delegate.getDoOutput();
	}

	@Override
	public long getExpiration() {
		return this.delegate.getExpiration();
	}

	@Override
	public String getHeaderField(String arg0) {
		return this.delegate.getHeaderField(arg0);
	}

	@Override
	public int getHeaderFieldInt(String arg0, int arg1) {
		return this.delegate.getHeaderFieldInt(arg0, arg1);
	}

	@Override
	public Map getHeaderFields() {
		return this.delegate.getHeaderFields();
	}

	@Override
	public long getIfModifiedSince() {
		return this.delegate.getIfModifiedSince();
	}

	@Override
	public long getLastModified() {
		return this.delegate.getLastModified();
	}

	@Override
	public int getReadTimeout() {
		return this.delegate.getReadTimeout();
	}

	@Override
	public Map getRequestProperties() {
		return this.delegate.getRequestProperties();
	}

	@Override
	public String getRequestProperty(String arg0) {
		return this.delegate.getRequestProperty(arg0);
	}

	@Override
	public URL getURL() {
		// Once connected, the delegate may report the URL it reached after following redirects,
		// not the URL given at construction.
		return this.delegate.getURL();
	}

	@Override
	public boolean getUseCaches() {
		return this.delegate.getUseCaches();
	}

	@Override
	public void setAllowUserInteraction(boolean arg0) {
		this.delegate.setAllowUserInteraction(arg0);
	}

	@Override
	public void setConnectTimeout(int arg0) {
		this.delegate.setConnectTimeout(arg0);
	}

	@Override
	public void setDefaultUseCaches(boolean arg0) {
		this.delegate.setDefaultUseCaches(arg0);
	}

	@Override
	public void setDoInput(boolean arg0) {
		this.delegate.setDoInput(arg0);
	}

	@Override
	public void setDoOutput(boolean arg0) {
		this.delegate.setDoOutput(arg0);
	}

	@Override
	public void setIfModifiedSince(long arg0) {
		this.delegate.setIfModifiedSince(arg0);
	}

	@Override
	public void setReadTimeout(int arg0) {
		this.delegate.setReadTimeout(arg0);
	}

	@Override
	public void setRequestProperty(String arg0, String arg1) {
		this.delegate.setRequestProperty(arg0, arg1);
	}

	@Override
	public void setUseCaches(boolean arg0) {
		this.delegate.setUseCaches(arg0);
	}

	@Override
	public String toString() {
		// Reports the delegate's description rather than one for this wrapper.
		return this.delegate.toString();
	}
	
}
