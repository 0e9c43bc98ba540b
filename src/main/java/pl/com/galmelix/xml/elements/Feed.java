package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.XmlException;

/**
 * List of references to signed data ({@link PackageElement} items).
 */
public class Feed extends ElementCollection<PackageElement> {

    public Feed() {
        super(new PackageElement());
    }

    public java.util.List<PackageElement> getItems() {
        return items;
    }

    public static Feed parse(Node node, int position) throws XmlException {
        Feed feed = new Feed();
        feed.setNode(node);
        feed.setPosition(position);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getLocalName() != null) {
                feed.add(PackageElement.parse(children.item(i), position));
            }
        }
        return feed;
    }
}
