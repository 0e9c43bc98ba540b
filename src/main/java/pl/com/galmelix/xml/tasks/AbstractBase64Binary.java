/*
 * Abstract XML element whose encoding is handed to the inherited encryptNamed method, passing the
 * first entry of a private string table as the name along with the caller's indent string and line
 * ending. The static initializer builds that two-entry table once at class load, and ELEMENT_NAME
 * is taken from its second entry, so both the encoder and the constant depend on the table being
 * filled first.
 */
package pl.com.galmelix.xml.tasks;

import pl.com.galmelix.xml.base.BaseXmlElement;

public abstract class AbstractBase64Binary extends BaseXmlElement {
   
    public static final String ELEMENT_NAME;
    
    public byte[] encodeXML(String indentString, String endline) {
        return encryptNamed(strings[0], indentString, endline);
    }
    private static final String[] strings;
    
    // Unpacks the obfuscated string table: every chunk after the first is
    // preceded by a char holding its length.
    static {
    	String [] tmp = new String[2];
    	int cnt = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 12;
        int pos = -1;
        while (true) {
            pos++;
            char chars[] = packed.substring(pos, pos + chunkLength).toCharArray();
            int m = 0;
            do {
                chars[m] ^= 108 ^ (m % 7 == 0 ? 0x6E : m % 7 == 1 ? 0x7F : m % 7 == 2 ? 0x2A : m % 7 == 3 ? 0x55 : m % 7 == 4 ? 0x0E : m % 7 == 5 ? 0x67 : 0x68);
                m++;
            } while (m < chars.length);
            String tmp2 = new String(chars).intern();
            tmp[cnt++] = tmp2;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = tmp;
        ELEMENT_NAME = strings[1];
        
    }
}
