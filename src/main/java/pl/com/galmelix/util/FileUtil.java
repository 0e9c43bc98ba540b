package pl.com.galmelix.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import pl.com.galmelix.util.lang.LongObject;

/**
 * This class provides simpe operations with the files.
 */
public class FileUtil {

    /** The Constant ZIP_BUFFER_SIZE. */
    private static final int ZIP_BUFFER_SIZE = 256 * 1024;

    /**
     * Instantiates a new file util.
     */
    private FileUtil() {
    }

    /**
     * Load content of the file.
     *
     * @param file the file
     * @return content of the file
     * @throws FileNotFoundException the file not found exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static byte[] loadFile(File file) throws FileNotFoundException,
            IOException {
        // The whole file is buffered in memory, so the result size is bounded only by heap and
        // array limits.
        ParameterValidator.assertNotNull("file", file);
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = in.read(buffer)) != -1) {
                result.write(buffer, 0, size);
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return result.toByteArray();
    }

    /**
     * Load content of the file.
     *
     * @param fileName file name
     * @return content of the file
     * @throws FileNotFoundException the file not found exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static byte[] loadFile(String fileName) throws FileNotFoundException,
            IOException {
        ParameterValidator.assertNotEmpty("fileName", fileName);
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        FileInputStream in = null;
        try {
            in = new FileInputStream(fileName);
            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = in.read(buffer)) != -1) {
                result.write(buffer, 0, size);
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return result.toByteArray();
    }

    /**
     * Load content of the file.
     *
     * @param is the file input stream
     * @return content of the file
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static byte[] loadFile(InputStream is) throws IOException {
        // The stream is read one byte at a time and is always closed here, even though the caller
        // opened it.
        ParameterValidator.assertNotNull("is", is);
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {
            int value = 0;
            while ((value = is.read()) != -1) {
                result.write(value);
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return result.toByteArray();
    }

    /**
     * Load content of the file.
     *
     * @param file the file
     * @param index the position to start
     * @param size the maximum size
     * @return content of the file
     * @throws FileNotFoundException the file not found exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static byte[] loadFile(File file, long index, int size)
            throws FileNotFoundException, IOException {
        ParameterValidator.assertNotNull("file", file);
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(file, "r");
            // Seeking past the end is allowed; the following read then returns -1.
            f.seek(index);
            // size must not be negative; a size of 0 reads nothing and yields an empty array.
            byte[] buffer = new byte[size];
            // A single read may return fewer than size bytes, and returns -1 at end of file, which
            // yields an empty array.
            int readSize = f.read(buffer);
            if (readSize > 0) {
                result.write(buffer, 0, readSize);
            }
        } finally {
            if (f != null) {
                f.close();
            }
        }
        return result.toByteArray();
    }

    /**
     * Load content of the text file as string.
     *
     * @param file the file
     * @return content of the text file as string
     * @throws FileNotFoundException the file not found exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static String loadTextFile(File file) throws FileNotFoundException,
            IOException {
        ParameterValidator.assertNotNull("file", file);
        return StringUtil.toString(loadFile(file));
    }

    /**
     * Load content of the text file as string.
     *
     * @param fileName the file name
     * @return content of the text file as string
     * @throws FileNotFoundException the file not found exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static String loadTextFile(String fileName)
            throws FileNotFoundException, IOException {
        ParameterValidator.assertNotEmpty("fileName", fileName);
        return StringUtil.toString(loadFile(fileName));
    }

    /**
     * Load content of the text file as string.
     *
     * @param fileName the file name
     * @param charsetName the charset name to be used
     * @return content of the text file as string
     * @throws FileNotFoundException the file not found exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static String loadTextFile(String fileName, String charsetName)
            throws FileNotFoundException, IOException {
        ParameterValidator.assertNotEmpty("fileName", fileName);
        byte[] content = loadFile(fileName);
        // A null charset falls back to the platform default encoding.
        if (charsetName != null) {
            return new String(content, charsetName);
        } else {
            return new String(content);
        }
    }

    /**
     * Load content of the text file as string.
     *
     * @param file the file
     * @param charsetName the charset name to be used
     * @return content of the text file as string
     * @throws FileNotFoundException the file not found exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static String loadTextFile(File file, String charsetName)
            throws FileNotFoundException, IOException {
        ParameterValidator.assertNotNull("file", file);
        byte[] content = loadFile(file);
        if (charsetName != null) {
            return new String(content, charsetName);
        } else {
            return new String(content);
        }
    }

    /**
     * Load content of the text file as string.
     *
     * @param is the file input stream
     * @return content of the text file as string
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static String loadTextFile(InputStream is) throws IOException {
        ParameterValidator.assertNotNull("is", is);
        byte[] content = loadFile(is);
        return StringUtil.toString(content);
    }

    /**
     * Load content of the text file as string.
     *
     * @param is the file input stream
     * @param charsetName the charset name to be used
     * @return content of the text file as string
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static String loadTextFile(InputStream is, String charsetName)
            throws IOException {
        ParameterValidator.assertNotNull("is", is);
        byte[] content = loadFile(is);
        if (charsetName != null) {
            return new String(content, charsetName);
        } else {
            return new String(content);
        }
    }

    /**
     * Save content to the file.
     *
     * @param file the file
     * @param content the content to save
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void saveFile(File file, byte[] content) throws IOException {
        ParameterValidator.assertNotNull("file", file);
        FileOutputStream out = null;
        try {
            // An existing file is truncated before writing; a missing parent directory raises
            // FileNotFoundException.
            out = new FileOutputStream(file);
            // A null content makes write throw, and the file is left truncated or empty.
            out.write(content);
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    /**
     * Save content to the file.
     *
     * @param fileName the file name
     * @param content the content to save
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void saveFile(String fileName, byte[] content)
            throws IOException {
        ParameterValidator.assertNotEmpty("fileName", fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            out.write(content);
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    /**
     * Save text content to the file.
     *
     * @param file the file
     * @param content the content to save
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void saveTextFile(File file, String content)
            throws IOException {
        saveTextFile(file, content, null);
    }

    /**
     * Save text content to the file.
     *
     * @param fileName the file name
     * @param content the content to save
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void saveTextFile(String fileName, String content)
            throws IOException {
        saveTextFile(fileName, content, null);
    }

    /**
     * Save text content to the file.
     *
     * @param file the file
     * @param content the content to save
     * @param charsetName the charset name to be used
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void saveTextFile(File file, String content,
            String charsetName) throws IOException {
        ParameterValidator.assertNotNull("file", file);
        // Null text is saved as an empty file rather than rejected.
        if (content == null) {
            content = "";
        }
        if (charsetName != null) {
            saveFile(file, StringUtil.toByteArray(content, charsetName));
        } else {
            // Without a charset the platform default encoding is used, so the bytes differ between
            // systems.
            saveFile(file, content.getBytes());
        }
    }

    /**
     * Save text content to the file.
     *
     * @param fileName the file name
     * @param content the content to save
     * @param charsetName the charset name to be used
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void saveTextFile(String fileName, String content,
            String charsetName) throws IOException {
        ParameterValidator.assertNotEmpty("fileName", fileName);
        if (content == null) {
            content = "";
        }
        if (charsetName != null) {
            saveFile(fileName, StringUtil.toByteArray(content, charsetName));
        } else {
            saveFile(fileName, content.getBytes());
        }
    }

    /**
     * Gets the extension of the file.
     *
     * @param fileName the file name
     * @return the extension of the file
     */
    public static String getExtension(String fileName) {
        if (fileName != null) {
            // Only the last dot counts, so "a.tar.GZ" yields "gz"; "name." yields an empty string
            // and a name with no dot yields null.
            int idx = fileName.lastIndexOf(".");
            if (idx >= 0) {
                return fileName.substring(fileName.lastIndexOf(".") + 1)
                        .toLowerCase();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Gets the extension of the file.
     *
     * @param file the file
     * @return the extension of the file
     */
    public static String getExtension(File file) {
        // Directories and missing files yield null even when their name contains a dot.
        if ((file != null) && file.isFile()) {
            return getExtension(file.getName());
        } else {
            return null;
        }
    }

    /**
     * Delete the file or the folder with all the files.
     *
     * @param file the file
     */
    public static void delete(File file) {
        ParameterValidator.assertNotNull("file", file);
        delete(file, false);
    }

    /**
     * Delete the file or the folder with all the files.
     *
     * @param path the file or the folder path
     */
    public static void delete(String path) {
        ParameterValidator.assertNotEmpty("path", path);
        delete(new File(path));
    }

    /**
     * Delete the file or the folder with all the files.
     *
     * @param file the file or the folder to delete
     * @param onlyContent if onlyContent is true only the content will be deleted
     */
    public static void delete(File file, boolean onlyContent) {
        ParameterValidator.assertNotNull("file", file);
        if (file.exists()) {
            if (file.isDirectory()) {
                // listFiles returns null on an I/O error or missing permission; that directory is
                // then left in place.
                File[] f = file.listFiles();
                if (f != null) {
                    for (int i = 0; i < f.length; i++) {
                        if (f[i].isDirectory()) {
                            // Subdirectories are emptied first because File.delete only removes
                            // empty directories.
                            delete(f[i], false);
                        }
                        // Failed deletions are ignored, so the method gives no sign that something
                        // was left behind.
                        f[i].delete();
                    }
                }
                // With onlyContent the top directory itself survives and only its children are
                // removed.
                if (onlyContent == false) {
                    file.delete();
                }
            } else {
                file.delete();
            }
        }
    }

    /**
     * Gets the files list.
     *
     * @param path the path
     * @param hidden if hidden is set hidden files witll included
     * @return the files list
     */
    public static File[] getFiles(File path, boolean hidden) {
        File[] result = null;
        if (path != null) {
            // The result is null when path is null or is not a readable directory.
            result = path.listFiles(new SimpleFileFilter(false, true, hidden));
        }
        return result;
    }

    /**
     * Gets the dirs list.
     *
     * @param path the path
     * @param hidden if hidden is set hidden dirs will included
     * @return the dirs list
     */
    public static File[] getDirs(File path, boolean hidden) {
        File[] result = null;
        if (path != null) {
            result = path.listFiles(new SimpleFileFilter(true, false, hidden));
        }
        return result;
    }

    /**
     * Gets the files and dirs list.
     *
     * @param path the path
     * @param hidden if hidden is set hidden dirs and files willl included
     * @return the files and dirs list
     */
    public static File[] getFilesAndDirs(File path, boolean hidden) {
        File[] result = null;
        if (path != null) {
            result = path.listFiles(new SimpleFileFilter(true, true, hidden));
        }
        return result;
    }

    /**
     * Gets the files list.
     *
     * @param path the path
     * @param hidden if hidden is set hidden files dirs will included
     * @param comparator the comparator to sort the files
     * @return the files list
     */
    public static File[] getFiles(File path, boolean hidden,
            Comparator<File> comparator) {
        File[] result = getFiles(path, hidden);
        if (result != null) {
            // A null comparator sorts by the natural ordering of File.
            Arrays.sort(result, comparator);
        }
        return result;
    }

    /**
     * Gets the dirs list.
     *
     * @param path the path
     * @param hidden if hidden is set hidden dirs will included
     * @param comparator the comparator to sort the directories
     * @return the dirs list
     */
    public static File[] getDirs(File path, boolean hidden,
            Comparator<File> comparator) {
        File[] result = getDirs(path, hidden);
        if (result != null) {
            Arrays.sort(result, comparator);
        }
        return result;
    }

    /**
     * Gets the files and dirs list.
     *
     * @param path the path
     * @param hidden if hidden is set hidden dirs and files willl included
     * @param comparator the comparator to sort the list
     * @return the files and dirs list
     */
    public static File[] getFilesAndDirs(File path, boolean hidden,
            Comparator<File> comparator) {
        File[] result = getFilesAndDirs(path, hidden);
        if (result != null) {
            Arrays.sort(result, comparator);
        }
        return result;
    }

    /**
     * Copy data from the input stream to the output stream.
     *
     * @param source the source
     * @param target the target
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void copy(InputStream source, OutputStream target)
            throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(source);
            out = new BufferedOutputStream(target);
            byte[] buffer = new byte[1024];
            int len = 0;
            // Stops on any non-positive count, the same as -1 for streams that block until data
            // arrives.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            if (out != null) {
                out.flush();
            }
        }
    }

    /**
     * Copy the file.
     *
     * @param source the source file
     * @param target the target file
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void copy(File source, File target) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(source));
            out = new BufferedOutputStream(new FileOutputStream(target));
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The input is closed before the output; if in.close throws, the output is not flushed
            // or closed.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    /**
     * Copy the file.
     *
     * @param source the source file
     * @param target the target file
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void copy(String source, String target) throws IOException {
        FileUtil.copy(new File(source), new File(target));
    }

    /**
     * Load object from the file.
     *
     * @param file the file
     * @return the serialized object were loaded from the file
     * @throws FileNotFoundException the file not found exception
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws ClassNotFoundException the class not found exception
     */
    public static Object loadObject(File file) throws FileNotFoundException,
            IOException, ClassNotFoundException {
        ParameterValidator.assertNotNull("file", file);
        Object result = null;
        ObjectInputStream out = null;
        try {
            // Deserialization creates whatever classes the file names, so the file content decides
            // what code runs.
            out = new ObjectInputStream(new FileInputStream(file));
            result = out.readObject();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return result;
    }

    /**
     * Load object from the file.
     *
     * @param fileName the file name
     * @return the serialized object were loaded from the file
     * @throws FileNotFoundException the file not found exception
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws ClassNotFoundException the class not found exception
     */
    public static Object loadObject(String fileName)
            throws FileNotFoundException, IOException, ClassNotFoundException {
        ParameterValidator.assertNotEmpty("fileName", fileName);
        Object result = null;
        ObjectInputStream out = null;
        try {
            out = new ObjectInputStream(new FileInputStream(fileName));
            result = out.readObject();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return result;
    }

    /**
     * Save object to the file.
     *
     * @param file the file
     * @param object the serialized object
     * @throws FileNotFoundException the file not found exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void saveObject(File file, Object object)
            throws FileNotFoundException, IOException {
        ParameterValidator.assertNotNull("file", file);
        ParameterValidator.assertNotNull("object", object);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    /**
     * Save object to the file.
     *
     * @param fileName the file name
     * @param object the serialized object
     * @throws FileNotFoundException the file not found exception
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void saveObject(String fileName, Object object)
            throws FileNotFoundException, IOException {
        ParameterValidator.assertNotEmpty("fileName", fileName);
        ParameterValidator.assertNotNull("object", object);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileName));
            out.writeObject(object);
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    /**
     * Gets the crc32.
     *
     * @param file the file
     * @return the crc32
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static long getCRC32(File file) throws IOException {
        ParameterValidator.assertNotNull("file", file);
        long result = 0;
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            CRC32 crc = new CRC32();
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                crc.update(buffer, 0, len);
            }
            result = crc.getValue();
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return result;
    }

    /**
     * Extract zip file.
     *
     * @param fileZIP the file zip
     * @param path the path were copy content to
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws NoSuchAlgorithmException the no such algorithm exception
     */
    public static void extractZip(File fileZIP, String path)
            throws IOException, NoSuchAlgorithmException {
        // The zip is not closed if an entry fails, since close is not in a finally block.
        ZipFile zipFile = new ZipFile(fileZIP);
        Enumeration<?> en = zipFile.entries();
        while (en.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) en.nextElement();
            // Entries whose name ends with "/" are directories; all other entries, including
            // empty ones, go down the file branch.
            if (entry.isDirectory()) {
                File dir = getEntryTarget(path, entry.getName());
                dir.mkdirs();
            } else {
                // Called only for its check: it throws before anything is written when the entry
                // escapes the target.
                getEntryTarget(path, entry.getName());
                byte[] content = loadFile(zipFile.getInputStream(entry));
                // path is joined to the entry name with no separator, so it must end with one to
                // extract inside the folder.
                String name = path + entry.getName();
                try {
                    saveFile(name, content);
                } catch (FileNotFoundException ex) {
                    File filePath = new File(name).getParentFile();
                    filePath.mkdirs();
                    saveFile(name, content);
                }
            }
        }
        zipFile.close();
    }

    /**
     * Gets the target file of the zip entry, which has to be placed inside the extraction folder.
     *
     * @param path the path were copy content to
     * @param entryName the zip entry name
     * @return the target file
     * @throws IOException if the entry is placed outside of the extraction folder
     */
    private static File getEntryTarget(String path, String entryName)
            throws IOException {
        // Resolves an entry name against path and rejects names such as "../x" that would leave
        // the extraction base.
        File target = new File(path + entryName);
        String prefix = (path == null) ? "" : path;
        File base = new File(prefix.length() == 0 ? "." : prefix).getAbsoluteFile();
        // When path has no trailing separator, path + name lands beside the last path part, so the
        // check uses its parent as the base. For example "out" + "a.txt" gives "outa.txt" in the
        // parent of "out".
        if ((prefix.length() > 0) && !prefix.endsWith("/")
                && !prefix.endsWith(File.separator) && (base.getParentFile() != null)) {
            base = base.getParentFile();
        }
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator is appended so that "/base2" is not accepted as lying inside "/base".
        String baseDir = basePath.endsWith(File.separator) ? basePath
                : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(baseDir)) {
            throw new IOException("Zip entry is outside of the target directory: "
                    + entryName);
        }
        return target;
    }

    /**
     * Checks if two file contains same data.
     *
     * @param f1 file 1
     * @param f2 file 2
     * @return true, if the files contain same data
     */
    public static boolean equals(File f1, File f2) {
        ParameterValidator.assertNotNull("f1", f1);
        ParameterValidator.assertNotNull("f2", f2);
        boolean result = true;
        // Missing files or different lengths compare unequal without reading; two missing files
        // are also unequal.
        if ((f1.exists()) && (f2.exists()) && (f1.length() == f2.length())) {
            InputStream is1 = null;
            InputStream is2 = null;
            try {
                is1 = new FileInputStream(f1);
                is2 = new FileInputStream(f2);
                byte[] bufferA1 = new byte[128 * 1024];
                byte[] bufferA2 = new byte[128 * 1024];
                int size1 = 0;
                int size2 = 0;
                while ((size1 = is1.read(bufferA1)) > 0) {
                    // The two reads can return different counts for equal files, which then count
                    // as different.
                    size2 = is2.read(bufferA2);
                    if (size1 == size2) {

                        byte[] bufferB1 = null;
                        // A partial block is copied out so the compare sees only the bytes
                        // actually read.
                        if (size1 == bufferA1.length) {
                            bufferB1 = bufferA1;
                        } else {
                            bufferB1 = ByteArrayUtil.getArray(bufferA1, 0, size1);
                        }

                        byte[] bufferB2 = null;
                        if (size2 == bufferA2.length) {
                            bufferB2 = bufferA2;
                        } else {
                            bufferB2 = ByteArrayUtil.getArray(bufferA2, 0, size2);
                        }

                        if (!ByteArrayUtil.equals(bufferB1, bufferB2)) {
                            result = false;
                            break;
                        }
                    } else {
                        result = false;
                        break;
                    }
                }
            } catch (Exception e) {
                result = false;
            } finally {
                if (is1 != null) {
                    try {
                        is1.close();
                    } catch (IOException e) {
                    }
                }
                if (is2 != null) {
                    try {
                        is2.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Archive zip.
     *
     * @param fileZIP the file zip to create
     * @param sourcePath the source path word to archive
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void archiveZip(File fileZIP, File sourcePath)
            throws IOException {
        archiveZip(fileZIP, sourcePath, false);
    }

    /**
     * Archive zip.
     *
     * @param fileZIP the file zip to create
     * @param sourcePath the source path word to archive
     * @param onlyContent if only content is true the folder "id sourcePath" will exclude from archive
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void archiveZip(File fileZIP, File sourcePath,
            boolean onlyContent) throws IOException {
        ParameterValidator.assertNotNull("fileZIP", fileZIP);
        ParameterValidator.assertNotNull("sourcePath", sourcePath);
        ArrayList<String> fileList = new ArrayList<String>();
        // The total byte count is collected but not used afterwards.
        LongObject dataSize = new LongObject(0L);
        readFileListToArchive(sourcePath, fileList, dataSize);
        // The stream is not closed if a file read fails, leaving a partly written archive open.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fileZIP));
        String root = sourcePath.getName();
        for (int i = 0; i < fileList.size(); i++) {
            String file = fileList.get(i);
            String entryName = null;
            // With onlyContent the entry name starts with the separator after the source path;
            // otherwise it keeps the source folder name, e.g. "src/a/b.txt".
            if (onlyContent == true) {
                entryName = file.substring(sourcePath.getAbsolutePath().length())
                        .replace('\\', '/');
            } else {
                // The length of the root name plus one separator is subtracted so the folder name
                // stays in the entry.
                entryName = file.substring(sourcePath.getAbsolutePath().length()
                        - root.length() - 1).replace(
                                '\\', '/');
            }
            ZipEntry entry = new ZipEntry(entryName);
            File f = new File(file);
            out.putNextEntry(entry);
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(f));
                byte[] buffer = new byte[ZIP_BUFFER_SIZE];
                int len = 0;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                }
            }
        }
        out.flush();
        out.close();
    }

    /**
     * Read files list to create a zip file.
     *
     * @param dir the dir
     * @param resultList the result list
     * @param dataSize the data size
     */
    private static void readFileListToArchive(File dir, List<String> resultList,
            LongObject dataSize) {
        File[] fileList = dir.listFiles();
        // Only files are added, so empty directories do not appear in the archive.
        for (int i = 0; (fileList != null) && (i < fileList.length); i++) {
            File f = fileList[i];
            if (f.isDirectory()) {
                readFileListToArchive(f, resultList, dataSize);
            } else {
                resultList.add(f.getAbsolutePath());
                dataSize.value += f.length();
            }
        }
    }
}
