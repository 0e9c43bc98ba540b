/*
 * Static helpers that copy a stream in 1024-byte chunks, either into a new temporary file or into
 * a byte array, and measure a file. Both copy methods close the input stream they are given, even
 * when copying fails.
 */
package pl.com.galmelix.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamFiles {
    public static File writeTempFile(String prefix,String sufix,byte[] bytes) throws IOException {
        return writeTempFile(prefix,sufix,new ByteArrayInputStream(bytes));
    }
    public static File writeTempFile(String prefix,String sufix,InputStream inputStream) throws IOException {
        // createTempFile needs a prefix of at least three characters, and a null suffix gives
        // ".tmp". deleteOnExit removes the file when the JVM exits normally.
        File file= File.createTempFile(prefix,sufix);
        file.deleteOnExit();

        try(OutputStream out = new FileOutputStream(file)) {
            int read;
            byte[] buffer = new byte[1024];
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        }finally {
            try {
                // Closing in finally releases the stream even when writing throws. A failed close
                // is only printed, so the file is still returned.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static byte[] readAllBytes(InputStream input) throws IOException {
        try(ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            int read;
            byte[] buffer = new byte[1024];
            while ((read = input.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            buffer = outputStream.toByteArray();

            return buffer;
        }finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    public static int getFileSize(File file) throws IOException{
        try(FileInputStream inputStream = new FileInputStream(file)) {
            // The length comes from what available() reports on a freshly opened stream.
            return inputStream.available();
        }
    }
}
