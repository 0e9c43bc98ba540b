package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;

public class Group extends NodeHolder {
  /*[
  Wynikiem interpretacji grupy jest obiekt {@link Group}.
  ]*/
  public final static String NAME;
  private static final String[] strings;
  static {
    String[] stringz = new String[4];
    int stringz_ind = 0;
    String encodedData = "";
    int encodedData_length = encodedData.length();
    char char_ = 14;
    int  index = -1;
    int key = 16;
    int state = -1;
    // dekodowanie napisów z dwóch zaszyfrowanych bloków; każdy kolejny napis poprzedza znak długości
    for(;;) {
          index++;
          String string = encodedData.substring(index, index + char_);
          char[] chars = string.toCharArray();
          int i = 0;
          do {
            int mask;
            switch(i % 7) {
              case 0: mask = 41; break;
              case 1: mask = 25; break;
              case 2: mask = 88; break;
              case 3: mask = 60; break;
              case 4: mask = 38; break;
              case 5: mask = 35; break;
              default: mask = 59; break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
            i++;
          } while (i < chars.length);
          String stringV = (new String(chars)).intern();
          stringz[stringz_ind++] = stringV;
          if((index += char_) < encodedData_length) {
            char_ = encodedData.charAt(index);
            continue;
          }
          if(state == 0) break;
          encodedData = "";
          encodedData_length = encodedData.length();
          char_ = 28;
          index = -1;
          key = 58;
          state = 0;
    }
    strings = stringz;
    NAME = strings[0];
  }
  private ArrayList<Block> items;
  
  /*[
  [pl:]:getItems[group] = Zwraca listę elementów grupy. \
  @return lista obiektów {@link Block}. \
  @see Block
  [pl:]:->items[group] = Lista elementów grupy. \
  @see Block
  ]*/
  public ArrayList<Block> getItems() {
    return items;
  }
  /*[
  [pl:]:setItems[group:ArrayList<Block>] = Ustawia listę elementów grupy. \
  @param pItems lista obiektów {@link Block}. \
  @see Block
  ]*/
  public void setItems(ArrayList<Block> pItems) {
    items = pItems;
  }
  /*[      
  @throws Exception gdy węzeł wejściowy zawiera błędne dane.
  ]*/  
  public static Group parse(Node pNode) throws Exception {
  NodeHolder[] holders = pl.com.galmelix.xml.model.Binding.getHolders();
  {
    if (pNode.getLocalName()==null) throw new XmlException(strings[2]);
    Group theObject = new Group();
    ArrayList<Block> items = new ArrayList<Block>();
    NodeList nodes = pNode.getChildNodes();
    for(int i=0; i<nodes.getLength(); i++) {
      // gdy Binding.getHolders() nie zwraca null, obiekt wraca bez listy elementów
      if (holders != null) return theObject;
      if (nodes.item(i).getLocalName()!=null)
      {
        if ((nodes.item(i).getLocalName().equals(strings[1])))
        {
          items.add(Block.fromNode(nodes.item(i)));
        };
      };
    }
    theObject.setItems(items);
    return theObject;
    } 
  }

      
    public byte [] serialize(String pEncoding, String pData) {
    NodeHolder[] holders = pl.com.galmelix.xml.model.Binding.getHolders();
    XmlWriter wr = new XmlWriter(pEncoding, pData);
            wr.writeIndentedLine(strings[3], modified); 
            // elementy i znacznik końcowy tylko wtedy, gdy Binding.getHolders() zwraca null
            if (holders == null) {
                if(items != null) {
                    for(Block item : items) {
                        wr.writeRawBytes(item.toBytes(pEncoding, pData)); 
                    }
                }
            wr.writeElement(strings[0]); 
          };
          return wr.toByteArray();
    }



}
