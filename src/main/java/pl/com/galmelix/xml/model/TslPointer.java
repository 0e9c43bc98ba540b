/*
 * Reads a pointer to another trusted list. parse keeps the node and walks its direct children by
 * local name. It takes the location as text, turns each element under the identities container
 * into an ItemNode, and turns each element under the additional information container into an
 * AdditionalInfo. getItems exposes the identities, which is how callers that hold only an Item2
 * reach them.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Pointer to another trusted list (ETSI TS 119 612 OtherTSLPointer): the list's location,
 * the digital identities of its signers and additional information (territory, MIME type).
 */
public class TslPointer extends NodeHolder implements Item2 {

    /** element names of ETSI TS 119 612 */
    private static final String IDENTITIES = "ServiceDigitalIdentities";
    private static final String LOCATION = "TSLLocation";
    private static final String ADDITIONAL_INFORMATION = "AdditionalInformation";

    /**
     * Stays null when no location child is present.
     */
    private String location;
    private ArrayList<ItemNode> identities = new ArrayList<ItemNode>();
    private ArrayList<AdditionalInfo> additionalInfo = new ArrayList<AdditionalInfo>();

    public String getLocation() {
        return location;
    }

    public ArrayList<ItemNode> getItems() {
        return identities;
    }

    public ArrayList<AdditionalInfo> getAdditionalInfo() {
        return additionalInfo;
    }

    public static TslPointer parse(Node node) throws Exception {
        TslPointer pointer = new TslPointer();
        pointer.setNode(node);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            String localName = child.getLocalName();
            if (LOCATION.equals(localName)) {
                // getTextContent joins all descendant text, so whitespace around the address is
                // kept as written.
                pointer.location = child.getTextContent();
            } else if (IDENTITIES.equals(localName)) {
                NodeList identities = child.getChildNodes();
                for (int j = 0; j < identities.getLength(); j++) {
                    // Only element children count; whitespace text nodes inside the container are
                    // skipped.
                    if (identities.item(j).getLocalName() != null) {
                        // A repeated container appends to the same list rather than replacing it.
                        // Exceptions from ItemNode.parse propagate.
                        pointer.identities.add(ItemNode.parse(identities.item(j)));
                    }
                }
            } else if (ADDITIONAL_INFORMATION.equals(localName)) {
                NodeList infos = child.getChildNodes();
                for (int j = 0; j < infos.getLength(); j++) {
                    if (infos.item(j).getLocalName() != null) {
                        pointer.additionalInfo.add(AdditionalInfo.parse(infos.item(j)));
                    }
                }
            }
        }
        return pointer;
    }
}
