/*
 * Reads a trusted list root. parse keeps the node and walks its direct children, handing the
 * scheme information child to NewLayout.parse and the provider list child to SectionList2.parse,
 * and it ignores all other children.
 */
package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Trusted list (ETSI TS 119 612 TrustServiceStatusList): the scheme information
 * and the list of trust service providers.
 */
public class TrustStatusList extends NodeHolder {

    /** element names of ETSI TS 119 612 */
    private static final String SCHEME_INFORMATION = "SchemeInformation";
    private static final String PROVIDER_LIST = "TrustServiceProviderList";

    private NewLayout schemeInformation;
    private SectionList2 providerList;

    public NewLayout getSchemeInformation() {
        return schemeInformation;
    }

    public SectionList2 getProviderList() {
        return providerList;
    }

    public static TrustStatusList parse(Node node) throws Exception {
        TrustStatusList list = new TrustStatusList();
        list.setNode(node);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // With the constant on the left, a node with a null local name simply fails to match.
            // A repeated element overwrites the earlier result, and a missing one leaves its field
            // null.
            if (SCHEME_INFORMATION.equals(child.getLocalName())) {
                // Exceptions from either nested parser propagate out of this method unchanged.
                list.schemeInformation = NewLayout.parse(child);
            } else if (PROVIDER_LIST.equals(child.getLocalName())) {
                list.providerList = SectionList2.parse(child);
            }
        }
        return list;
    }
}
