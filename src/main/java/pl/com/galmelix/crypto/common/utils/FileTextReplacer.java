/*
 * Walks a directory tree depth-first and rewrites each regular file whose name equals config[1],
 * replacing every match of the regular expression config[0] with config[2]. The main method does
 * not replace anything: it only prints the path that CommonUtils.prepareFilePath builds from
 * config[3]. The static initializer fills config when the class loads, so all four entries are set
 * before either method reads them.
 */
package pl.com.galmelix.crypto.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileTextReplacer {

    private static final String[] config;

  public static void replaceInDirectory(String currentPath) throws Exception {
    File currentFolder = new File(currentPath);
    // listFiles returns null when the path is not a readable directory, so each call needs an
    // existing folder.
    for (File file : currentFolder.listFiles()) {
      if (file.isDirectory()) {
        replaceInDirectory(file.getAbsolutePath());
      } else {
        if (file.getName().equals(config[1])) {
          String contents;
          try (FileInputStream fis = new FileInputStream(file.getAbsolutePath())) {
            // The buffer is sized from available() and filled by a single read call. The bytes
            // become text in the platform default charset, and getBytes encodes them back the same
            // way on write.
            byte[] data = new byte[fis.available()];
            fis.read(data);
            contents = new String(data);
          }
          // config[0] is treated as a regular expression, and $ and backslash in config[2] act as
          // replacement syntax rather than literal text.
          String newContents = contents.replaceAll(config[0], config[2]);
          // The input stream has closed by this point, so opening this stream truncates the same
          // file and then writes the new text into it.
          try (FileOutputStream fos = new FileOutputStream(file.getAbsolutePath())) {
            fos.write(newContents.getBytes());
          }
        }
      }
    }
  }
  public static void main(String[] args) throws Exception {

    System.out.println(CommonUtils.prepareFilePath(config[3]));

  }
    // Decodes the XOR-encoded string table from two length-prefixed parts.
    static {
        String[] decode = new String[4];
        // charPos sits just before the next chunk, charId is that chunk's length, and decodePos is
        // the next free slot in decode.
        int decodePos=0,charPos=-1,charId=10;
        String decodePart="";
        int decodePartLen=decodePart.length();
        int key=116;
        boolean secondPart=false;
        while(true) {
          charPos++;
          char tmpCharArray[]=(decodePart.substring(charPos, charPos + charId)).toCharArray();
          for(int i=0;i<tmpCharArray.length;i++){
              int n;
              // Each char is XORed with key^n, where n is one of seven constants picked by the
              // char's position modulo 7.
              switch (i%7){
                case 0:n=72;
                    break;
                case 1:n=112;
                    break;
                case 2:n=57;
                    break;
                case 3:n=60;
                    break;
                case 4:n=113;
                    break;
                case 5:n=11;
                    break;
                default:n=9;
                  break;
              }tmpCharArray[i]=(char)(tmpCharArray[i]^(key^n));
          }
          decode[decodePos++]=new String(tmpCharArray).intern();
          charPos += charId;
          if(charPos<decodePartLen){
            // The char right after a chunk gives the next chunk's length. When the first part runs
            // out, the second is loaded with starting length 7 and key 117, and running out again
            // ends the loop.
            charId=(int)decodePart.charAt(charPos);
            continue;
          }
          if(secondPart) break;
          decodePart="";
          decodePartLen=decodePart.length();
          charPos=-1;
          charId=7;
          key=117;
          secondPart=true;
      }
      config=decode;
  }
}
