/*
 * Moves raw bytes between files, streams and memory, and converts a signature made of two integers
 * between a DER SEQUENCE of two INTEGERs and a fixed-width big-endian concatenation. A static
 * initializer fills a table of strings at class load; the converters use entries of it as
 * exception messages, and one entry names the SecurityPermission that checkSecurity demands. Reads
 * gather chunks into a ByteBuffer and return its bytes.
 */
package pl.talrolor.xml.schema.model.element;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecurityPermission;

public final class ByteCodec {
   private static final SecurityPermission security_permission;
   /**
    * Entries 0, 1 and 3 serve as exception messages in the converters; entry 2 is the permission
    * name.
    */
   private static final String[] strings;

   static {
      // Two packed blocks of length-prefixed parts, each decoded with its own seed.
      String[] decoded = new String[4];
      int count = 0;

      String packed = "";
      int packedLength = packed.length();
      int partLength = '%';
      // Each part is preceded by one char holding its length; starting at -1 lets the increment at
      // the loop head step over that length char every time, including before the first part.
      int offset = -1;
      while(true) {
         offset++;
         decoded[count++] = decode(packed.substring(offset, offset + partLength), 107);
         offset += partLength;
         if(offset < packedLength) {
            partLength = packed.charAt(offset);
            continue;
         }
         break;
      }

      packed = "";
      packedLength = packed.length();
      partLength = ' ';
      offset = -1;
      while(true) {
         offset++;
         // The second block uses seed 89 where the first used 107, so identical stored chars
         // decode differently in the two blocks.
         decoded[count++] = decode(packed.substring(offset, offset + partLength), 89);
         offset += partLength;
         if(offset < packedLength) {
            partLength = packed.charAt(offset);
            continue;
         }
         break;
      }

      strings = decoded;
      security_permission = new SecurityPermission(strings[2]);
   }

   private ByteCodec() {
   }

   /**
    * XORs each char with the seed combined with a key picked by position modulo 7, so the key
    * pattern repeats every seven chars; for example, index 8 takes the index-1 key, 15.
    */
   private static String decode(String part, int seed) {
      char[] chars = part.toCharArray();
      int index = 0;
      do {
         int key;
         switch(index % 7) {
         case 0:
            key = 116;
            break;
         case 1:
            key = 15;
            break;
         case 2:
            key = 93;
            break;
         case 3:
            key = 33;
            break;
         case 4:
            key = 27;
            break;
         case 5:
            key = 64;
            break;
         default:
            key = 124;
         }

         chars[index] = (char)(chars[index] ^ (seed ^ key));
         index++;
      } while(index < chars.length);

      return new String(chars).intern();
   }

   public static byte[] readFile(String path) throws FileNotFoundException, IOException {
      FileInputStream stream = null;
      ByteBuffer buffer = null;
      try {
         stream = new FileInputStream(path);
         buffer = new ByteBuffer();
         byte[] chunk = new byte[1024];
         int read;
         while((read = stream.read(chunk)) > 0) {
            buffer.write(chunk, 0, read);
         }

         // The bytes are fetched before the finally block closes the buffer and then the stream.
         return buffer.getBytes();
      } finally {
         if(buffer != null) {
            buffer.close();
         }

         if(stream != null) {
            stream.close();
         }
      }
   }

   public static void writeFile(String path, byte[] data) throws IOException {
      FileOutputStream stream = null;
      try {
         // A null path or null data writes nothing and creates no file.
         if(path == null || data == null) {
            return;
         }

         File file = new File(path);
         stream = new FileOutputStream(file);
         stream.write(data);
         stream.close();
      } catch (IOException e) {
         if(stream == null) {
            throw e;
         }

         try {
            // A failure while closing is dropped so that the first IOException reaches the caller.
            stream.close();
         } catch (IOException ignored) {
         }
         throw e;
      }
   }

   /**
    * The caller keeps ownership of the stream; only the buffer is closed here.
    */
   public static byte[] readStream(InputStream stream) throws IOException {
      ByteBuffer buffer = new ByteBuffer();
      try {
         byte[] chunk = new byte[4096];
         int read;
         while((read = stream.read(chunk)) > 0) {
            buffer.write(chunk, 0, read);
         }

         return buffer.getBytes();
      } finally {
         buffer.close();
      }
   }

   // Converts a DER SEQUENCE of two INTEGERs into two fixed-size big-endian halves.
   public static byte[] derToRaw(byte[] der, int size) throws IOException {
      // Requires tag 48 (SEQUENCE), a one-byte length equal to the remaining bytes, and tag 2
      // (INTEGER) for the first value.
      if(der[0] != 48 || der[1] != der.length - 2 || der[2] != 2) {
         throw new IOException(strings[0]);
      }

      int firstLength = der[3];
      int first = firstLength;
      // Leading zero bytes, including a sign pad, are skipped, so 33 bytes starting with 0 count
      // as 32 significant bytes.
      while(first > 0 && der[4 + firstLength - first] == 0) {
         first--;
      }

      int secondLength = der[5 + firstLength];
      int second = secondLength;
      while(second > 0 && der[6 + firstLength + secondLength - second] == 0) {
         second--;
      }

      if(first > size || der[4 + firstLength] != 2 || second > size) {
         throw new IOException(strings[3]);
      }

      byte[] raw = new byte[size * 2];
      // Each value is right-aligned in its half of the output; the unfilled leading bytes stay
      // zero.
      System.arraycopy(der, 4 + firstLength - first, raw, size - first, first);
      System.arraycopy(der, 6 + firstLength + secondLength - second, raw, size * 2 - second, second);
      return raw;
   }

   // Converts two fixed-size big-endian halves into a DER SEQUENCE of two INTEGERs.
   public static byte[] rawToDer(byte[] raw, int size) throws IOException {
      int total = size * 2;
      if(raw.length != total) {
         throw new IOException(strings[1]);
      }

      int first = size;
      while(first > 0 && raw[size - first] == 0) {
         first--;
      }

      int firstLength = first;
      // A first significant byte with its top bit set reads as negative, so one extra length byte
      // is reserved for a zero pad; for example, a 32-byte half starting 0x80 becomes a 33-byte
      // INTEGER.
      if(raw[size - first] < 0) {
         firstLength++;
      }

      int second = size;
      while(second > 0 && raw[total - second] == 0) {
         second--;
      }

      int secondLength = second;
      if(raw[total - second] < 0) {
         secondLength++;
      }

      byte[] der = new byte[6 + firstLength + secondLength];
      der[0] = 48;
      der[1] = (byte)(4 + firstLength + secondLength);
      der[2] = 2;
      der[3] = (byte)firstLength;
      // Copying at offset 4 + firstLength - first leaves the fresh array's zero in the pad
      // position.
      System.arraycopy(raw, size - first, der, 4 + firstLength - first, first);
      der[4 + firstLength] = 2;
      der[5 + firstLength] = (byte)secondLength;
      System.arraycopy(raw, total - second, der, 6 + firstLength + secondLength - second, second);
      return der;
   }

   public static void checkSecurity() {
      SecurityManager manager = System.getSecurityManager();
      // With no security manager installed the check is skipped; otherwise checkPermission throws
      // SecurityException when the permission is denied.
      if(manager == null) {
         return;
      }

      manager.checkPermission(security_permission);
   }
}
