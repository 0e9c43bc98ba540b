package pl.com.galmelix.xml.elements;

import java.net.URI;

/**
 * Reference to signed data with the method and value of its digest
 * (implemented by {@link PackageElement}).
 */
public interface Item
{

    URI getLink();

    Payload getImage();

    Settings2 getMedia();
}
