package pl.com.galmelix.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This class provides ability to load the classes from the jar libraries.
 */
public class JARFileClassLoader extends ClassLoader {

    /**
     * This inner class represents a class that was loaded from a jar file.
     */
    private class DefClass {

        /** The name of class. */
        String name = null;

        /** The content of the class file */
        byte[] content = null;
    }

    /** The class list that were loaded. */
    private ArrayList<String> classList = new ArrayList<String>();

    /** The list of classes that had been loaded unsuccessfully. */
    private ArrayList<DefClass> errorDefList = new ArrayList<DefClass>();

    /**
     * Instantiates a new JAR file class loader.
     */
    public JARFileClassLoader() {
        // Delegates to the loader that loaded this class, so parent classes win over the same
        // names in a jar.
        super(JARFileClassLoader.class.getClassLoader());
    }

    /**
     * Define the class.
     *
     * @param def the loaded class
     */
    private void defineClass(DefClass def) {
        // Any failure, such as a superclass that is not yet defined, is kept for one later retry
        // instead of being thrown.
        try {
            Class<?> clazz = this.defineClass(def.name, def.content, 0,
                    def.content.length);
            this.resolveClass(clazz);
            this.classList.add(def.name);
        } catch (Throwable th) {
            // Class definition error
            this.errorDefList.add(def);
        }
    }

    /**
     * Load the classes of the jar library.
     *
     * @param file the jar library to load
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void loadLibrary(File file) throws IOException {
        ParameterValidator.assertNotNull("file", file);
        if (file.exists()) {
            JarFile jarFile = new JarFile(file);
            Enumeration<?> en = jarFile.entries();
            while (en.hasMoreElements()) {
                JarEntry entry = (JarEntry) en.nextElement();
                String entryClassName = entry.getName();
                String ext = FileUtil.getExtension(entryClassName);
                if ("class".equals(ext)) {
                    entryClassName = entryClassName.substring(0,
                            entryClassName.lastIndexOf(".class"));
                    entryClassName = entryClassName.replace('/', '.');
                    DefClass def = new DefClass();
                    def.name = entryClassName;
                    // The entry stream is closed by loadFile; the jar file itself is never closed.
                    def.content = FileUtil.loadFile(jarFile.getInputStream(entry));
                    this.defineClass(def);
                }
            }
        }
        // Each failed class is retried once after all entries are defined; those failing again
        // stay in the list for the next library.
        int size = this.errorDefList.size();
        for (int i = 0; i < size; i++) {
            DefClass def = this.errorDefList.remove(0);
            this.defineClass(def);
        }
    }

    /**
     * Load the classes of the jar library.
     *
     * @param jarPathName the path to the jar library to load
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void loadLibrary(String jarPathName) throws IOException {
        ParameterValidator.assertNotEmpty("jarName", jarPathName);
        this.loadLibrary(new File(jarPathName));
    }

    /**
     * Load jar libraries from a directory.
     *
     * @param path the path were jar libraries are stored.
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void loadLibraries(File path) throws IOException {
        ParameterValidator.assertNotNull("path", path);
        if (!path.exists() || !path.isDirectory()) {
            return;
        }
        // listFiles can return null on an I/O error, which makes the loop throw.
        File[] fileList = path.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            File file = fileList[i];
            // Any name containing ".jar" after the first character matches, e.g. "a.jar.bak".
            if (!file.isDirectory() && (file.getName().indexOf(".jar") > 0)) {
                this.loadLibrary(file);
            }
        }
    }

    /**
     * Load jar libraries from a directory.
     *
     * @param path the path were jar libraries are stored.
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void loadLibraries(String path) throws IOException {
        ParameterValidator.assertNotEmpty("path", path);
        this.loadLibraries(new File(path));
    }

    /**
     * Gets the class name array.
     *
     * @return the class name array
     */
    public String[] getClassNameArray() {
        return this.classList.toArray(new String[this.classList.size()]);
    }

    /**
     * Gets the class name iterator.
     *
     * @return the class name iterator
     */
    public Iterator<String> getClassNameIterator() {
        return this.classList.iterator();
    }
}
