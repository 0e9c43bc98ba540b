package pl.com.galmelix.xml.elements;

import pl.com.galmelix.xml.ElementCollection;

/**
 * List of references to signed data ({@link PackageElement} items).
 */
public abstract class Feed extends ElementCollection<PackageElement>
{

    public Feed()
    {
        // A fresh PackageElement is handed to the base collection, which holds PackageElement
        // items.
        super(new PackageElement());
    }
}
