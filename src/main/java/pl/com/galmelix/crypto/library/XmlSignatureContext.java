package pl.com.galmelix.crypto.library;

/**
 * Canonicalization methods of XML signatures. {@link #toString()} gives the algorithm URI.
 */
public enum XmlSignatureContext {
    C14N_OMMIT_COMMENTS("http://www.w3.org/TR/2001/REC-xml-c14n-20010315"),
    C14N_WITH_COMMENTS("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"),
    C14N_EXC_OMMIT_COMMENTS("http://www.w3.org/2001/10/xml-exc-c14n#"),
    C14N_EXC_WITH_COMMENTS("http://www.w3.org/2001/10/xml-exc-c14n#WithComments"),
    C14N11_OMMIT_COMMENTS("http://www.w3.org/2006/12/xml-c14n11"),
    C14N11_WITH_COMMENTS("http://www.w3.org/2006/12/xml-c14n11#WithComments");

    private final String uri;

    private XmlSignatureContext(String uri) {
        this.uri = uri;
    }

    /**
     * @param value the algorithm URI, or the name of a constant
     * @return the method, or null when none matches
     */
    public static XmlSignatureContext fromString(String value) {
        if (value == null) {
            return null;
        }
        // Surrounding whitespace is ignored. The match is exact and case-sensitive, so a URI with
        // #WithComments never matches the constant without comments.
        String trimmed = value.trim();
        for (XmlSignatureContext context : values()) {
            // Either the algorithm URI or the constant's name is accepted.
            if (context.uri.equals(trimmed) || context.name().equals(trimmed)) {
                return context;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return uri;
    }
}
