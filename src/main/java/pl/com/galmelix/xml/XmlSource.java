/*
 * Describes an XML file location together with a temporary or permanent mode. An instance comes
 * from an explicit file, from a mode plus a generated path under a directory read from system
 * properties, or from parsing the string form. parse turns a parse failure into null, and toString
 * builds a string form. The message and token strings come from the table S, built in the static
 * initializer, which also sets LABEL.
 */
package pl.com.galmelix.xml;

import java.io.File;
import java.net.URI;
import java.util.UUID;

import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.StringUtil;

public class XmlSource
{
  public static final int MODE_TEMP = 0;
  public static final int MODE_PERM = 1;
  
  /**
   * Set by every constructor; it can keep -1 only if construction throws.
   */
  private int mode = -1;
  private File file = null;
  
  
  /**
   * The mode is checked against the inclusive range MODE_TEMP..MODE_PERM, then the file is checked
   * for null.
   */
  public XmlSource(int mode, File file)
  {
    super();
    ParameterValidator.assertRange(S[20], mode, MODE_TEMP, MODE_PERM);
    ParameterValidator.assertNotNull(S[13], file);
    this.mode = mode;
    this.file = file;
  }
  
  public XmlSource(int mode)
  {
    super();
    ParameterValidator.assertRange(S[5], mode, MODE_TEMP, MODE_PERM);
    this.mode = mode;
    // This only builds a path; new File does not create anything on disk.
    this.file = createDefaultFile();
  }
  
  /**
   * The trimmed text must start with a prefix marker, followed by a separator, the mode token, a
   * second separator, a file URI and a terminator. Every failure, including a bad URI or a URI
   * that File rejects, ends up as an IllegalArgumentException with no message or cause.
   */
  public XmlSource(String source)
  {
    super();
    ParameterValidator.assertNotNull(S[16], source);
    
    try
    {
      source = source.trim();
      
      // getting type
      int startTypePos = source.indexOf(S[19]);
      int endTypePos = source.indexOf(S[15]);
      
      // The prefix must sit at index 0 and a separator must exist after it. A missing separator
      // makes indexOf return -1, which is rejected here.
      if (startTypePos != 0 || endTypePos <= 0)
        throw new IllegalArgumentException();
      
      // the type lies between the first and the second separator
      startTypePos = endTypePos + S[15].length();
      endTypePos = source.indexOf(S[15], startTypePos);
      
      if (startTypePos > 0 && endTypePos > 0 && startTypePos < endTypePos)
      {
        String type = source.substring(startTypePos, endTypePos);
        if (S[17].equals(type))
        {
          mode = MODE_TEMP;
        }
        else if (S[1].equals(type))
        {
          mode = MODE_PERM;
        }
        else
        {
          throw new IllegalArgumentException();
        }
        // end type
        
        // getting file
        startTypePos = endTypePos + S[15].length();
        if (startTypePos > 0)
        {
          // The first terminator after the type ends the URI, so a URI containing the terminator
          // is cut short there.
          endTypePos = source.indexOf(S[3], startTypePos);
          
          if (endTypePos <= 0)
          {
            throw new IllegalArgumentException();
          }
          
          file = new File(new URI(source.substring(startTypePos, endTypePos)));
        }
        else
        {
          throw new IllegalArgumentException();
        }
        // end file
      }
      else
        throw new IllegalArgumentException();
    }
    catch (Throwable t)
    {
      throw new IllegalArgumentException();
    }
    
    // Reading the root path first loads NodeHolder, whose static block makes the value non-null.
    // It is null here only if setRootPath(null) was called.
    if (NodeHolder.getRootPath() == null)
      XmlNodeBase.setConfig(new String[1]);
  }
  
  
  public int getMode()
  {
    return mode;
  }
  
  public File getFile()
  {
    return file;
  }
  
  
  @Override
  public String toString()
  {
    String modeStr = null;
    // Any mode outside the two constants leaves modeStr null.
    switch (mode)
    {
      case MODE_TEMP:
        modeStr = S[11];
        break;
      case MODE_PERM:
        modeStr = S[7];
        break;
    }
    
    // toASCIIString percent-escapes non-ASCII characters before the replacement.
    String path = file.toURI().toASCIIString();
    path = path.replace(SP, S[9]);
    path = S[6] + modeStr + S[10] + path + S[15] + S[0];
    return path;
  }
  
  
  private static File createDefaultFile()
  {
    return createTempFile(S[12]);
  }
  
  /**
   * Uses the first system property, falls back to a second one, and throws when both are empty. A
   * random UUID makes the name unique in practice, and the file itself is not created.
   */
  public static File createTempFile(String prefix)
  {
    String path = System.getProperty(S[18]);
    
    if (StringUtil.isEmpty(path))
    {
      path = System.getProperty(S[14]);
      if (StringUtil.isEmpty(path))
      {
        throw new RuntimeException(S[4]);
      }
    }
    
    if (!path.endsWith(SP))
      path += File.separator;
    
    if (StringUtil.isEmpty(prefix))
      return new File(path + UUID.randomUUID().toString());
    else
      return new File(path + prefix + UUID.randomUUID().toString());
  }
  
  
  /**
   * The argument is checked before the try block, so that check's failure propagates, while any
   * exception from the constructor becomes null.
   */
  public static XmlSource parse(String source)
  {
    ParameterValidator.assertNotEmpty(S[2], source);
    try
    {
      return new XmlSource(source);
    }
    catch (Exception e)
    {
      return null;
    }
  }
  
  
  private static final String SP = "";
  private static final String[] S;
  /**
   * The strings come from two blocks, each decoded with its own key and starting chunk length.
   */
  static
  {
    String[] strings = new String[21];
    int SC = 0;
    String hash = "";
    int interval = 28;
    int xor = 76;
    boolean second = false;
    int offset = -1;
    while(true)
    {
      offset++;
      char[] chars = hash.substring(offset, offset + interval).toCharArray();
      int position = 0;
      // each character is xored with the block key and a rotating mask
      do
      {
        int xx;
        switch(position%7)
        {
          case 0 :
            { xx = 101; break; }
          case 1 :
            { xx = 75; break; }
          case 2 :
            { xx = 125; break; }
          case 3 :
            { xx = 1; break; }
          case 4 :
            { xx = 31; break; }
          case 5 :
            { xx = 41; break; }
          default :
            { xx = 127; break; }
        }
        chars[position] = (char)(chars[position]^(xor^xx));
        position++;
      }
      while(position < chars.length);
      strings[SC++] = new String(chars).intern();
      offset += interval;
      if(offset < hash.length())
      {
        interval = hash.charAt(offset);
        continue;
      }
      if(second) break;
      // the remaining strings come from a second block with its own key
      second = true;
      hash = "";
      interval = 30;
      xor = 94;
      offset = -1;
    }
    S = strings;
    // Assigned after S is complete, so LABEL is ready before any outside code can read it.
    LABEL = S[8];
  }
  public static final String LABEL;
}
