/*
 * Models a time source that holds one of four variants (user, system, time-stamp or signing time),
 * chosen by an integer type code. decode records the DOM node and adopts the first child element
 * whose local name matches a variant, storing it and setting the type. encodeXML writes an opening
 * line, passes work to the encodeXML of whichever variant the type selects, then closes the
 * element. Setters can change the type code, so the order of setter calls decides which variant is
 * written.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;

public class TimeSource extends NodeHolder
{

  /**
   * Type codes returned by getType and switched on in encodeXML; a new instance starts as
   * TYPE_USER.
   */
  public static final int TYPE_USER = 0;
  public static final int TYPE_SYSTEM = 1;
  public static final int TYPE_TIMESTAMP = 2;
  public static final int TYPE_SIGNING = 3;

  /**
   * Filled once by the static block: slots 0, 3, 4 and 5 are the child local names decode matches,
   * slot 2 closes the element, and slot 1 is the empty-node error message.
   */
  private static final String[] strings;

  public static final String elementName;

  static {
    String[] decoded = new String[7];
    // The first call fills slots from 0 and returns how many it wrote, so the second call appends
    // after them in the same seven-slot array.
    int count = unpackStrings("", '\b', 92, decoded, 0);
    unpackStrings("", '\r', 115, decoded, count);
    strings = decoded;
    elementName = strings[2];
  }

  private pl.com.galmelix.xml.tasks.UserTime userTime = null;
  private pl.com.galmelix.xml.tasks.SystemTime systemTime = null;
  private pl.com.galmelix.xml.tasks.TimeStampTime timeStampTime = null;
  private pl.com.galmelix.xml.tasks.SigningTime signingTime = null;
  private int type = TYPE_USER;

  // Decodes XOR-encoded entries; every entry after the first is prefixed by its length
  private static int unpackStrings(String packed, int firstLength, int key,
      String[] out, int count)
  {
    int length = firstLength;
    int pos = -1;
    while (true)
    {
      pos++;
      // pos starts at -1 so the first increment lands on 0; for later entries the increment steps
      // past the length character read at the end of the previous round.
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      int index = 0;
      do
      {
        // The mask cycles every seven positions, so index 8 uses mask(1) because 8 % 7 is 1.
        chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
        index++;
      }
      while (index < chars.length);
      out[count++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length())
        return count;
      // The character's numeric value becomes the length of the next entry.
      length = packed.charAt(pos);
    }
  }

  private static int mask(int index)
  {
    switch (index % 7)
    {
    case 0:
      return 114;
    case 1:
      return 64;
    case 2:
      return 57;
    case 3:
      return 74;
    case 4:
      return 18;
    case 5:
      return 50;
    default:
      return 66;
    }
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public byte[] encodeXML(String prefix, String namespace)
  {
    XmlWriter _pl_com_galmelix_xml_writer = new XmlWriter(prefix, namespace);
    int flag = DataObject.getState();
    _pl_com_galmelix_xml_writer.writeIndentedLine(strings[6], modified);
    if (flag != 0)
    {
      // The field for the selected type must already be set, since it is dereferenced without a
      // null check; an unknown type code writes no child.
      switch (getType())
      {
      case TYPE_USER:
        _pl_com_galmelix_xml_writer.writeRawBytes(userTime.encodeXML(
            prefix + "", namespace));
        break;
      case TYPE_SYSTEM:
        _pl_com_galmelix_xml_writer.writeRawBytes(systemTime.encodeXML(
            prefix + "", namespace));
        break;
      case TYPE_TIMESTAMP:
        _pl_com_galmelix_xml_writer.writeRawBytes(timeStampTime.encodeXML(
            prefix + "", namespace));
        break;
      case TYPE_SIGNING:
        _pl_com_galmelix_xml_writer.writeRawBytes(signingTime.
            encodeXML(prefix + "", namespace));
        break;
      default:
        break;
      }
      _pl_com_galmelix_xml_writer.writeElement(strings[2]);
    }
    return _pl_com_galmelix_xml_writer.toByteArray();
  }

  public static TimeSource decode(Node node)
      throws XmlException
  {
    TimeSource o = new TimeSource();
    int flag = DataObject.getFlag();
    o.setNode(node);
    NodeList childNodes = node.getChildNodes();
    if (flag == 0)
    {
      // only the first recognised child element is decoded
      for (int i = 0; i < childNodes.getLength(); i++)
      {
        // Nodes without a local name, such as text nodes, are skipped.
        if (childNodes.item(i).getLocalName() == null)
          continue;
        String localName = childNodes.item(i).getLocalName();
        if (localName.equals(strings[3]))
        {
          SystemTime systemTime = SystemTime.
              decode(childNodes.item(i));
          o.setSystemTime(systemTime);
          o.setType(TYPE_SYSTEM);
          break;
        }
        if (localName.equals(strings[0]))
        {
          UserTime userTime = UserTime.decode(childNodes.item(i));
          o.setUserTime(userTime);
          o.setType(TYPE_USER);
          break;
        }
        if (localName.equals(strings[5]))
        {
          TimeStampTime timeStampTime = TimeStampTime.
              decode(childNodes.item(i));
          o.setTimeStampTime(timeStampTime);
          o.setType(TYPE_TIMESTAMP);
          break;
        }
        if (localName.equals(strings[4]))
        {
          SigningTime signingTime = SigningTime.
              decode(childNodes.item(i));
          o.setSigningTime(signingTime);
          o.setType(TYPE_SIGNING);
          break;
        }
      }
    }
    // This check runs after the scan, so only a node with no children at all fails; children that
    // match nothing leave TYPE_USER with no variant stored.
    if (childNodes.getLength() == 0)
      throw new XmlException(strings[1]);
    return o;
  }

  public SystemTime getSystemTime()
  {
    return systemTime;
  }

  public void setSystemTime(SystemTime systemTime)
  {
    this.systemTime = systemTime;
    // Unlike the user and time-stamp setters, this switches the type even for a null argument.
    type = TYPE_SYSTEM;
  }

  public TimeStampTime getTimeStampTime()
  {
    return timeStampTime;
  }

  public void setTimeStampTime(TimeStampTime timeStampTime)
  {
    // When getFlag returns 0, a null argument clears the field and keeps the current type; any
    // other flag leaves the field unchanged and only switches the type.
    if (DataObject.getFlag() == 0)
    {
      this.timeStampTime = timeStampTime;
      if (timeStampTime == null)
        return;
    }
    type = TYPE_TIMESTAMP;
  }

  public SigningTime getSigningTime()
  {
    return signingTime;
  }

  public void setSigningTime(SigningTime signingTime)
  {
    this.signingTime = signingTime;
    type = TYPE_SIGNING;
  }

  public UserTime getUserTime()
  {
    return userTime;
  }

  public void setUserTime(UserTime userTime)
  {
    // Same pattern as setTimeStampTime: on flag 0, null clears the field without changing the
    // type.
    if (DataObject.getFlag() == 0)
    {
      this.userTime = userTime;
      if (userTime == null)
        return;
    }
    type = TYPE_USER;
  }

  public TimeSource()
  {
  }
}
