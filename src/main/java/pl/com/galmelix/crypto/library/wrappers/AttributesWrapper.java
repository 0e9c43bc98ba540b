package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;

/**
 * One attribute of a signer or time-stamp, as the attribute dialog lists it: its name, its
 * value in short and in full.
 */
public class AttributesWrapper implements Serializable
{
    /**
     * The UIDs are fixed so that stored serialized forms stay readable. Changing a field's type
     * breaks them.
     */
    private static final long serialVersionUID = -4405313700846329916L;

    private String name;

    private String value;

    private String extraValue;

    public AttributesWrapper(String name, String value, String extraValue)
    {
        // All values are stored as given, and null is allowed. There are no setters, so the values
        // never change after construction.
        this.name = name;
        this.value = value;
        this.extraValue = extraValue;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public String getExtraValue()
    {
        return extraValue;
    }
}
