package pl.com.galmelix.szafir.tasks;

import java.awt.Color;
import java.io.Serializable;

/**
 * Base for fixed status constants: subclasses set type, color and htmlColor once in their
 * constructor. The defaults -1 and null stay if a subclass leaves them unset.
 */
public abstract class AbstractStatus implements Serializable
{
    protected int type = -1;
    protected Color color = null;
    protected String htmlColor = null;
    

    protected AbstractStatus()
    {
    }
    
    
    /**
     * Zwraca nazwę statusu.
     * @return nazwa statusu.
     */
    public abstract String getLabel(); 
    
    
    /**
     * Zwraca kolor statusu.
     * @return kolor statusu.
     */
    public Color getColor()
    {
        return this.color;
    }

    
    /**
     * Zwraca tekstowy kod koloru stuatusu w formacie HTML.
     * @return kod koloru
     */
    public String getHTMLColor()
    {
        return this.htmlColor;
    }
    
    
    /**
     * Zwraca kod statusu;
     * @return kod statusu
     */
    public int intValue()
    {
        return this.type;
    }
    
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return this.getLabel();
    }
    

    /**
     * Zwraca status w postaci sformatowanego kolorowanego tekstu dla formatu HTML.
     * @return status w formacie HTML
     */
    public String toHTMLString()
    {
        // The label is inserted without escaping, so a label containing markup characters changes
        // the resulting HTML.
        StringBuilder sb = new StringBuilder();
        
        sb.append("<font color='").append( this.getHTMLColor() ).append("'>");
        sb.append( this.getLabel() );
        sb.append("</font>");
        
        return sb.toString();
    }
    
    
}
