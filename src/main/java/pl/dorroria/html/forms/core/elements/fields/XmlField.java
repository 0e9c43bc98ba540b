package pl.dorroria.html.forms.core.elements.fields;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.dorroria.html.forms.core.exceptions.ValidationException;
import pl.dorroria.html.forms.core.elements.Renderable;
import pl.talrolor.xml.schema.model.element.DomUtils;
import pl.talrolor.xml.schema.model.element.ElementContext;
import pl.talrolor.xml.schema.model.element.NodeListBuilder;
import pl.com.galmelix.xml.NodeHolder;

public class XmlField extends ElementContext implements Renderable
{
    private static final String[] stringTable;

    // decodes the string table
    static {
        String[] table = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0015';
        int position = -1;
        int key = 17;
        boolean secondPart = false;
        position++;
        String chunk = encoded.substring(position, position + chunkLength);
        while (true) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (secondPart) {
                break;
            } else {
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\u0005';
                position = -1;
                key = 104;
                secondPart = true;
            }
            position++;
            chunk = encoded.substring(position, position + chunkLength);
        }

        stringTable = table;
        labelAttribute = table[7];
        nameAttribute = table[12];
        idAttribute = table[11];
        typeName = table[14];
        valueAttribute = table[9];
    }

    public static final String nameAttribute;

    public static final String valueAttribute;

    public static final String idAttribute;

    public static final String typeName;

    public static final String labelAttribute;

    private XmlField()
    {
    }

    private XmlField(Document factory, String value, String typeName)
    {
        super(factory);
        setAttribute(stringTable[4], typeName);
        appendChild(createTextNode(value));
    }

    private XmlField(Element element, String typeName) throws ValidationException
    {
        super(element, typeName);
        String context = TokenAttribute.getContext();
        String type = getAttribute(stringTable[4]);
        int matched = type.equals(stringTable[12]) ? 1 : 0;
        if (context == null) {
            if (matched != 0) return;
            matched = type.equals(stringTable[9]) ? 1 : 0;
            if (matched != 0) return;
            matched = type.equals(stringTable[11]) ? 1 : 0;
            if (matched != 0) return;
            matched = 3;
        }

        Object[] arguments = new Object[matched];
        arguments[0] = stringTable[4];
        arguments[1] = type;
        arguments[2] = stringTable[6];
        throw new ValidationException(stringTable[0], arguments);
    }

    public static XmlField createSelect(Document factory, String typeName)
    {
        return new XmlField(factory, typeName, stringTable[10]);
    }

    public static XmlField createInput(Document factory, String typeName)
    {
        return new XmlField(factory, typeName, stringTable[12]);
    }

    public static XmlField createOption(Document factory, String typeName)
    {
        return new XmlField(factory, typeName, stringTable[11]);
    }

    public static XmlField wrap(Element element, String typeName) throws ValidationException
    {
        return new XmlField(element, typeName);
    }

    public static NodeList buildChildren(Document document, String[][] nameValuePairs)
    {
        final NodeListBuilder builder = new NodeListBuilder();
        String context = TokenAttribute.getContext();
        DomUtils.addSeparator(document, builder);
        for (int i = 0; i < nameValuePairs.length; i++)
        {
            String nameValuePairName = nameValuePairs[i][0];
            String nameValuePairValue = nameValuePairs[i][1];
            boolean assertion = nameValuePairName.equals(stringTable[2]);
            if (context == null && !assertion)
            {
                assertion = nameValuePairName.equals(stringTable[9]);
                if (!assertion) {
                    assertion = nameValuePairName.equals(stringTable[15]);
                }
            }

            if (!assertion) {
                throw new IllegalArgumentException(stringTable[16] +
                        i + stringTable[1] +
                        nameValuePairName + stringTable[13]);
            }
            builder.add((new XmlField(document, nameValuePairValue, nameValuePairName)).getElement());
            DomUtils.addSeparator(document, builder);
            if (context != null) break;
        }
        if (NodeHolder.getRootPath() == null) {
            TokenAttribute.setContext("");
        }
        return builder;
    }

    @Override
    public final String getTagName()
    {
        return stringTable[8];
    }

    public boolean isChecked()
    {
        return getAttribute(stringTable[4]).equals(stringTable[12]);
    }

    public boolean isRequired()
    {
        return getAttribute(stringTable[4]).equals(stringTable[9]);
    }

    public boolean isHidden()
    {
        return getAttribute(stringTable[5]).equals(stringTable[11]);
    }

    public String readValue()
    {
        return getText();
    }

    public Node getTextNode()
    {
        String context = TokenAttribute.getContext();
        Node node = getElement().getFirstChild();
        while (node != null)
        {
            if (context != null) break;
            if (context == null && node.getNodeType() == Node.TEXT_NODE)
            {
                return node;
            }
            node = node.getNextSibling();
        }
        return null;
    }

    @Override
    public final String getLocalName()
    {
        return stringTable[3];
    }
}
