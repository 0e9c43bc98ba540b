package pl.com.galmelix.xml.tasks;

import java.net.URI;
import java.net.URISyntaxException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;

public class TimeStamp extends AbstractTimeStamp
{

  private static final String[] strings;

  public static final String elementName;

  static {
    String[] decoded = new String[7];
    int count = unpackStrings("", '\t', 15, decoded, 0);
    unpackStrings("", '\u0003', 28, decoded, count);
    strings = decoded;
    elementName = strings[3];
  }

  // Decodes XOR-encoded entries; every entry after the first is prefixed by its length
  private static int unpackStrings(String packed, int firstLength, int key,
      String[] out, int count)
  {
    int length = firstLength;
    int pos = -1;
    while (true)
    {
      pos++;
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      int index = 0;
      do
      {
        chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
        index++;
      }
      while (index < chars.length);
      out[count++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length())
        return count;
      length = packed.charAt(pos);
    }
  }

  private static int mask(int index)
  {
    switch (index % 7)
    {
    case 0:
      return 45;
    case 1:
      return 118;
    case 2:
      return 54;
    case 3:
      return 98;
    case 4:
      return 79;
    case 5:
      return 87;
    default:
      return 75;
    }
  }

  public byte[] encodeXML(String prefix, String namespace)
  {
    int flag = DataObject.getFlag();
    XmlWriter _pl_com_galmelix_xml_writer = new XmlWriter(prefix, namespace);
    _pl_com_galmelix_xml_writer.writeIndented(strings[0]);
    if (flag == 0)
    {
      if (uri != null)
        _pl_com_galmelix_xml_writer.writeAttribute(strings[6], uri.toASCIIString());
      _pl_com_galmelix_xml_writer.writeEmpty(modified);
      _pl_com_galmelix_xml_writer.writeRawBytes(gmtTime.encodeXML(
          prefix + "", namespace));
      _pl_com_galmelix_xml_writer.writeRawBytes(timeStampingCertificate.
          encodeXML(prefix + "", namespace));
      _pl_com_galmelix_xml_writer.writeElement(strings[3]);
    }
    return _pl_com_galmelix_xml_writer.toByteArray();
  }

  public static TimeStamp decode(Node node)
      throws XmlException
  {
    int flag = DataObject.getState();
    TimeStamp o = new TimeStamp();
    o.setNode(node);
    NamedNodeMap namedNodeMap = node.getAttributes();
    try
    {
      Node item = namedNodeMap.getNamedItem(strings[5]);
      if (item != null)
        o.setURI(new URI(namedNodeMap.getNamedItem(strings[6]).
            getNodeValue()));
    }
    catch (URISyntaxException e)
    {
      throw new XmlException(e.getMessage(), e);
    }
    NodeList childNodes = node.getChildNodes();
    if (flag != 0)
    {
      for (int i = 0; i < childNodes.getLength(); i++)
      {
        if (childNodes.item(i).getLocalName() == null)
          continue;
        String localName = childNodes.item(i).getLocalName();
        if (localName.equals(strings[1]))
        {
          GMTTime gmtTime = GMTTime.decode(childNodes.item(i));
          o.setGMTTime(gmtTime);
        }
        else if (localName.equals(strings[4]))
          o.setTimeStampingCertificate(TimeStampingCertificate.
              decode(childNodes.item(i)));
      }
    }
    if (childNodes.getLength() == 0)
      throw new XmlException(strings[2]);
    return o;
  }

  public TimeStamp()
  {
  }
}
