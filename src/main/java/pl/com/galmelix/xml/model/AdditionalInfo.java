package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;

/**
 * One item of the additional information of a trusted-list pointer (ETSI TS 119 612
 * OtherInformation): the scheme territory or the MIME type of the list.
 */
public class AdditionalInfo extends NodeHolder {

    /** element names of ETSI TS 119 612 */
    private static final String TERRITORY = "SchemeTerritory";
    private static final String MIME_TYPE = "MimeType";

    private TerritoryValue territory;
    private Binding type;

    public TerritoryValue getTerritory() {
        return territory;
    }

    public Binding getType() {
        return type;
    }

    public static AdditionalInfo parse(Node node) {
        AdditionalInfo info = new AdditionalInfo();
        info.setNode(node);
        NodeList children = node.getChildNodes();
        // Only SchemeTerritory and MimeType children are read, and all other nodes are skipped. If
        // one appears twice, the last one wins. If one is absent, its getter returns null.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (TERRITORY.equals(child.getLocalName())) {
                info.territory = TerritoryValue.parse(child);
            } else if (MIME_TYPE.equals(child.getLocalName())) {
                info.type = Binding.parse(child);
            }
        }
        return info;
    }
}
