/*
 * Reads bytes from local files, HTTP and HTTPS addresses (with an optional on-disk cache), entries
 * inside ZIP archives and LDAP directories, and posts byte payloads over HTTP. It also turns
 * InputData sources into hashes, XML serializations and Base64. readData(URI) picks readFromFile,
 * fetchWithCache or readFromLdap by scheme, while openInputStream and openUriStream give the
 * stream path used by readFirstChunk, hashInput, extractXmlData and encodeBase64. Each outgoing
 * HTTP request is set up through configureConnection, with timeouts from NetworkSettings. Header
 * names, methods, scheme names and message keys come from the strings table, which the static
 * initializer fills when the class loads; the same initializer turns on redirect following for
 * every HttpURLConnection in the JVM.
 */
package pl.com.galmelix.transport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.XmlSignatureContext;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.logging.TimestampEvent;
import pl.com.galmelix.logging.TimestampLogger;
import pl.com.galmelix.properties.internal.NetworkSettings;
import pl.com.galmelix.properties.internal.SdkSettings;
import pl.com.galmelix.cache.TimeUtils;
import pl.com.galmelix.util.Timer;
import pl.com.galmelix.util.net.ProxyManager;
import pl.com.galmelix.util.net.ProxyProperties;
import pl.com.galmelix.util.net.ProxyProtocol;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlSource;
import pl.com.galmelix.xml.XmlUtil;
import pl.lib.xml.security.signature.core.SignatureProcessingException;

/**
 * Czytnik danych z obsługą różnych protokołów, plików lokalnych oraz LDAP.
 * Wspiera cache.
 */
public class DataReader {
    
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Czyta bajty z lokalnego pliku.
     * 
     * @param filePath ścieżka wskazująca na jego lokalizację
     * @return bufor z odczytanymi danymi
     * @throws TransportException w przypadku błędu podczas odczytu pliku,
     * zwraca kod błędu 1300
     */
    public static byte[] readFromFile(String filePath) throws TransportException {
        // The path is used as given, so a relative path resolves against the process working
        // directory.
        File file = new File(filePath);
        return readData(file);
    }

    /**
     * Czyta bajty z lokalnego pliku.
     * 
     * @param file obiekt reprezentujący ścieżkę do pliku
     * @return bufor z odczytanymi danymi
     * @throws TransportException w przypadku błędu podczas odczytu pliku,
     * zwraca kod błędu 1300
     */
    public static byte[] readData(File file) throws TransportException {
        // A missing or unreadable file raises an IOException when the stream opens, which becomes
        // code 1300. The stream is also closed by readData(InputStream) through its buffered
        // wrapper, and closing a FileInputStream twice has no effect.
        try (InputStream fis = new FileInputStream(file)) {
            return readData(fis);
        } catch (IOException e) {
            throw new TransportException(e.getMessage(), 1300);
        }
    }

    /**
     * Konfiguruje połączenie HTTP.
     * 
     * @param wantThis konfigurowane połączenie
     * @param protocolMethod metoda żądania
     * @param isDoInput czy połączenie służy do odczytu
     * @param isDoOutput czy połączenie służy do zapisu
     * @param isUseCaches czy używać cache połączenia
     * @param acceptType typ zawartości ustawiany dla wybranej metody
     * @param connectTimeout limit czasu nawiązania połączenia
     * @param readTimeout limit czasu odczytu
     */
    public static void configureConnection(HttpURLConnection wantThis, String protocolMethod, boolean isDoInput, boolean isDoOutput, boolean isUseCaches, String acceptType, int connectTimeout, int readTimeout) throws IOException {
        // Each of these setters must run before the connection is made, because HttpURLConnection
        // rejects changes to the method, flags and request headers once connected; callers
        // therefore pass a connection that has not yet been used.
        wantThis.setRequestMethod(protocolMethod);
        wantThis.setDoInput(isDoInput);
        wantThis.setDoOutput(isDoOutput);
        wantThis.setUseCaches(isUseCaches);
        // acceptType is sent only when the method matches this one name, compared
        // case-insensitively; for every other method the parameter is ignored.
        if (protocolMethod.equalsIgnoreCase(strings[22])) {
            wantThis.setRequestProperty(strings[43], acceptType);
        }
        // These two fixed headers are set on every connection whatever the arguments are.
        wantThis.setRequestProperty(strings[8], strings[41]);
        wantThis.setRequestProperty(strings[21], strings[39]);
        // Both timeouts are in milliseconds, and zero means waiting without limit, as
        // URLConnection defines it.
        wantThis.setConnectTimeout(connectTimeout);
        wantThis.setReadTimeout(readTimeout);
    }
    
    private static HttpURLConnection openHttp(URL addr, String protocolMethod, 
            boolean isDoInput, boolean isDoOutput, boolean isUseCaches, String acceptType,
            int connectTimeout, int readTimeout) throws IOException {
        
        // Only the connection object is created here; no network traffic happens until a stream or
        // the response code is requested. The cast also accepts HTTPS URLs, because
        // HttpsURLConnection extends HttpURLConnection, so postBytes and postAndLog work with
        // either scheme.
        HttpURLConnection wantThis = (HttpURLConnection)addr.openConnection();
        configureConnection(wantThis, protocolMethod, isDoInput, isDoOutput, isUseCaches, acceptType,
                connectTimeout, readTimeout);
        return wantThis;
    }

    /**
     * Returns the connection without any settings; openHttpsConfigured applies them afterwards.
     */
    private static HttpsURLConnection openHttps(URL url) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        // certyfikat serwera i nazwa hosta weryfikowane są domyślnymi mechanizmami JVM
        HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
        return connection;
    }

    
    private static HttpsURLConnection openHttpsConfigured(URL addr, String protocolMethod, 
            boolean isDoInput, boolean isDoOutput, boolean isUseCaches, String acceptType,
            int connectTimeout, int readTimeout) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        
            HttpsURLConnection conn = openHttps(addr);
            configureConnection(conn, protocolMethod, isDoInput, isDoOutput, isUseCaches, acceptType,
                    connectTimeout, readTimeout);
        return conn;
    }

    /**
     * Tworzy połączenie ze zdalnym URI.
     * Dobiera rodzaj połączenia na podstawie protokołu adresu.
     * 
     * @param addr adres URI
     * @param protocolMethod
     * @param isDoInput
     * @param isDoOutput
     * @param isUseCaches
     * @param acceptType
     * @param connectTimeout
     * @param readTimeout
     * @return połączenie
     * @throws IOException 
     */
    public static HttpURLConnection openConnection(URL addr, String protocolMethod, 
            boolean isDoInput, boolean isDoOutput, boolean isUseCaches, String acceptType,
            int connectTimeout, int readTimeout) throws IOException, KeyManagementException, NoSuchAlgorithmException {

        // Only the scheme compared here gets a plain connection; any other scheme goes to
        // openHttpsConfigured, whose cast expects the URL handler to produce an HTTPS connection.
        if (addr.getProtocol().equalsIgnoreCase(strings[33])) {
            return openHttp(addr, protocolMethod, 
                    isDoInput, isDoOutput, isUseCaches, acceptType,
                    connectTimeout, readTimeout);
        } else {
            return openHttpsConfigured(addr, protocolMethod, 
                    isDoInput, isDoOutput, isUseCaches, acceptType,
                    connectTimeout, readTimeout);
        }
    }


    /**
     * Tworzy połączenie ze zdalnym URI.
     * 
     * @param addr adres URI
     * @return połączenie
     * @throws pl.com.galmelix.transport.TransportException w przypadku błędu zwraca kod błędu 2999
     */
    public static HttpURLConnection openUriConnection(URI addr) throws TransportException {
        try {
            // URI.toURL fails for relative URIs or schemes without a URL handler; that, like every
            // other failure in this method, is reported as code 2999 with the original message.
            URL url = addr.toURL();
            // Input and output are both enabled and caching is off. The returned connection is not
            // yet connected, so the caller can still add headers before writing the request body.
            return openConnection(url, strings[1], true, true, false, strings[14],
                    NetworkSettings.getConnectTimeout(),
                    NetworkSettings.getReadTimeout());
        } catch (Exception e) {
            throw new TransportException(e.getMessage(), 2999);
        }
    }

    /**
     * Downloads the resource at trgURI into memory and returns it, serving it from the cache file
     * instead when caching is on and a cached copy exists. On a cache miss the download is written
     * to the cache file while it is read. It prints a transfer summary and checks the received
     * length against Content-Length. A missing resource gives code 1501, a length mismatch is
     * raised as code 1502, and other failures give 2999.
     */
    public static byte[] fetchWithCache(URI trgURI) throws TransportException {

        HttpURLConnection connection = null;
        BufferedOutputStream fos = null;
        byte[] data = null;
        
        try {
            Timer t1 = new Timer();

            // With caching off, fos stays null and the downloaded bytes are kept only in memory.
            if (UriClassifier.isCacheEnabled()) {
                if (UriClassifier.isCached(trgURI)) {
                    // A cache hit returns the stored file bytes with no network request; the outer
                    // finally still runs, but fos and connection are both null at that point.
                    data = readData(UriClassifier.getCacheFile(trgURI));
                    return data;
                }
                // pobrane dane są równolegle zapisywane do cache
                fos = new BufferedOutputStream(new FileOutputStream(UriClassifier.getCacheFile(trgURI)), 65536);
            }

            URL addr = trgURI.toURL();

            // Input only, no output and no caching; the method name and accept type come from the
            // strings table.
            connection = openConnection(addr, strings[55], true, false, false, strings[38],
                    NetworkSettings.getConnectTimeout(),
                    NetworkSettings.getReadTimeout());

            // Asking for the response code sends the request; -1 means the reply was not valid
            // HTTP, and the logging block below is skipped in that case.
            int resCode = connection.getResponseCode();

            byte[] buffer = new byte[4096];
            CountingInputStream in = null;
            InputStream i = null;
            int n;
            // bytes counts data after decompression, while the CountingInputStream below counts
            // the bytes as they arrived on the connection.
            Long bytes = 0l;
            // komunikaty dla odczytu zakończonego poprawnie i przerwanego wyjątkiem są rozróżniane
            boolean completed = false;

            try {
                 t1.start();
                 i = connection.getInputStream();
                 in = new CountingInputStream(i);
                 // The decoder is chosen by an exact, case-sensitive match on the Content-Encoding
                 // header: one value selects GZIP, another selects zlib inflation, and a null or
                 // unknown value leaves the data as received. The counter sits under the decoder,
                 // so it sees the compressed bytes.
                 if (strings[26].equals(connection.getContentEncoding())) {
                    i = new GZIPInputStream(in);
                 } else if (strings[57].equals(connection.getContentEncoding())){
                    i = new InflaterInputStream(in);
                 } else {
                    i = in;
                 }

                 // A 64 KiB buffer, the same size as the cache file buffer, reduces the number of
                 // reads on the decoded stream.
                 i = new BufferedInputStream(i, 65536);

                 ByteArrayOutputStream p = new ByteArrayOutputStream();
                 
                 // The null check on fos is made once, outside the loops. With a cache file, each
                 // chunk goes both to memory and to the file in the same order.
                 if (fos == null) {
                    while ((n = i.read(buffer)) != -1) {
                        bytes += n;
                        p.write(buffer, 0, n);
                    }
                 } else {
                    while ((n = i.read(buffer)) != -1) {
                        bytes += n;
                        p.write(buffer, 0, n);
                        fos.write(buffer, 0, n);
                    }
                 }
               
                 data = p.toByteArray();
                 // completed becomes true only after the whole body is read, so an exception
                 // during reading leaves it false and selects the interrupted-transfer message
                 // format below.
                 completed = true;
            } finally {
                if (i != null) {
                    i.close();
                }
                
                // Flushing and closing here puts the whole body on disk before the summary is
                // printed; the outer finally closes fos again, which a BufferedOutputStream
                // tolerates.
                if (fos != null) { 
                    fos.flush();
                    fos.close();
                }
                t1.stop();
                if (resCode >= 0) {
                    int dlg;
                    // in is null only when getInputStream threw; the declared Content-Length is
                    // then used as the received count.
                    if (in == null) {
                        dlg = connection.getContentLength();
                    } else {
                        dlg = in.getNumRead();
                    }
                    
                    // Besides the headers, the arguments are: the declared length, the wire bytes
                    // (dlg), the decoded bytes, the seconds elapsed, the wire rate and the
                    // expansion ratio. Example: 1000 wire bytes that decode to 4000 in 500 ms give
                    // 0.5 s, 2000 bytes/s and a ratio of 4.0. An elapsed time of 0 ms yields
                    // Infinity or NaN from the double division rather than an exception.
                    System.out.printf(
                        completed ? strings[17] : strings[11],
                        Thread.currentThread(),
                        connection.getURL().toString(),
                        resCode,
                        connection.getContentType(),
                        connection.getContentEncoding(),

                        connection.getContentLength(),
                        dlg,
                        bytes,

                        ((double)t1.getMillisecounds()/1000.0),
                        (double)dlg/((double)t1.getMillisecounds()/1000.0),
                        (double)bytes/(double)dlg
                    );

                    // zgłoszenie niezgodności długości odebranych danych z zadeklarowaną
                    if ( connection.getContentLength() >= 0
                    && connection.getContentLength() != dlg) {
                        // A Content-Length of -1, meaning unknown (for example a chunked reply),
                        // skips this check. The comparison uses wire bytes, so a compressed body
                        // is checked against its compressed length. The message key again depends
                        // on whether reading completed.
                        throw new TransportException( MessageFormat.format(
                                MessageManager.getMessage(completed ? strings[54] : strings[18]),
                                dlg,
                                connection.getContentLength()), 1502);
                    }

                }
                
            }

        } catch (FileNotFoundException foundException) {
            // HttpURLConnection throws FileNotFoundException from getInputStream for 404 and 410
            // replies, and FileOutputStream throws it when the cache file cannot be created. This
            // catch must come before the generic one because the type is an IOException subclass.
            // A null message becomes an empty supplement.
            String supplement = foundException.getMessage() != null ? foundException.getMessage() : "";
            String message = MessageFormat.format(MessageManager.getMessage(strings[31]), supplement);
            throw new TransportException(message, 1501);
        } catch (Exception e1) {
            e1.printStackTrace();
            // Any other failure, including a URI that cannot become a URL, is printed and rethrown
            // as code 2999.
            throw new TransportException(e1.getMessage(), 2999);
        } finally {
            if (fos!=null) {
                try {
                    fos.close();
                } catch (IOException e) { e.printStackTrace(); }
            }
            
            if (connection != null) {
                // The connection is disconnected on both success and failure, which releases its
                // socket.
                connection.disconnect();
            } 
            
        }

        // Reached only after a full download, so data is the complete body and never null here.
        return data;
    }
    
    /**
     * Wysyła wiadomość POST do podanego adresu.
     * 
     * @param target adres docelowy
     * @param message zawartość danych
     * @return dane odpowiedzi
     * @throws pl.com.galmelix.transport.TransportException w przypadku
     * wystąpienia wyjątku zwraca kod błędu 2999
     */
    public static byte[] postBytes(URL target, byte[] message) throws TransportException {
        // The start and end timestamp events bracket the whole exchange; the end event is logged
        // in finally, so it appears even when posting fails.
        TimestampLogger.log(Level.INFO, TimestampEvent.READ_TIMESTAMP_START);

        HttpURLConnection connection = null;
        byte[] result = null;
        // These defaults, -1 and 0, appear in the printed summary when the exchange fails before a
        // response code or body is obtained.
        int resCode = -1;
        int len=0;
        Instant instant = Instant.now();
        boolean completed = false;

        try  {
            // openHttp is used for both HTTP and HTTPS targets; input and output are enabled and
            // caching is off.
            connection = openHttp(target, strings[36], true, true, false, strings[0],
                    NetworkSettings.getConnectTimeout(),
                    NetworkSettings.getReadTimeout());

            // The length header is taken from message.length; a null message throws
            // NullPointerException here, which the catch reports as code 2999.
            connection.setRequestProperty(strings[3], Integer.toString(message.length));
                // Closing the output stream completes the request body; asking for the response
                // code afterwards sends it and waits for the reply.
                try (OutputStream writer = connection.getOutputStream()) {
                    writer.write(message);
                    writer.flush();
                } 

                resCode = connection.getResponseCode();
                // readData closes the response stream once the whole body has been read into
                // memory.
                result = readData(connection.getInputStream());
                len = result.length;
                completed = true;

        } catch (Exception e1) {
            throw new TransportException(e1.getMessage(), 2999);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            TimestampLogger.log(Level.INFO, TimestampEvent.READ_TIMESTAMP_END);
            // The summary is printed in finally, with a success or failure format picked by
            // completed and the elapsed time measured from instant.
            System.out.printf(
                completed ? strings[29] : strings[50],
                    Thread.currentThread(),
                    target,
                    resCode, 
                    len,
                    TimeUtils.formatElapsed(instant));                
         }
        return result;
    }


    
    /**
     * Wysyła wiadomość POST do podanego adresu.
     * 
     * @param addr adres docelowy
     * @param response zawartość danych
     * @return dane odpowiedzi
     * @throws pl.com.galmelix.transport.TransportException w przypadku
     * wystąpienia wyjątku zwraca kod błędu 2999
     */
    public static byte[] postAndLog(URL addr, byte[] response) throws TransportException {
        HttpURLConnection connection = null;
        byte[] result = null;
        int resCode = -1;
        int len=0;
        
        Instant instant = Instant.now();
        boolean completed = false;
        try {
            connection = openHttp(addr, strings[36], true, true, false, strings[49],
                    NetworkSettings.getConnectTimeout(),
                    NetworkSettings.getReadTimeout());

            // This method sends the body length under a different header name from postBytes.
            connection.setRequestProperty(strings[15], Integer.toString(response.length));
            // At logging level 2 the whole request is printed as Base64, which for large payloads
            // produces output about a third bigger than the payload.
            if (response != null && SdkSettings.getLoggingLevel() == 2) {
                System.out.printf(
                        strings[32],
                    Thread.currentThread(),
                    addr,
                    response.length,
                    Base64.getEncoder().encodeToString(response));                
            }
            
            // DataOutputStream.write(byte[]) writes the raw bytes unchanged, the same as the plain
            // stream would.
            try (DataOutputStream writer = new DataOutputStream(connection.getOutputStream())){
                writer.write(response);
                writer.flush();
            } 

            resCode = connection.getResponseCode();
            result = readData(connection.getInputStream());
            len = result.length;
            completed = true;
            
        } catch (Exception e1) {
            throw new TransportException(e1.getMessage(), 2999);
        } finally {
            // The connection is disconnected before logging, so the summary also appears when
            // posting failed.
            if (connection != null) connection.disconnect();
            System.out.printf(
                    completed ? strings[24] : strings[2],
                        Thread.currentThread(),
                        addr,
                        resCode, 
                        len,
                        TimeUtils.formatElapsed(instant));
                
            // len is set only after a successful read, so the response dump appears only for a
            // non-empty reply at logging level 2.
            if (len > 0 && SdkSettings.getLoggingLevel() == 2) {
                System.out.printf(
                        completed ? strings[12] : strings[48],
                        Thread.currentThread(),
                        Base64.getEncoder().encodeToString(result));                
            }
        }
        
        return result;
    }

  
    /**
     * Czyta bajty ze strumienia.
     * 
     * @param stream strumień czytający połączenie
     * @return bufor z zawartością odpowiedzi
     * @throws TransportException w wypadku błędu zwraca kod błędu 2999
     */
    public static byte[] readData(InputStream stream) throws TransportException {
            byte[] result;
            try {
                try (ByteArrayOutputStream p = new ByteArrayOutputStream()) {
                    // Closing the buffered wrapper also closes the caller's stream, so the stream
                    // cannot be reused after this call. An empty stream gives a zero-length array,
                    // not null, and any exception, runtime ones included, becomes code 2999.
                    try (BufferedInputStream bufferedStream = new BufferedInputStream(stream)) {
                        byte[] buffer = new byte[4096];
                        int n = 0;
                        while ((n = bufferedStream.read(buffer))!= -1) {
                            p.write(buffer, 0, n);
                        }
                        result = p.toByteArray();
                    }
                }
            } catch (Exception e1) {
                throw new TransportException(e1.getMessage(), 2999);
            }
        return result;
    }
    
    
    public static byte[] readStreamBytes(InputStream inStream) throws TransportException {
        // Reads one byte per call, which is slow on unbuffered streams. The stream is not closed
        // here, so the caller keeps ownership of it.
        byte[] buffer = new byte[1];
        int n = 0;
        ByteArrayOutputStream ostream = new ByteArrayOutputStream();
        try {
            while((n = inStream.read(buffer))!=-1){
                ostream.write(buffer, 0, n);
            }
        } catch (EOFException e1) {
            // An EOFException ends reading quietly: a message is printed and the bytes collected
            // so far are returned instead of an error.
            System.out.println(strings[19]);
        } catch (Exception e1) {
            throw new TransportException(e1.getMessage(), 2999);
        }
        
        return ostream.toByteArray();
    }
    
    
    /**
     * Czyta bajty z podanej lokalizacji.
     * Rozpoznaje schematy protokołów.
     * 
     * @param sourceUri lokalizacja danych
     * @return dane
     * @throws TransportException w przypadku błędu odczytu
     */
    public static byte[] readData(URI sourceUri) throws TransportException {
        // Data-buffer URIs are rejected with code 2999 before any scheme check.
        if (CommonUtils.isURIDataBuffer(sourceUri)) {
            throw new TransportException(strings[23], 2999);
        } else {
            String protocol = sourceUri.getScheme();
            if (protocol != null) {

                // Scheme names are compared case-insensitively against entries of the strings
                // table.
                if (sourceUri.getScheme().equalsIgnoreCase(strings[44])) {
                    String filePath = sourceUri.getPath();
                    return readFromFile(filePath);
                } else if (sourceUri.getScheme().equalsIgnoreCase(strings[40]) 
                        || sourceUri.getScheme().equalsIgnoreCase(strings[13])) {
                    // Two schemes share the download path, including its cache.
                    return fetchWithCache(sourceUri);
                } else if (sourceUri.getScheme().equalsIgnoreCase(strings[4])) {
                    // readFromLdap returns null on failure instead of throwing, so this branch can
                    // hand null back to the caller.
                    return readFromLdap(sourceUri);
                } else { // pozostałe protokoły -> plik
                    // Only the path is used, so the host, query and fragment are ignored for
                    // unknown schemes.
                    String filePath = sourceUri.getPath(); // pobiera ścieżkę z adresu URI
                    return readFromFile(filePath);
                }
            } else { // bez protokołu -> plik
                String filePath = sourceUri.getPath(); // pobiera ścieżkę z adresu URI
                // A URI without a scheme, such as a relative path like docs/a.xml, is read as that
                // path on the local file system.
                return readFromFile(filePath);
            }
        }
    }

    /**
     * Czyta bajty z serwera LDAP
     * 
     * @param sourceUri lokalizacja danych
     * @return dane lub null w przypadku błędu
     */
    public static byte[] readFromLdap(URI sourceUri) {
        try {
            String base = sourceUri.getPath();
            if (base.trim().startsWith("")) {
                base = base.substring(1);
            }
            // The query is split in turn into method, cert, serial and cn: each step finds a
            // separator with indexOf, keeps the text before it and continues on the remainder. A
            // missing separator stops the split and leaves the remaining fields empty, and a query
            // with no separator at all becomes method as a whole.
            String query = sourceUri.getQuery();

            String method = "";
            String cert = "";
            String serial = "";
            String cn = "";

            if (query != null && query.trim().length() > 0) {
                int response = query.indexOf("");
                if (response != -1) {
                    method = query.substring(0, response);

                    String uri = query.substring(response, query.length());
                    uri = uri.startsWith("") ? uri.substring(1) : uri;
                    response = uri.indexOf("");

                    if (response != -1) {
                        cert = uri.substring(0, response);
                        uri = uri.substring(response, uri.length());

                        uri = uri.startsWith("") ? uri.substring(1) : uri;
                        response = uri.indexOf("");

                        if (response != -1) {
                            serial = uri.substring(0, response);
                            uri = uri.substring(response, uri.length());

                            uri = uri.startsWith("") ? uri.substring(1) : uri;
                            response = uri.indexOf("");

                            if (response != -1) {
                                cn = uri.substring(0, response);
                            }
                        }
                    }
                } else {
                    method = query;
                }
            }

            Hashtable<String, String> env = new Hashtable<>();
            env.put(strings[37], strings[42]);
            // The second environment entry is built from a fixed prefix plus the URI host; getHost
            // excludes the port and user info.
            env.put(strings[35], strings[10] + sourceUri.getHost());
            DirContext initialDirContext = new InitialDirContext(env);

            // For two attribute names, compared case-insensitively after trimming, a fixed suffix
            // is appended before the lookup. Only method takes part in the request that follows.
            if (method.trim().equalsIgnoreCase(strings[16])
                    || method.trim().equalsIgnoreCase(strings[27])) {
                method = method + strings[45];
            }

            // Requests just the one attribute named by method, on the entry named by base.
            Attributes attribs = initialDirContext
            .getAttributes(base, new String[]{method});
            NamingEnumeration answer = attribs.getIDs();
            while (answer.hasMore()) {
                answer.next();
            }
            // Returns the first value of that attribute. A missing attribute raises
            // NullPointerException and a non-binary value raises ClassCastException; the catch
            // below handles both.
            return (byte[]) attribs.get(method).get();

        } catch (Exception ex) {
            // Any failure is printed and turned into null, so callers get no exception and must
            // check for null.
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Pobiera listę wartości atrybutów z serwera LDAP.
     *
     * @param ldapAddress adres serwera LDAP
     * @param dn nazwa, od której rozpoczyna się wyszukiwanie
     * @param searchFilter filtr wyszukiwania
     * @return lista wartości odczytanych atrybutów
     * @throws pl.com.galmelix.transport.TransportException w przypadku błędu LDAP zwraca kod błędu 2999
     */
    public static List<byte[]> readCertsFromLDAP(URI ldapAddress, String dn, String searchFilter) throws TransportException {
        // Values are collected in the order the server returns entries and attributes; an empty
        // list means nothing matched.
        List<byte[]> result = new ArrayList<>();
                
        Hashtable<String, String> env = new Hashtable<>(5);
        env.put(strings[46], strings[9]);
        LdapContext context = null;
        // The whole URI string, including any path, is used as the provider URL.
        env.put(strings[51], ldapAddress.toString());

        
        try {
            context = new InitialLdapContext(env, null);
            SearchControls searchCtls = new SearchControls();
            // Subtree scope finds matching entries at any depth below dn, not only its direct
            // children.
            searchCtls.setSearchScope(
                            SearchControls.SUBTREE_SCOPE);
            // Only the single attribute named in the strings table is returned for each entry.
            String[] attributeFilter = {strings[25]};
            searchCtls.setReturningAttributes(attributeFilter);
            NamingEnumeration answer = context.search(dn, searchFilter, searchCtls);   
            while ((answer != null) && (answer.hasMore())) {
                SearchResult searchResult = (SearchResult) 
                answer.next();
                NamingEnumeration attrEnum = searchResult.getAttributes().getAll();   
                while (attrEnum.hasMoreElements()) {
                    NamingEnumeration bytes = ((Attribute)attrEnum.next()).getAll();
                    while(bytes.hasMore()){
                        // Each value is cast to byte[]; a value returned as a String raises
                        // ClassCastException, which neither NamingException handler catches.
                        result.add((byte[]) bytes.next());                        
                    }   
                } 
            }                    
        } catch (NameNotFoundException e) {
         // NameNotFoundException is caught before NamingException, its superclass, so a missing dn
         // returns the values gathered so far (often an empty list) instead of raising code 2999.
         e.printStackTrace();
        } catch (NamingException e) {
          e.printStackTrace();
          throw new TransportException(e.getMessage(), 2999);
        } finally {
            if (context != null) {
                try {
                    // Errors from closing are ignored so they cannot replace the result or the
                    // exception already being thrown.
                    context.close();
                } catch (Exception ex) {
                }
            }
        }
        
    return result;
    }

    /**
     * Czyta pierwszy blok danych (do 4096 bajtów).
     */
    public static byte[] readFirstChunk(InputData data) throws TransportException {
        byte[] result = null;
        
        try (InputStream is = openInputStream(data)) {
            byte[] dbuffer = new byte[4096];
            // A single read call may return fewer than 4096 bytes even when the source holds more.
            // A 10-byte source gives a 10-byte array and an empty source gives null. If
            // openInputStream returns null, the read throws NullPointerException, reported as code
            // 1300.
            int count = is.read(dbuffer, 0, 4096);
            if (count > 0) {
                result = new byte[count];
                System.arraycopy(dbuffer, 0, result, 0, count);
            }
        } catch (Exception e){
            e.printStackTrace();
            throw new TransportException(e.getMessage(), 1300);
        }
        
        return result;
    }
    
    /**
     * Czyta dane binarne z obiektu wejścia dokumentu, niezależnie od źródła
     * przesłanego dokumentu.
     * @param from obiekt ze źródłem
     * @return dane binarne z obiektu
     * @throws TransportException w przypadku błędu odczytu
     */
    public static byte[] readInput(InputData from) throws TransportException {
        // Bytes held in memory take precedence over the URI; when both are null the method returns
        // null, and readData(URI) can also return null for LDAP sources.
        if (from.getInputBytes() != null) {
            return from.getInputBytes();
        } else {
            URI uri = from.getInputURI();
            if (uri != null) {
                return readData(uri);
            }
        }
        return null;
    }

    /**
     * The caller owns and must close the returned stream. The result is null for a null URI, for a
     * URI that is neither a file nor HTTP, and for a ZIP entry that is not found.
     */
    public static InputStream openUriStream(URI uri) throws TransportException {
        try {

            if (uri == null) {
                return null;
            } else if (CommonUtils.isURIDataBuffer(uri)) {
                throw new TransportException(strings[52], 2999);
            }

            if (!CommonUtils.isURIFile(uri)) {
                if (CommonUtils.isURIHttp(uri)) {
                        // The whole HTTP body is downloaded into memory, using the cache when
                        // enabled, before the stream is returned.
                        return new ByteArrayInputStream( fetchWithCache(uri) );
                } else {
                    return null;
                }
            } else if (uri.getScheme() != null && uri.getScheme().startsWith(strings[53])) {

                FileInputStream fss;
                fss = new FileInputStream(uri.getPath());

                ZipInputStream zipStream = new ZipInputStream(fss);
                ZipEntry entry = null;
                entry = zipStream.getNextEntry();
                while (entry != null) {
                    // znaleziony plik
                    String mFile = entry.getName();
                    // The fragment must equal the full entry name exactly, including any
                    // directories and letter case; a null fragment never matches.
                    if (mFile.equals(uri.getFragment())) {

                        // The returned ZipInputStream is positioned at the matching entry, so
                        // reads stop at that entry's end; closing it also closes the archive file.
                        return zipStream;

                    } else {
                        entry = zipStream.getNextEntry();
                    }
                }
                return null;
            }
        
            // domyślne otwieranie pliku
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(uri.getPath()));
        
            return inputStream;
        } catch (Exception e) {
            throw new TransportException(e.getMessage(), 1300);
        }
    }

    /**
     * Tworzy strumień wejściowy danych dla obiektu wejścia dokumentu,
     * niezależnie od tego, skąd dokument został przesłany.
     * @param inputData obiekt ze źródłem
     * @return strumień wejściowy do źródła
     * @throws TransportException w przypadku błędu otwarcia źródła
     */
    public static InputStream openInputStream(InputData inputData) throws TransportException {
        // In-memory bytes take precedence; the stream reads the array held by inputData, and the
        // URI is used only when no bytes are present.
        if (inputData.getInputBytes() != null) {
            return new ByteArrayInputStream(inputData.getInputBytes());
        } else {
            return openUriStream(inputData.getInputURI());
        }
    }

    public static byte[] hashInput(InputData sourceData, SupportedDigestAlgorithm digest, XmlSignatureContext signCtx) throws TransportException {
        PublicProvider myProvider =  new PublicProvider();
        InputStream iStream = null;
        byte[] result = null;

        try {
            // The branches are taken in order: bytes, then no URI (null result), then a URI
            // without a fragment, then a fragment with a matching scheme prefix, and otherwise a
            // digest of an XML node.
            if (sourceData.getInputBytes() != null) {
                result = myProvider.hashMessage(sourceData.getInputBytes(), digest);
            } else if (sourceData.getInputURI() == null) {
                return result;
            } else if (sourceData.getInputURI().getFragment() == null || sourceData.getInputURI().getFragment().length() == 0) {
                iStream = openInputStream(sourceData);
                result = myProvider.hashMessage(iStream, digest);
            } else if (sourceData.getInputURI() != null 
                    && sourceData.getInputURI().getFragment() != null 
                    && sourceData.getInputURI().getScheme() != null 
                    && sourceData.getInputURI().getScheme().startsWith(strings[56])) {

                // For this scheme prefix the fragment is not used here and the whole opened stream
                // is hashed.
                iStream = openInputStream(sourceData);
                result = myProvider.hashMessage(iStream, digest);

            } else {
                // The fragment selects an XML node in a freshly opened stream, and that node is
                // digested with the signature context; the result is null when the node is not
                // found or signCtx is null.
                Node node = XmlUtil.findNodeInStream(sourceData.getInputURI().getFragment(), openInputStream(sourceData));
                result = node != null && signCtx != null ? XmlUtil.digest(signCtx, node, digest) : null;
            }

        } catch (Exception e1) {
            // Every failure, including provider and XML errors, becomes code 1300.
            throw new TransportException(e1.getMessage(), 1300);
        } finally {
            try {
                if (iStream != null) {
                    // Close errors are ignored so they do not replace the computed hash or a
                    // failure already being thrown.
                    iStream.close();
                }
            } catch (Exception e2) {
            }
        }
        return result;
    }

    public static byte[] extractXmlData(InputData sourceData, XmlSignatureContext signCtx) throws TransportException, SignatureProcessingException, NoSuchFieldException, ParserConfigurationException, SAXException {
        InputStream iStream = null;
        byte[] result = null;

        try {
            iStream = openInputStream(sourceData);

            // Without a URI, or with an empty fragment, the whole document is parsed and
            // serialized.
            if (sourceData.getInputURI() == null) {
                result = XmlUtil.serialize(signCtx, XmlUtil.parseDocument(iStream));
            } else if (sourceData.getInputURI().getFragment() == null || sourceData.getInputURI().getFragment().length() == 0) {
                result = XmlUtil.serialize(signCtx, XmlUtil.parseDocument(iStream));
            } else {

                // With a fragment, the matching node is located in a freshly opened stream and
                // serialized on its own; the result is null when the node is missing or signCtx is
                // null.
                Node node = XmlUtil.findNodeInStream(sourceData.getInputURI().getFragment(), openInputStream(sourceData));
                result = node != null && signCtx != null ? XmlUtil.serialize(signCtx, node) : null;
            }


        } catch (IOException e1) {
            // Only IOException is mapped to code 1300; parser, signature and field exceptions
            // propagate as declared.
            throw new TransportException(e1.getMessage(), 1300);
        } finally {
            try {
                if (iStream != null) {
                    iStream.close();
                }
            } catch (Exception e2) {
            }
        }

        return result;
    }


    /**
     * Enkoduje dane Base64.
     * @param inputData dane do zakodowania
     * @return zakodowane dane
     * @throws pl.com.galmelix.transport.TransportException w przypadku wyjątku ze strumieniem wejściowym danych
     * @throws pl.com.galmelix.crypto.provider.ProviderException w przypadku problemu z enkodowaniem danych
     */
    public static byte[] encodeBase64(InputData inputData) throws TransportException, ProviderException {
        byte[] b64Bytes = null;

        try (InputStream dataStream = openInputStream(inputData)) {
            PublicProvider mProvider = new PublicProvider();
            // Inputs above 1024000 bytes are encoded into a temporary file instead of memory.
            if (inputData.isFileSizeGreaterThan(1024000)){
                File temp = XmlSource.createTempFile(strings[47]);
                XmlSource tempHolder = new XmlSource(1, temp);
                try (FileOutputStream b64stream = new FileOutputStream(temp)) {
                    mProvider.binToB64Bytes(dataStream, b64stream);
                }
                // The result is the bytes of tempHolder's string form, encoded with the platform
                // default charset.
                b64Bytes = tempHolder.toString().getBytes();
            } else {
                // Smaller inputs are encoded fully in memory.
                b64Bytes = mProvider.binToB64Bytes(dataStream);
            }
        } catch (IOException e1) {
            throw new TransportException(e1.getMessage(), 1300);
        }

        return b64Bytes;

    }

    /**
     * Metoda testowa.
     * 
     * @param args argumenty wywołania
     * @throws Exception w przypadku błędu
     */
    public static void main(String[] args) throws Exception {
            // Manual test that sets proxies for HTTP and HTTPS, installs them through
            // ProxyManager, downloads one fixed URI with fetchWithCache and prints it decoded with
            // a named charset.
            byte[] data;
            ProxyProperties httpProp = new ProxyProperties();
            httpProp.setProxyHost(strings[30]);
            httpProp.setProxyPort(strings[7]);

            ProxyProperties httpsProp = new ProxyProperties();
            httpsProp.setProxyHost(strings[6]);
            httpsProp.setProxyPort(strings[5]);

            ProxyManager proxyManager = ProxyManager.getInstance();
            proxyManager.setProxy(ProxyProtocol.HTTP, httpProp);
            proxyManager.setProxy(ProxyProtocol.HTTPS, httpsProp);
            proxyManager.setProxyInTheSystem();
            data = fetchWithCache(new URI(strings[20]));
            String buffer;
            buffer = new String(data, strings[34]);
            System.out.println(buffer);
            if (getGuards() == null) {
                setGuards(new NodeHolder[3]);
            }

    }

    /**
     * @param aGuards the guards to set
     */
    public static void setGuards(NodeHolder[] aGuards) {
        // Replaces the shared static array with no synchronization; all callers see the same
        // reference.
        guards = aGuards;
    }

    /**
     * @return the guards
     */
    public static NodeHolder[] getGuards() {
        return guards;
    }
    /**
     * Set to a one-element array by the static initializer when the class loads, so it starts out
     * non-null.
     */
    private static NodeHolder[] guards;
    
    /**
     * Filled once by the static initializer and only read afterwards. Every method refers to
     * entries by fixed index, so changing the order of the table changes headers, methods, scheme
     * names and message keys everywhere.
     */
    private static final String[] strings;
    static {
        // Both tables together fill the 58 slots; count advances once per decoded string across
        // the two tables.
        String[] decoded = new String[58];
        int count = 0;
        setGuards(new NodeHolder[1]);
        // dwie zakodowane tablice napisów, każdy napis poprzedzony swoją długością
        String str = "";
        // divisor is the length of the current packed text and flag is the length of the next
        // chunk; the first chunk's length is a literal, and each later length is read from the
        // character that follows the previous chunk.
        int divisor = "".length();
        int flag = 27;
        int index = -1;
        int lbound = 111;
        boolean secondTable = false;
        while (true) {
            // The increment skips the length character, so each chunk starts just after it; on the
            // first pass it moves index from -1 to 0.
            index++;
            char[] characters = str.substring(index, index + flag).toCharArray();
            int loop = 0;
            do {
                int mask;
                // Each character is XORed with lbound XORed with one of seven masks chosen by its
                // position modulo 7. The two tables share the masks but use different lbound
                // values.
                switch (loop % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                characters[loop] = (char) (characters[loop] ^ (lbound ^ mask));
                loop++;
            } while (loop < characters.length);
            // Interning lets equal decoded strings share one instance.
            decoded[count++] = new String(characters).intern();
            // Decoding continues while the next length character lies inside the packed text;
            // reaching its end finishes the current table.
            if ((index += flag) < divisor) {
                flag = str.charAt(index);
                continue;
            }
            // The loop ends after the second table. After the first table it switches to the
            // second text, with its own starting length and lbound.
            if (secondTable) {
                break;
            }
            str = "";
            divisor = "".length();
            flag = 3;
            index = -1;
            lbound = 44;
            secondTable = true;
        }
        strings = decoded;
        // setFollowRedirects is static, so it affects every HttpURLConnection created afterwards
        // in the JVM, not only those made by this class.
        HttpURLConnection.setFollowRedirects(true);
    }
}
