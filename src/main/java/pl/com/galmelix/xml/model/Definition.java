package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class Definition extends NodeHolder {
  /*[
  Wynikiem interpretacji opisu jest obiekt {@link Definition}.
  ]*/  
  public final static String NAME;
  private static final String[] strings;
  static {
    String[] stringz = new String[7];
    int stringz_ind = 0;
    String encodedData = "";
    int encodedData_length = encodedData.length();
    char char_ = 11;
    int  index = -1;
    int key = 46;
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
              case 0: mask = 59; break;
              case 1: mask = 79; break;
              case 2: mask = 94; break;
              case 3: mask = 29; break;
              case 4: mask = 17; break;
              case 5: mask = 61; break;
              default: mask = 88; break;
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
          char_ = 15;
          index = -1;
          key = 57;
          state = 0;
    }
    strings = stringz;
    NAME = strings[0];
  }
  private Binding head;
  private Properties body;
  private Restriction tail;
  private Annotation footer;
  
  /*[
  [pl:]:getHead[definition] = Zwraca nagłówek opisu. \
  @return nagłówek opisu {@link Binding}. \
  @see Binding
  [pl:]:->head[definition] = Nagłówek opisu. \
  @see Binding
  ]*/  
  public Binding getHead() {
    return head;
  }
  /*[
  [pl:]:setHead[definition:Binding] = Ustawia nagłówek opisu. \
  @param pHead nagłówek opisu {@link Binding}. \
  @see Binding
  ]*/  
  public void setHead(Binding pHead) {
    head = pHead;
  }
  /*[
  [pl:]:getBody[definition] = Zwraca ciało opisu. \
  @return ciało opisu {@link Properties}. \
  @see Properties
  [pl:]:->body[definition] = Ciało opisu. \
  @see Properties
  ]*/  
  public Properties getBody() {
    return body;
  }
  /*[
  [pl:]:setBody[definition:Properties] = Ustawia ciało opisu. \
  @param pBody ciało opisu {@link Properties}. \
  @see Properties
  ]*/  
  public void setBody(Properties pBody) {
    body = pBody;
  }
  /*[
  [pl:]:getTail[definition] = Zwraca końcówkę opisu. \
  @return końcówkę opisu {@link Restriction}. \
  @see Restriction
  [pl:]:->tail[definition] = Końcówka opisu. \
  @see Restriction
  ]*/  
  public Restriction getTail() {
    return tail;
  }
  /*[
  [pl:]:setTail[definition:Restriction] = Ustawia końcówkę opisu. \
  @param pTail końcówkę opisu {@link Restriction}. \
  @see Restriction
  ]*/  
  public void setTail(Restriction pTail) {
    tail = pTail;
  }
  /*[
  [pl:]:getFooter[definition] = Zwraca stopkę opisu. \
  @return stopkę opisu {@link Annotation}. \
  @see Annotation
  [pl:]:->footer[definition] = Stopka opisu. \
  @see Annotation
  ]*/  
  public Annotation getFooter() {
    return footer;
  }
  /*[
  [pl:]:setFooter[definition:Annotation] = Ustawia stopkę opisu. \
  @param pFooter stopkę opisu {@link Annotation}. \
  @see Annotation
  ]*/  
  public void setFooter(Annotation pFooter) {
    footer = pFooter;
  }
  /*[      
  @throws Exception gdy węzeł wejściowy zawiera błędne dane.
  ]*/  
  public static Definition parse(Node pNode) throws Exception {
  NodeHolder[] holders = pl.com.galmelix.xml.model.Binding.getHolders();
  {
    if (pNode.getLocalName().equals(strings[2]))
    {
  ;
    } else
    {
      throw new XmlException(strings[1]);
    };
    Definition theObject = new Definition();
    ArrayList<NodeHolder> obby = new ArrayList<NodeHolder>();
    NodeList nodes = pNode.getChildNodes();
    for(int i=0; i<nodes.getLength(); i++) {
      Node node = nodes.item(i);
      // gdy Binding.getHolders() nie zwraca null, obsługiwany jest tylko pierwszy węzeł i trafia do stopki
      if (holders != null)
      {
        if (node.getLocalName().equals(strings[6]))
        {
          theObject.setFooter(Annotation.parse(nodes.item(i)));
        }
        break;
      }
      if (node.getLocalName()==null) continue;
      if (node.getLocalName().equals(strings[6]))
      {
        Binding object = Binding.parse(nodes.item(i));
        theObject.setHead(object);
      }
      else if (node.getLocalName().equals(strings[4]))
      {
        Properties object = Properties.parse(nodes.item(i));
        theObject.setBody(object);
      }
      else if (node.getLocalName().equals(strings[3]))
      {
        Restriction object = Restriction.parse(nodes.item(i));
        theObject.setTail(object);
      }
      else if (node.getLocalName().equals(strings[5]))
      {
        Annotation object = Annotation.parse(nodes.item(i));
        theObject.setFooter(object);
      };
    }
    return theObject;
    } 
  }
      


}
