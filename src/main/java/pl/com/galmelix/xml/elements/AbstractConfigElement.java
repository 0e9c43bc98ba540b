/*
 * Holds three optional parts of a configuration node (a Config, a Declaration and an AAList) as
 * plain get/set pairs on top of NodeHolder's node data.
 */
package pl.com.galmelix.xml.elements;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.element.AAList;

public  abstract class AbstractConfigElement extends NodeHolder
{
    /**
     * All three start as null; a subclass that overrides every accessor, as ConfigElement does,
     * bypasses these fields entirely.
     */
    protected  Config settings = null;
    protected  Declaration options = null;
    protected  AAList handler = null;
    public Declaration getOptions ()
    {
        return options;
    }

    public void setOptions (Declaration options)
    {
        this.options = options;
    }
    public AAList getHandler ()
    {
        return handler;
    }
    public void setHandler (AAList handler)
    {
        this.handler = handler;
    }
    public Config getSettings ()
    {
        return settings;
    }
    public void setSettings (Config settings)
    {
        this.settings = settings;
    }
}
