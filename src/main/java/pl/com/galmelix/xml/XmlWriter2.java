/*
 * Accumulates XML text in an in-memory byte buffer, converting every string with one encoding
 * chosen at construction. Callers issue header, element, attribute, text and footer writes in
 * document order, then read the result with toByteArray. Many writes check the shared XmlNodeBase
 * config; when it is null they skip the data but still emit a newline. Newlines are left out
 * whenever SdkSettings reports one-line output. Tag parts and entity text come from a
 * fifteen-entry literal table built at class load.
 */
package pl.com.galmelix.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import pl.com.galmelix.properties.internal.SdkSettings;

public class XmlWriter2 {

  private ByteArrayOutputStream out = null;

  private String indent = XmlWriter2.EMPTY;

  public static final String EMPTY = "";

  private String encoding = null;

  /**
   * The indent string is kept as given and written before indented lines and elements.
   */
  public XmlWriter2(String indent, String encoding) {
    super();
    String[] strarray = XmlNodeBase.getConfig();
    this.out = new ByteArrayOutputStream();
    this.indent = indent;
    this.encoding = literals[14];
    // With a null shared config the caller's encoding is kept as it is, null included.
    if (strarray == null) {
      this.encoding = encoding;
      return;
    }
    // a missing encoding and two specific ones are replaced by a fixed encoding
    if (encoding == null) {
      this.encoding = literals[11];
    } else {
      if (encoding.equalsIgnoreCase(literals[4])) {
        this.encoding = literals[11];
      } else if (encoding.equalsIgnoreCase(literals[0])) {
        this.encoding = literals[11];
      } else {
        this.encoding = encoding;
      }
    }
  }

  public void writeHeader(boolean onLineFlag) {
    try {
      // Every write method prints and swallows exceptions, so a failure only loses the rest of
      // that call's output instead of stopping the caller.
      out.write(new String(literals[3]).getBytes(encoding));
      this.newLine();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void write(String data) {
    writeText(data, false);
  }

  public void writeText(String data, boolean onLineFlag) {
    String[] strarray = XmlNodeBase.getConfig();
    try {
      if (strarray != null) {
        out.write(data.getBytes(encoding));
      }
      // With a null config the data is dropped and only a newline is written; otherwise a newline
      // follows only when onLineFlag is true.
      if (strarray == null || onLineFlag) {
        this.newLine();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void writeEscaped(String data) {
    String[] strarray = XmlNodeBase.getConfig();
    try {
      StringBuffer newStringBuffer = new StringBuffer();
      for (int i = 0; i < data.length(); i++) {
        char character = data.charAt(i);
        // With a null config this returns on the first character, so nothing is written; an empty
        // string still writes an empty buffer.
        if (strarray == null) {
          return;
        }
        // Each of the five XML special characters is replaced by its own table entry and every
        // other character passes through; for example, a<b becomes a, then entry 6, then b.
        if (character == '&') {
          newStringBuffer.append(literals[1]);
        } else if (character == '<') {
          newStringBuffer.append(literals[6]);
        } else if (character == '>') {
          newStringBuffer.append(literals[8]);
        } else if (character == '\'') {
          newStringBuffer.append(literals[9]);
        } else if (character == '\"') {
          newStringBuffer.append(literals[5]);
        } else {
          newStringBuffer.append(character);
        }
      }
      out.write(newStringBuffer.toString().getBytes(encoding));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void writeBytes(byte[] data) {
    try {
      out.write(data);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Writes end-of-line character.
   * 
   * @throws UnsupportedEncodingException
   * @throws IOException
   */
  private void newLine() throws UnsupportedEncodingException, IOException {
    // One-line output suppresses every newline, including those forced by a null config.
    if (!SdkSettings.isXmlOutputOneLine()) {
      out.write("\n".getBytes(encoding));
    }
  }

  public void writeIndented(String data) {
    try {
      out.write(indent.getBytes(encoding));
      // EMPTY adds no bytes, so this writes the indent and then the data.
      out.write(XmlWriter2.EMPTY.getBytes(encoding));
      out.write(data.getBytes(encoding));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void writeFooter() {
    try {
      out.write(literals[10].getBytes(encoding));
      this.newLine();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void writeEmpty(boolean onLineFlag) {
    String[] strarray = XmlNodeBase.getConfig();
    try {
      // Writes no bytes either way, so the only visible effect is the optional newline.
      if (strarray != null) {
        out.write(XmlWriter2.EMPTY.getBytes(encoding));
      }
      if (strarray == null || onLineFlag) {
        this.newLine();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void writeIndentedLine(String data, boolean oneLineFlag) {
    String[] strarray = XmlNodeBase.getConfig();
    try {
      out.write(indent.getBytes(encoding));
      // The indent is written even when a null config drops the data.
      if (strarray != null)
        out.write(new String(XmlWriter2.EMPTY + data + XmlWriter2.EMPTY).getBytes(encoding));
      if (strarray == null || oneLineFlag) {
        this.newLine();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  public void writeElement(String data) {
    try {
      out.write(indent.getBytes(encoding));
      out
          .write(new String(literals[2] + data + XmlWriter2.EMPTY)
              .getBytes(encoding));
      this.newLine();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  public void writeAttribute(String name, String value) {
    String[] strarray = XmlNodeBase.getConfig();
    if (name == null)
      return;
    // A null value is skipped only while the config is set. With a null config, each of the five
    // writes emits just a newline, since writeText drops their data.
    if (value != null || strarray == null) {
      write(" ");
      write(name);
      write(literals[12]);
      write(value);
      write(XmlWriter2.EMPTY);
    }
  }

  public void writeRaw(String data) {
    try {
      out.write(data.getBytes(encoding));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void writeRawBytes(byte[] data) {
    try {
      out.write(data);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void writeTag(String name) {
    try {
      // Wraps name between table entries 13 and 7, with no indent and no newline.
      out.write(new String(literals[13] + name + literals[7])
          .getBytes(encoding));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public byte[] toByteArray() {
    // Returns a copy, so later writes do not change an array already handed out.
    return (out.toByteArray());
  }

  private static final String[] literals;
  static
  {
    // The fifteen entries come from two passes, with keys 91 and then 105. Each pass XORs segments
    // of a source string with its key and a mask that repeats every seven characters, and the
    // character after each segment gives the next segment's length.
    String[] vals = new String[15];
    int count = 0;
    String s = "";
    int length = "".length();
    int partLength = 4;
    int pos = -1;
    int key = 91;
    boolean secondPart = false;
    while (true)
    {
      pos++;
      char[] chars = s.substring(pos, pos + partLength).toCharArray();
      int n = 0;
      // at least one character is decoded, even for an empty part
      do
      {
        int mask;
        switch (n % 7)
        {
        case 0:
          mask = 64;
          break;
        case 1:
          mask = 125;
          break;
        case 2:
          mask = 15;
          break;
        case 3:
          mask = 71;
          break;
        case 4:
          mask = 126;
          break;
        case 5:
          mask = 98;
          break;
        default:
          mask = 64;
          break;
        }
        chars[n] = (char) (chars[n] ^ (key ^ mask));
        n++;
      } while (n < chars.length);
      vals[count++] = new String(chars).intern();
      if ((pos += partLength) < length)
      {
        partLength = s.charAt(pos);
        continue;
      }
      if (secondPart)
        break;
      s = "";
      length = "".length();
      partLength = 4;
      pos = -1;
      key = 105;
      secondPart = true;
    }
    literals = vals;
  }
}
