/*
 * Turns the last path element of a URI into a display name looked up in a resource bundle. The
 * bundle is named by texts[1] and is loaded once, after texts is filled. The lookup key is the
 * lower-cased name, and a missing key falls back to texts[2] followed by the upper-cased name.
 */
package pl.com.galmelix.crypto.common.utils;

import java.net.URI;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedFileNames {
	
	private static ResourceBundle bundle;
	
	private static final String[] texts;
        // Decodes the XOR-encoded string table from a length-prefixed part.
        static {
          String[] decode = new String[3];
          // A single-part table: each chunk is charId chars long, and the char after it gives the
          // next chunk's length; the loop stops when the part is used up.
          int decodePos=0,charPos=-1,charId=3;
          String decodePart="";
          int decodePartLen=decodePart.length();
          while(true) {
            charPos++;
            char tmpCharArray[]=(decodePart.substring(charPos, charPos + charId)).toCharArray();
            for(int i=0;i<tmpCharArray.length;i++){
                int n;
                // Each char is XORed with 37^n, where n is chosen by the char's position modulo 7.
                switch (i%7){
                  case 0:n=108;
                      break;
                  case 1:n=108;
                      break;
                  case 2:n=122;
                      break;
                  case 3:n=3;
                      break;
                  case 4:n=68;
                      break;
                  case 5:n=21;
                      break;
                  default:n=54;
                    break;
                }tmpCharArray[i]=(char)(tmpCharArray[i]^(37^n));
            }
            decode[decodePos++]=new String(tmpCharArray).intern();
            charPos += charId;
            if(charPos<decodePartLen){
              charId=(int)decodePart.charAt(charPos);
              continue;
            }else break;
          }
          texts=decode;
        }
	
	static {
		// Static initializers run in textual order, so texts is already set when the bundle name
		// is read here.
		bundle = ResourceBundle.getBundle(texts[1]);
	}

	public static String localizeFileName(URI fileName) {
		int len = fileName.getPath().lastIndexOf("");
		String originName = fileName.getPath().substring(len+1, fileName.getPath().length());
		try {
			// Only an empty path matches here; its name is swapped for texts[0] before the bundle
			// lookup.
			if (fileName.getPath().equalsIgnoreCase(""))
				originName = texts[0];
			originName = bundle.getString(originName.toLowerCase());
			return originName;
		} catch (MissingResourceException e) {
			return texts[2] + originName.toUpperCase() + "";
		}
	}
	
}
