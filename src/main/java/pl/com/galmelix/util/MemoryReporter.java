package pl.com.galmelix.util;

import java.io.PrintStream;

/**
 * This class provides JVM memory information.
 */
public class MemoryReporter {

    /** The maximum used memory. */
    private static long maxUsed = 0;

    /**
     * Instantiates a new memory reporter.
     */
    private MemoryReporter() {
    }

    /**
     * Gets the total memory.
     *
     * @return the total memory
     */
    public static String getTotalMemeory() {
        Runtime runtime = Runtime.getRuntime();
        return getSize(runtime.totalMemory());
    }

    /**
     * Gets the maximum memory.
     *
     * @return the max memory
     */
    public static String getMaxMemeory() {
        Runtime runtime = Runtime.getRuntime();
        return getSize(runtime.maxMemory());
    }

    /**
     * Gets the free memory.
     *
     * @return the free memory
     */
    public static String getFreeMemeory() {
        Runtime runtime = Runtime.getRuntime();
        return getSize(runtime.freeMemory());
    }

    /**
     * Gets the used memory.
     *
     * @return the used memory
     */
    public static String getUsedMemeory() {
        Runtime runtime = Runtime.getRuntime();
        // Used memory is heap taken from the OS minus its free part, not the maximum heap.
        long used = runtime.totalMemory() - runtime.freeMemory();
        if (used > maxUsed) {
            maxUsed = used;
        }
        return getSize(used);
    }

    /**
     * Gets the memory report.
     *
     * @return the report with current memory statistics
     */
    public static String getReport() {
        StringBuffer result = new StringBuffer();
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        if (used > maxUsed) {
            maxUsed = used;
        }
        result.append("Total memory        :" + getSize(runtime.totalMemory()));
        result.append("\r\n");
        result.append("Maximum memory      :" + getSize(runtime.maxMemory()));
        result.append("\r\n");
        result.append("Free memory         :" + getSize(runtime.freeMemory()));
        result.append("\r\n");
        result.append("Used memory         :" + getSize(used));
        result.append("\r\n");
        result.append("Maximum used memory :" + getSize(maxUsed));
        result.append("\r\n");
        return result.toString();
    }

    /**
     * Print the memory report to the standard output.
     */
    public static void print() {
        print(System.out);
    }

    /**
     * Print the memory report to selected PrintStream.
     *
     * @param out the out
     */
    public static void print(PrintStream out) {
        if (out != null) {
            out.println("----------------------------------------");
            out.print(getReport());
            out.println("----------------------------------------");
        }
    }

    /**
     * Gets the formatted size.
     *
     * @param size the size
     * @return the size
     */
    private static String getSize(long size) {
        // The two numeric arguments are passed unchanged to SizeFormatter.
        return SizeFormatter.getKilobytes(size, 1, 19);
    }

    /**
     * Allocates 32 MB, prints the report, then drops it and asks for a GC to show the change.
     */
    public static void main(String[] args) {
        byte[] buffer = new byte[32 * 1024 * 1024];
        System.out.println("buffer.length = " + getSize(buffer.length));
        print();
        buffer = null;
        System.gc();
        print();
    }
}
