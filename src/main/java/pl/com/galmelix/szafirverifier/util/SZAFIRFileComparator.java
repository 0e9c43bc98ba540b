package pl.com.galmelix.szafirverifier.util;

import java.io.File;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

import pl.com.galmelix.util.OSHelper;
import pl.com.galmelix.util.StringUtil;

/**
 * File comparator.
 * 
 */
public class SZAFIRFileComparator implements Comparator {

    /**
     * Compare by file name.
     */
    public static final int MODE_NAME = 0;

    /**
     * Compare by file extension and name.
     */
    public static final int MODE_EXT = 1;

    /**
     * Mode.
     */
    private int mode = MODE_NAME;

    /**
     * If true then use file system view display name - useful for Windows
     * system.
     */
    private boolean useSystemDisplayName = false;

    /**
     * File system view. Used when useSystemDisplayName is true or when the
     * file name starts with "::{".
     */
    private FileSystemView fileSystemView = null;

    /**
     * Comparator.
     */
    private Comparator comparator = null;

    /**
     * Cache for speed up comparator.
     */
    private Map<String, String> cache = new TreeMap<String, String>();

    /**
     * Construct comparator instance.
     */
    public SZAFIRFileComparator() {
        this(MODE_NAME, false);
    }

    /**
     * Construct comparator instance.
     * 
     * @param mode Mode comparing.
     */
    public SZAFIRFileComparator(int mode) {
        this(mode, false);
    }

    /**
     * Construct comparator instance.
     * 
     * @param mode Mode comparing.
     * 
     * @param useSystemDisplayName True if use system display name.
     */
    public SZAFIRFileComparator(int mode, boolean useSystemDisplayName) {
        super();
        this.mode = mode;
        this.useSystemDisplayName = useSystemDisplayName;
        comparator = new pl.com.galmelix.util.PolishStringComparator();
        // A JFileChooser is made only to obtain the platform file system view for display names.
        fileSystemView = new JFileChooser().getFileSystemView();
    }

    /**
     * {@inheritDoc}
     */
    public int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        return compare(f1, f2);
    }

    /**
     * Compares file.
     * 
     * @param f1 First file.
     * 
     * @param f2 Second file.
     * 
     * @return Compare result.
     */
    private int compare(File f1, File f2) {
        int result = 0;
        String v1 = getValue(f1);
        String v2 = getValue(f2);
        if (comparator != null) {
            result = comparator.compare(v1, v2);
        } else {
            // Never reached, as the constructor always sets a comparator.
            result = v1.compareTo(v2);
        }
        return result;
    }

    /**
     * Get value file for compare.
     * 
     * @param f File.
     * 
     * @return Value file for compare.
     */
    private String getValue(File f) {
        String key = f.getAbsolutePath();
        // Cache is keyed by absolute path and never cleared, so a file changing type or name keeps
        // its old sort key.
        String result = cache.get(key);
        if (result == null) {
            String fileName = null;
            if (useSystemDisplayName) {
                fileName = fileSystemView.getSystemDisplayName(f);
                if (fileName == null) {
                    fileName = f.getName();
                }
            } else {
                fileName = f.getName();
                if (fileName.startsWith("::{")) {
                    // Names starting with "::{" are Windows shell items; display name gives a
                    // readable sort value.
                    fileName = fileSystemView.getSystemDisplayName(f);
                }
            }

            if ((OSHelper.isWindows()) && (StringUtil.isEmpty(f.getName()))) {
                String path = f.getAbsolutePath();
                // A Windows drive root such as "C:\" has an empty name and sorts first with its
                // path, e.g. "0|C:\".
                if ((!StringUtil.isEmpty(path)) && (path.length() == 3) && (path.endsWith(":\\"))
                        && (Character.isLetter(path.charAt(0)))) {
                    result = "0|" + path;
                }
            }
            if (result == null) {
                if (f.isDirectory()) {
                    // Group prefix sorts roots and other non-files first, then directories, then
                    // files.
                    result = "1|";
                } else {
                    if (f.isFile()) {
                        result = "2|";
                    } else {
                        result = "0|";
                    }
                }
            }

            if (mode == MODE_EXT) {
                String name = null;
                String ext = null;
                // Only the last dot splits, so "a.tar.gz" gives name "a.tar" and ext "gz".
                if (fileName.indexOf(".") >= 0) {
                    int x = fileName.lastIndexOf(".");
                    name = fileName.substring(0, x);
                    ext = fileName.substring(x + 1);
                } else {
                    name = fileName;
                    ext = "";
                }
                // Extension is right-padded to 100 so it compares as a fixed-width field before
                // the name.
                result += StringUtil.fillRight(ext, 100, ' ');
                result += "|";
                result += name;
            } else {
                // Name mode appends the plain file name, not the display name worked out above.
                result += f.getName();
            }
            cache.put(key, result);
        }
        return result;
    }
}
