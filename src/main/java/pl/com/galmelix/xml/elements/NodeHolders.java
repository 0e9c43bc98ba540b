package pl.com.galmelix.xml.elements;

import pl.com.galmelix.xml.element.Base;

/**
 * The shared pool of {@link Base} under the name this package reads it by
 * ({@code NodeHolders.getPool()}).
 */
public abstract class NodeHolders extends Base
{
}
