/*
 * Wraps the text of a DOM element together with a lower-cased kind read from one of its
 * attributes. fromNode builds an instance in one pass from an existing node, and the lookup
 * strings it uses come from the table S, filled once in the static block. The inherited node and
 * position fields are not set by fromNode.
 */
package pl.com.galmelix.xml;

import org.w3c.dom.Node;

public class NodeValue extends NodeHolder
{
  private String value;
  /**
   * Stays at this initial value when the node has no matching attribute.
   */
  private String kind = "";
  
  public NodeValue()
  {
    super();
  }

  public String getKind()
  {
    return kind;
  }

  public void setKind(String kind)
  {
    this.kind = kind;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
  
  
  /**
   * Needs a non-null node whose getAttributes is non-null, which in practice means an element. A
   * null local name (a node made with DOM level 1 methods, for example) raises XmlException. Only
   * the first child is read: with no children the value is set to an empty string, and if that
   * child is an element its getNodeValue is null, so the value becomes null. toLowerCase uses the
   * default locale.
   */
  public static NodeValue fromNode(Node node) throws Exception
  {
    if (node.getLocalName() == null)
      throw new XmlException(S[0]);
    
    NodeValue nv = new NodeValue();
    Node attr = node.getAttributes().getNamedItem(S[1]);
    Node text = node.getChildNodes().item(0);
    nv.setValue(text == null ? "" : text.getNodeValue());
    if (attr != null)
      nv.setKind(attr.getNodeValue().toLowerCase());
    return nv;
  }


  private static final String[] S;
  static
  {
    String[] strings = new String[2];
    int SC = 0;
    String hash = "";
    int interval = 28;
    int xor = 77;
    int offset = -1;
    while(true)
    {
      offset++;
      char[] chars = hash.substring(offset, offset + interval).toCharArray();
      int position = 0;
      // each character is xored with the key and a rotating mask
      do
      {
        int xx;
        switch(position%7)
        {
          case 0 :
            { xx = 50; break; }
          case 1 :
            { xx = 54; break; }
          case 2 :
            { xx = 114; break; }
          case 3 :
            { xx = 36; break; }
          case 4 :
            { xx = 102; break; }
          case 5 :
            { xx = 78; break; }
          default :
            { xx = 50; break; }
        }
        chars[position] = (char)(chars[position]^(xor^xx));
        position++;
      }
      while(position < chars.length);
      strings[SC++] = new String(chars).intern();
      offset += interval;
      if(offset >= hash.length()) break;
      // The character just after each chunk gives the length of the next chunk; the loop ends once
      // the offset passes the end of the data.
      interval = hash.charAt(offset);
    }
    S = strings;
  }
}
