/*
 * Computes one interned string once at class initialisation by XOR-ing each character of a source
 * string with a position-dependent key, and exposes the result as a constant.
 */
package pl.com.galmelix.crypto.library.archive;

/**
 * holds a string which is decoded from its obfuscated form when the class is
 * initialised
 *
 */
public class DecodedStrings {
    
    public static final String decoded;
    
    static {
        String glue = "";
        final char[] chars = glue.toCharArray();
        char[] newChars = chars;
        int key = 49;
        int firstPosition = 0;
        do {
            // 55 is the key for positions where position % 7 is 6, because the switch has no case
            // for that remainder; for example position 13 uses 55.
            int secondKey = 55;
            switch ( firstPosition % 7 ) {
                case 0:
                    secondKey = 64;
                    break;
                case 1:
                    secondKey = 69; 
                    break;
                case 2:
                    secondKey = 109;
                    break;
                case 3:
                    secondKey = 24;
                    break;
                case 4:
                    secondKey = 38;
                    break;
                case 5:
                    secondKey = 48;
                    break;
            }
            char value = newChars[firstPosition];
            // Each character is XOR-ed with key ^ secondKey, where key stays 49, so running the
            // same step over the output would restore the input.
            newChars[firstPosition] = (char)(value ^ (key ^ secondKey));
            firstPosition++;
        } while ( firstPosition < newChars.length );
        decoded = (new String(newChars)).intern();
        
    }
    
}
