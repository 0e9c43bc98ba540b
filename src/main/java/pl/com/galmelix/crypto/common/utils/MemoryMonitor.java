/*
 * Prints current JVM heap figures in whole megabytes and tracks the largest used amount seen
 * across calls. The static initializer fills labels, sets peakMemory to zero and turns printing
 * on. setEnabled can switch printMemoryUsage into a no-op. peakMemory is shared static state that
 * updates only while printing is enabled, so calls made while disabled are not counted.
 */
package pl.com.galmelix.crypto.common.utils;

public class MemoryMonitor {

    private static long peakMemory;
    private static boolean enabled;

    private static final String[] labels;
    // Decodes the XOR-encoded string table from two length-prefixed parts.
    static {
        String[] decode = new String[7];
        // Built like the other tables. The first part starts with length 13 and key 111, and the
        // second with length 14 and key 55. Each next length is taken from the char after a chunk.
        int decodePos=0,charPos=-1,charId=13;
        String decodePart="";
        int decodePartLen=decodePart.length();
        int key=111;
        boolean secondPart=false;
        while(true) {
          charPos++;
          char tmpCharArray[]=(decodePart.substring(charPos, charPos + charId)).toCharArray();
          for(int i=0;i<tmpCharArray.length;i++){
              int n;
              // n cycles through seven constants by position within the chunk.
              switch (i%7){
                case 0:n=12;
                    break;
                case 1:n=118;
                    break;
                case 2:n=16;
                    break;
                case 3:n=88;
                    break;
                case 4:n=30;
                    break;
                case 5:n=89;
                    break;
                default:n=114;
                  break;
              }tmpCharArray[i]=(char)(tmpCharArray[i]^(key^n));
          }
          decode[decodePos++]=new String(tmpCharArray).intern();
          charPos += charId;
          if(charPos<decodePartLen){
            charId=(int)decodePart.charAt(charPos);
            continue;
          }
          if(secondPart) break;
          decodePart="";
          decodePartLen=decodePart.length();
          charPos=-1;
          charId=14;
          key=55;
          secondPart=true;
      }
      labels=decode;
        peakMemory = 0;
        enabled = true;
    }

    public static void setEnabled(boolean enabled) {
        MemoryMonitor.enabled = enabled;
    }

    public static void printMemoryUsage() {
        if (enabled) {
            // Used memory is total minus free, integer-divided into whole megabytes. For example,
            // 268435456 total and 201326592 free gives 64.
            long usedMemory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024L / 1024L;
            // Peak compares whole megabytes, so growth of less than a megabyte after truncation is
            // not recorded.
            if (peakMemory<usedMemory)
                peakMemory = usedMemory;
            System.out.println(labels[6]);
            // Each figure is read from Runtime again at print time, so the printed total and free
            // can differ from the values used for usedMemory.
            System.out.println(labels[5] + Runtime.getRuntime().totalMemory() / 1024L / 1024L);
            System.out.println(labels[3] + Runtime.getRuntime().maxMemory() / 1024L / 1024L);
            System.out.println(labels[4] + Runtime.getRuntime().freeMemory() / 1024L / 1024L);
            System.out.println(labels[0] + usedMemory);
            System.out.println();
            System.out.println(labels[2] + peakMemory);
            System.out.println(labels[1]);
        }
    }
}
