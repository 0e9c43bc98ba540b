package pl.com.galmelix.szafir.resources;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.ImageIcon;

import pl.com.galmelix.util.StringUtil;

/**
 * <b>ResourceManager</b>
 *
 * <li> definiowanie funkcji<br>
 * pobierająca obrazki<br>
 * pobierająca łańcuchy<br>
 * pobierająca pliki właściwości<br>
 * pobierająca komunikaty systemowe<br>
 *
 * <br> <br>
 *
 *
 */
public class ResourceManager
{
// --- constants ------------------------------------------------------------
  public static final String RESOURCES_ROOT= "pl/com/galmelix/szafir/resources/";
  
  public static final String IMAGES_ROOT   = ResourceManager.RESOURCES_ROOT+"image/";
  public static final String ICON_FILE     = ResourceManager.IMAGES_ROOT+"icon-file16.gif";
  public static final String ICON_FOLDER   = ResourceManager.IMAGES_ROOT+"dialogs/icon-tree-folder-closed.gif";
  public static final String ICON_FOLDER_OPENED = ResourceManager.IMAGES_ROOT+"dialogs/icon-tree-folder-open.gif";
  public static final String ICON_FOLDER_CLOSED = ResourceManager.IMAGES_ROOT+"dialogs/icon-tree-folder-closed.gif";
  public static final String ICON_PACKAGE  = ResourceManager.IMAGES_ROOT+"icon-package16.gif";
  
  private static final String PROPERTY_FILE= ResourceManager.RESOURCES_ROOT+"Szafir";
  private static final String LOG_MSG_FILE = ResourceManager.RESOURCES_ROOT+"LoggerMessages";
  
  private static final Locale LOCALE_PL    = new Locale("pl");

  private static Map iconCache= new TreeMap();

  /**
   * Returns the simple class name, for example "pl.com.galmelix.Foo" gives "Foo". A nested class keeps
   * its "$" part.
   */
  private static String getClassName(Class c)
  {
    String s= c.getName();

    return s.substring(s.lastIndexOf(".")+1);
  }


  /**
   *  Metoda pobieraj±ca komunikat z pliku w³asciwoci
   *
   *@return typ string komunikat
   */
  public static String getString(String qualifiedName)
  {
    return ResourceManager.getString((Class)null,qualifiedName);
  }

  
	public static String getString(Class c,String qualifiedName)
	{
		return ResourceManager.getString(c,qualifiedName,null);
	}

	public static String getString(String qualifiedName, Locale locale)
	{
		return ResourceManager.getString((String)null,qualifiedName,locale);
	}
  
  public static String getString(Class c, String qualifiedName,Locale locale)
  {
    return ResourceManager.getString((c!=null)?ResourceManager.getClassName(c):null,qualifiedName,locale);
  }
  
  /**
   * The key is "ClassName.qualifiedName", or ".qualifiedName" when there is no class. Property
   * entries must start with that prefix or with a dot. ResourceBundle.getString throws
   * MissingResourceException for an absent key, so the Polish fallback runs only when the value
   * found is empty.
   */
  public static String getString(String c, String qualifiedName,Locale locale)
  {
  	String key= null;
  	String result= null;
  	
  	if (c != null)
  		key= c+"."+qualifiedName;
  	else
  		key= "."+qualifiedName;
  	
  	
  	// When no locale is given, the JVM default locale chooses the bundle and decides whether the
  	// Polish fallback applies.
  	if (locale != null)
  	{
  		result = ResourceBundle.getBundle(ResourceManager.PROPERTY_FILE, locale).getString(key);
  		
  		//Je¿eli nie znaleziono zdefiniowanego wartoci dla pliku *.property o identykatorze z innym ni¿ PL_pl identyfikatorem
  		//wtedy szukamy w pliku *.property o identykatorze PL_pl
  		if (StringUtil.isEmpty(result) &&
  				!ResourceManager.LOCALE_PL.getLanguage().equals(locale.getLanguage())
  				)
  			result = ResourceBundle.getBundle(ResourceManager.PROPERTY_FILE, ResourceManager.LOCALE_PL).getString(key);
  	}
  	else
  	{
  		result = ResourceBundle.getBundle(ResourceManager.PROPERTY_FILE).getString(key);

  		//Je¿eli nie znaleziono zdefiniowanego wartoci dla pliku *.property o identykatorze z innym ni¿ PL_pl identyfikatorem
  		//wtedy szukamy w pliku *.property o identykatorze PL_pl
  		if (StringUtil.isEmpty(result) &&
  				!ResourceManager.LOCALE_PL.getLanguage().equals(Locale.getDefault().getLanguage())
  				)
  			result = ResourceBundle.getBundle(ResourceManager.PROPERTY_FILE, ResourceManager.LOCALE_PL).getString(key);
  	}
  	
  	return result; 	
  }

  /**
   *  Metoda pobieraj±ca ikonê
   *
   *@return typ ImageIcon, @null w przypadku braku obrazka.
   */
  public static ImageIcon getImage(String key)
  {
    // TreeMap does not accept a null key, so a null key throws here. Only icons that load are
    // cached, so a missing image is looked up again on each call.
    ImageIcon icon= (ImageIcon)ResourceManager.iconCache.get(key);

    if(icon == null){
      // The class loader path has no leading slash, so keys are like IMAGES_ROOT, for example
      // "pl/com/galmelix/szafir/resources/image/...".
      URL url= ResourceManager.class.getClassLoader().getResource(key);
      if(url != null){
        Image image= Toolkit.getDefaultToolkit().createImage(url);
        if(image != null){
          icon= new ImageIcon(image);
          ResourceManager.iconCache.put(key,icon);
        }
      }
    }

    return icon;
  }

  
  public static ImageIcon getImageByRelativePath(String key)
   {
     return ResourceManager.getImage(ResourceManager.IMAGES_ROOT+key);
   }
  
  /**
   *  Metoda pobieraj±ca URL
   *
   *@return typ URL, null w przypadku braku obrazka.
   */
  public static URL getURL(String key)
  {
    URL url= ResourceManager.class.getClassLoader().getResource(key);
    return url;
  }

  
  public static URL getURLByRelativePath(String key)
  {
    return ResourceManager.getURL(ResourceManager.RESOURCES_ROOT+key);
  }
  
  /**
	 * Metoda zwraca zawartoæ pliku jako zbiór bajtów
	 *
	 * @param key - klucz obiektu
	 *
	 * @return zbiór bajtów symbolizujących zawartoæ pliku
	 * @throws IOException
	 */
  public static byte[] getBytes(String key) throws IOException
	{
	  ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
	  InputStream  inputStream   = null;
	  URL url = ResourceManager.getURL(key);
	
	  try
	  {
	    int value = 0;
	    inputStream = url.openStream();
	    while ((value = inputStream.read()) >= 0) bytesOutputStream.write(value);
	  }
	  finally
	  {
	    if (inputStream != null) inputStream.close();
	  }
	  return bytesOutputStream.toByteArray();
	}
  
  
  public static byte[] getBytesByRelativePath(String key) throws IOException
  {
    return ResourceManager.getBytes(ResourceManager.RESOURCES_ROOT+key);
  }
  
  /**
   * The caller owns the stream and must close it.
   */
  public static InputStream getInputStream(String key) throws IOException
	{
	  URL url = ResourceManager.getURL(key);
	  return url.openStream();
	}

  public static InputStream getInputStreamByRelativePath(String key) throws IOException
	{
	  return ResourceManager.getInputStream(ResourceManager.RESOURCES_ROOT+key);
	}

  /**
   * Same key rule and Polish fallback as getString, but taken from the LoggerMessages bundle with
   * the default locale.
   */
  public static String getLogMessage(Class c,String qualifiedName)
  {
  	String key= null;
  	String result= null;
  	
    if (c != null)
    	key= ResourceManager.getClassName(c)+"."+qualifiedName;
    else
    	key= "."+qualifiedName;
    
		result = ResourceBundle.getBundle(ResourceManager.LOG_MSG_FILE).getString(key);
		
		//Je¿eli nie znaleziono zdefiniowanego wartoci dla pliku *.property o identykatorze z innym ni¿ PL_pl identyfikatorem
		//wtedy szukamy w pliku *.property o identykatorze PL_pl
		if (StringUtil.isEmpty(result) && !ResourceManager.LOCALE_PL.getLanguage().equals(Locale.getDefault().getLanguage()))
			result = ResourceBundle.getBundle(ResourceManager.LOG_MSG_FILE, ResourceManager.LOCALE_PL).getString(key);
		
		return result;
  }

  private ResourceManager(){}
}
