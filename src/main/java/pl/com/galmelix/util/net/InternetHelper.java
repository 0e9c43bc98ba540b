/*
 * Downloads the body of a URL over HttpURLConnection, optionally through a configured Proxy, into
 * a byte array, a string or a file. Every public entry point passes through download. It copies
 * the stream in chunks of bufferSize bytes, reports the running byte count to each registered
 * listener, and then sends a finish event once the stream ends. The buffer size, proxy and
 * listeners belong to the instance and apply to later calls.
 */
package pl.com.galmelix.util.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.ProgressListener;
import pl.com.galmelix.util.StringUtil;

/**
 * Klasa zawierająca metody pomocnicze do pobierania danych z sieci.
 */
public class InternetHelper {
	
	/**
	 * Chunk size for each read; setBufferSize keeps it between 1 and 4194304 (4 × 1024 × 1024)
	 * bytes, and download allocates a fresh buffer of this size on every call.
	 */
	private int bufferSize = 2048;
	/**
	 * When null, download opens the connection with the JVM's default proxy selection; otherwise
	 * every connection goes through this proxy.
	 */
	private Proxy proxy = null;
	/**
	 * Listeners are notified in insertion order; the list accepts duplicates, so a listener added
	 * twice is called twice per event, and remove drops only the first occurrence.
	 */
	private ArrayList<ProgressListener> progressListener = new ArrayList<ProgressListener>();
	
	
	public int getBufferSize() {
		return this.bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		ParameterValidator.assertRange("bufferSize", bufferSize, 1, 1024 * 1024 * 4);
		this.bufferSize = bufferSize;
	}

	public Proxy getProxy() {
		return this.proxy;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public void addProgressListener(ProgressListener listener) {
		this.progressListener.add(listener);		
	}

	public void removeProgressListener(ProgressListener listener) {
		this.progressListener.remove(listener);
	}
	
	/**
	 * The whole response is collected in memory; passing -1 for both range bounds means no Range
	 * header is sent.
	 */
	public byte[] get(URL url) throws IOException {
		ParameterValidator.assertNotNull("url", url);
		
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		this.download(url, result, -1, -1);
		return result.toByteArray();
	}
	
	/**
	 * The file is opened without append, so earlier content is replaced; missing parent
	 * directories are created first, and the returned length is read from the file after it is
	 * closed.
	 */
	public long save(URL url, File file) throws IOException {
		ParameterValidator.assertNotNull("url", url);
		ParameterValidator.assertNotNull("file", file);
		
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			
			this.download(url, out, -1, -1);
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return file.length();
	}

	/**
	 * Appends instead of truncating, so ranged calls can build one file piece by piece; the
	 * returned length counts every byte in the file, e.g. an existing 100-byte file plus range 100
	 * to 199 gives 200.
	 */
	public long save(URL url, File file, long rangeMin, long rangeMax) throws IOException {
		ParameterValidator.assertNotNull("url", url);
		ParameterValidator.assertNotNull("file", file);
		
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, true);
			
			this.download(url, out, rangeMin, rangeMax);
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return file.length();
	}

	/**
	 * Only flushes outputStream and never closes it; the callers own and close the stream.
	 */
	private void download(URL url, OutputStream outputStream, long rangeMin, long rangeMax) throws IOException {
		byte[] buffer = new byte[this.bufferSize];
		
		HttpURLConnection conn = null;
		if (proxy != null) {
			conn = (HttpURLConnection)url.openConnection(this.proxy);
		} else {
			conn = (HttpURLConnection)url.openConnection();
		}
		
		InputStream is = null;
		try {
			// The header is sent only for a non-negative start not above the end, e.g. 100 and 199
			// give "bytes=100-199", which covers 100 bytes because both ends are inclusive; any
			// other pair downloads the whole resource.
			if (rangeMin >= 0 && rangeMin <= rangeMax) {
				conn.setRequestProperty("Range", new StringBuilder()
					.append("bytes=").append(rangeMin).append("-").append(rangeMax).toString());
			}
			is = conn.getInputStream();
			// Checked after getInputStream, so a server that ignores Range and answers 200 with
			// the full body fails before any byte is written, and an appended file gets nothing
			// wrong.
			if (rangeMin >= 0 && rangeMin <= rangeMax
					&& conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("Server did not return the requested range: " + url);
			}
			
			int size = 0;
			int summarySize = 0;
			// The running total is cumulative, e.g. reads of 2048, 2048 and 500 bytes report 2048,
			// 4096 and 4596.
			while ( (size = is.read(buffer)) > 0 ){
				outputStream.write(buffer, 0, size);
				summarySize += size;
				this.progress(url, summarySize);
			}
			// Reached only when the loop ends normally; an exception skips it, and listeners then
			// get no finish event.
			this.finish(url);
		} finally {
			if (is != null) {
				is.close();
			}
			if (outputStream != null) {
				outputStream.flush();
			}
		}		
	}

	public String getText(URL url) throws IOException {
		ParameterValidator.assertNotNull("url", url);

		return this.getText(url, null);
	}
	
	public String getText(URL url, String charsetName) throws IOException {
		ParameterValidator.assertNotNull("url", url);
		
		String result = null;
		// A null or empty name falls back to StringUtil.toString for decoding; an unknown name
		// makes the String constructor throw UnsupportedEncodingException.
		if (charsetName != null && charsetName.length() > 0) {
			result = new String(this.get(url), charsetName);
		} else {
			result = StringUtil.toString(this.get(url));
		}
		return result;
	}
	
	private void progress(URL url, long downloadSize) {
		Iterator<ProgressListener> iterator = this.progressListener.iterator();
		while (iterator.hasNext()) {
			ProgressListener listener = iterator.next();
			listener.progress(url, downloadSize);
		}
	}
	
	private void finish(URL url) {
		Iterator<ProgressListener> iterator = this.progressListener.iterator();
		while (iterator.hasNext()) {
			ProgressListener listener = iterator.next();
			listener.finish(url);
		}
	}
}
