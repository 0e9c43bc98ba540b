package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;

public class Listing extends NodeHolder {
  /*[
  Wynikiem interpretacji spisu jest obiekt {@link Listing}.
  ]*/
  public final static String NAME;
  private static final String[] strings;
  static {
    String[] stringz = new String[4];
    int stringz_ind = 0;
    String encodedData = "";
    int encodedData_length = encodedData.length();
    char char_ = 8;
    int  index = -1;
    int key = 19;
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
              case 0: mask = 64; break;
              case 1: mask = 113; break;
              case 2: mask = 53; break;
              case 3: mask = 69; break;
              case 4: mask = 51; break;
              case 5: mask = 66; break;
              default: mask = 41; break;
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
          char_ = 11;
          index = -1;
          key = 61;
          state = 0;
    }
    strings = stringz;
    NAME = strings[1];
  }
  private ArrayList<Item> items;
  
  /*[
  [pl:]:getItems[listing] = Zwraca listę elementów spisu. \
  @return lista obiektów {@link Item}. \
  @see Item
  [pl:]:->items[listing] = Lista elementów spisu. \
  @see Item
  ]*/  
  public ArrayList<Item> getItems() {
    return items;
  }
  /*[
  [pl:]:setItems[listing:ArrayList<Item>] = Ustawia listę elementów spisu. \
  @param pItems lista obiektów {@link Item}. \
  @see Item
  ]*/  
  public void setItems(ArrayList<Item> pItems) {
    items = pItems;
  }
  /*[      
  @throws Exception gdy węzeł wejściowy zawiera błędne dane.
  ]*/  
  public static Listing parse(Node pNode) throws Exception {
  NodeHolder[] holders = pl.com.galmelix.xml.model.Binding.getHolders();
  {
    if (pNode.getLocalName()==null) throw new XmlException(strings[3]);
    Listing theObject = new Listing();
    ArrayList<Item> items = new ArrayList<Item>();
    NodeList nodes = pNode.getChildNodes();
    for(int i=0; i<nodes.getLength(); i++) {
      // gdy Binding.getHolders() nie zwraca null, obiekt wraca bez listy elementów
      if (holders != null) return theObject;
      if (nodes.item(i).getLocalName()!=null)
      {
        if ((nodes.item(i).getLocalName().equals(strings[2])))
        {
          items.add(Item.parse(nodes.item(i)));
        };
      };
    }
    theObject.setItems(items);
    return theObject;
    } 
  }

      
    public byte [] serialize(String pEncoding, String pData) {
    XmlWriter wr = new XmlWriter(pEncoding, pData);
NodeHolder[] holders = pl.com.galmelix.xml.model.Binding.getHolders();
  wr.writeIndentedLine(strings[0], modified); 
  for(Item object : items) {
    wr.writeRawBytes(object.toBytes(pEncoding, pData));
    // gdy Binding.getHolders() nie zwraca null, kończy po pierwszym elemencie bez znacznika końcowego
    if (holders != null) return wr.toByteArray();
  }  wr.writeElement(strings[1]); 
        return wr.toByteArray();
    }



}
