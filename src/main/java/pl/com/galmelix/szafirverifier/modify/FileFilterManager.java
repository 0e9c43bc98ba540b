/*
 * Supplies file-type categories to the file dialogs. Category 0 is a built-in all-files entry with
 * no extensions, followed by categories read from FileCategoryList.xml. The single instance is
 * built lazily: its constructor validates the XML against FileCategoryList.xsd, which is written
 * into the config folder when missing. A SAX handler turns Category, Name and FilenameExtension
 * elements into Category objects. Dialogs then ask for category names in the default locale's
 * language, and whether a file name matches a category's extensions.
 */
package pl.com.galmelix.szafirverifier.modify;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import pl.com.galmelix.digitalsignature.ui.dialogs.file.IFileFilterManager;
import pl.com.galmelix.szafirverifier.config.ApplicationFolderManager;
import pl.com.galmelix.szafirverifier.config.LanguageCode;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;
import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.StringUtil;

public class FileFilterManager implements IFileFilterManager {
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FileFilterManager instance = null;
    
    /**
     * Index 0 is always the all-files category that the constructor adds first.
     */
    private List<Category> categoryList = null;
    
    /** Creates a new instance of FileFilterManager */
    private FileFilterManager() {
        categoryList = new ArrayList<Category>();
        
        // The all-files category gets a label for each LanguageCode whose resource text is
        // non-empty, and no extensions, so it accepts any file.
        Category category = new Category();
        LanguageCode[] langArray = LanguageCode.values();
        for (int i=0; i<langArray.length; i++) {
            String lang = langArray[i].name();
            // The enum constant's name is used as the Locale's language code for the resource
            // lookup.
            String label = ResourceHelper.getString(FileFilterManager.class, "ALL_FILES", new Locale(lang));
            if (!StringUtil.isEmpty(label)) {
                category.setName(langArray[i].name(), label);
            }
        }
        categoryList.add(category);
        try {
            // tworzenie parsera
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // With the schema configured below, the validating parser reports schema violations to
            // the handler, which rethrows them.
            factory.setValidating(true);
            
            SAXParser parser = factory.newSAXParser();
            // These JAXP properties select W3C XML Schema and point the parser at the XSD file in
            // the config folder.
            parser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage", XMLConstants.W3C_XML_SCHEMA_NS_URI);
            parser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaSource", getXSDFile());
            
            FileCategoryListAnalizer analizer = new FileCategoryListAnalizer();
            parser.parse(new ByteArrayInputStream(getXMLFile()), analizer);
            // Categories are added only after the whole document has parsed without error. Any
            // failure is logged below and leaves only the all-files category.
            categoryList.addAll(analizer.getCategoryList());
        } catch(Exception ex) {
            Logger logger = Logger.getLogger(FileFilterManager.class.getName());
            logger.log(Level.WARNING, "Problem z 'FileCategoryList.xml'", ex);
        }
    }
    
    /**
     * Synchronized, so concurrent first calls build only one instance. An XML problem is caught
     * inside the constructor and does not stop the instance from being created.
     */
    public static synchronized FileFilterManager getInstance() {
        if (instance == null) {
            instance = new FileFilterManager();
        }
        return instance;
    }
    
    /**
     * The XML is always read from the application resources, never from the config folder.
     */
    private static byte[] getXMLFile() throws IOException {
        return ResourceHelper.getResource("FileCategoryList.xml");
    }
    
    private static File getXSDFile() throws IOException {
        File result = null;
        
        String configPath = ApplicationFolderManager.getInstance().getConfigPath();
        // configPath is joined to the file name with no separator added, so it must already end
        // with one.
        result = new File(configPath + "FileCategoryList.xsd");
        // The bundled XSD is written out only when no file exists at that path; an existing file
        // is used as it is.
        if (result.exists() == false) {
            byte[] xsd = ResourceHelper.getResource("FileCategoryList.xsd");
            FileUtil.saveFile(result, xsd);
        }
        return result;
    }
    
    /**
     * Zwraca ilość kategorii przechowywanych w tym menadżerze
     * @return Ilość kategorii
     **/
    public int getCategoryCount() {
        return categoryList.size();
    }
    
    /**
     * Zwraca nazwę kategorii o podanym numerze indeksu
     * @param index Indeks kategorii <0, getCategoryCount())
     * @return Nazwa kategorii o indeksie {@code index}
     **/
    public String getCategoryName(int index) {
        return categoryList.get(index).getName();
    }
    
    /**
     * Zwraca informacje czy akceptujemy plik o podanej nazwie i kategorii
     * @param categoryIndex Indeks kategorii <0, getCategoryCount())
     * @param fileName Nazwa pliku ze ścieżką
     * @return {@code True} gdy plik przyjety {@code false} w przeciwnym wypadku
     **/
    public boolean isAccept(int categoryIndex, String fileName) {
        ParameterValidator.assertNotEmpty("fileName", fileName);
        
        // An out-of-range index falls back to category 0, which has no extensions and accepts
        // everything. For example, with three categories, isAccept(7, "a.txt") returns true.
        if (categoryIndex<0 || categoryIndex>=categoryList.size()) {
            categoryIndex = 0;
        }
        
        return categoryList.get(categoryIndex).isAccept(fileName);
    }
    
    private class Category {
        
        private Map<String, String> nameMap;
        private Set<String> extSet;
        
        public Category() {
            nameMap = new TreeMap<String, String>();
            extSet = new TreeSet<String>();
        }
        
        /**
         * Looks up the name under the default locale's upper-cased language, such as EN, then
         * falls back to the PL entry. Returns null if neither entry is present.
         */
        public String getName() {
            String result = null;
            String lang = Locale.getDefault().getLanguage().toUpperCase();
            result = nameMap.get(lang);
            if (result == null) {
                result = nameMap.get("PL");
            }
            
            return result;
        }
        
        public void setName(String lang, String name) {
            ParameterValidator.assertNotEmpty("lang", lang);
            ParameterValidator.assertNotEmpty("name", name);
            
            // Keys are upper-cased, so en and EN share one entry; a later name for the same
            // language replaces the earlier one.
            nameMap.put(lang.toUpperCase(), name);
        }
        
        public void addExt(String ext) {
            ParameterValidator.assertNotEmpty("ext", ext);
            
            // Extensions are lower-cased and held in a set, so duplicates collapse into one entry.
            extSet.add(ext.toLowerCase());
        }
        
        /**
         * An empty extension set accepts every file. Otherwise the extension from
         * FileUtil.getExtension must appear in the set exactly as returned.
         */
        public boolean isAccept(String fileName) {
            if (extSet.isEmpty()) {
                return true;
            }
            
            String ext = FileUtil.getExtension(fileName);
            if (ext != null && extSet.contains(ext)) {
                return true;
            }
            
            return false;
        }
    }
    
    /**
     * Keeps parse state between callbacks: category is the Category being filled, lang is the
     * language of the current Name element, and elementValue is the text gathered since the last
     * start tag.
     */
    private class FileCategoryListAnalizer extends DefaultHandler {
        
        private String startElement = null;
        private StringBuffer elementValue = null;
        
        private ArrayList<Category> categoryList = new ArrayList<Category>();
        private Category category = null;
        
        private String lang = null;
        
        /** Creates a new instance of FileCategoryListAnalizer */
        public FileCategoryListAnalizer() {
        }
        
        public void startDocument() throws SAXException {
        }
        
        public void endDocument() throws SAXException {
        }
        
        public void startElement(String uri,String localName, String qName, Attributes atts) throws SAXException {
            try {
                if ("Category".equals(qName)) {
                    category = new Category();
                } else
                    if ("Name".equals(qName)) {
                        lang = atts.getValue("language");
                        
                        if (lang != null) {
                            // Only the first two characters of the language attribute are kept,
                            // upper-cased, so language="en-GB" is stored as EN. A value shorter
                            // than two characters makes substring throw, which is rethrown below
                            // as a RuntimeException.
                            lang = lang.substring(0, 2).toUpperCase();
                        }
                    }
                
                startElement = qName;
                // Each start tag restarts text collection and each end tag stops it, so only text
                // directly inside a leaf element is kept.
                elementValue = new StringBuffer();
                
            } catch (Throwable th) {
                throw new RuntimeException("Problem z definicją formularzy", th);
            }
        }
        
        public void characters(char[] ch, int start, int length) throws SAXException {
            // The null check drops text that follows an end tag, such as whitespace between
            // elements.
            if (elementValue != null) {
                elementValue.append(new String(ch, start, length));
            }
        }
        
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if ("Category".equals(qName)) {
                // Finished categories are stored in document order.
                categoryList.add(category);
                category = null;
            } else
                
                if ("Name".equals(qName)) {
                    
                    // Name and FilenameExtension write into the category opened by the enclosing
                    // Category element.
                    category.setName(lang, elementValue.toString());
                    
                } else
                    
                    if ("FilenameExtension".equals(qName)) {
                        
                        category.addExt(elementValue.toString());
                        
                    }
            
            startElement = null;
            elementValue = null;
        }
        
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        }
        
        public void processingInstruction(String target, String data) throws SAXException {
        }
        
        public void skippedEntity(String name) throws SAXException {
        }
        
        /**
         * Warnings, errors and fatal errors all stop the parse, so one schema violation discards
         * every category from the file.
         */
        public void warning(SAXParseException ex) throws SAXException {
            throw ex;
        }
        
        public void error(SAXParseException ex) throws SAXException {
            throw ex;
        }
        
        public void fatalError(SAXParseException ex) throws SAXException {
            throw ex;
        }
        
        public List<Category> getCategoryList() {
            return categoryList;
        }
    }
}
