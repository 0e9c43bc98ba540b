/*
 * Defines six verification-result statuses as shared instances, each holding an integer code, an
 * AWT colour for Swing and a CSS colour string, all set once in the private constructor. Other
 * code reaches them through the public constants, or turns a stored code back into one through
 * valueOf, which hands out those same objects rather than new ones. Labels are looked up from
 * resources on every getLabel call, and AbstractStatus builds toString and the coloured HTML text
 * from that label and htmlColor.
 */
package pl.com.galmelix.szafir.tasks;

import java.awt.Color;

import pl.com.galmelix.szafir.resources.ResourceManager;

public class VerificationTOSStatus extends AbstractStatus
{
    /**
     * Codes kept in the inherited type field and returned by intValue; valueOf accepts exactly
     * these six values, and -1 and -2 are the only negative ones.
     */
    private static final int INT_NONE = 0;
    private static final int INT_CORRECTLY_VERIFIED = 1;
    private static final int INT_NEGATIVELY_VERIFIED = 2;
    private static final int INT_INCOMPLETELY_VERIFIED = 3;
    private static final int INT_SKIP = -1;
    private static final int INT_ERROR = -2;
    
    

    /**
     * Because the constructor is private, these six constants are the only instances this class
     * creates.
     */
    public final static VerificationTOSStatus NONE = 
        new VerificationTOSStatus(VerificationTOSStatus.INT_NONE);
    
    public final static VerificationTOSStatus CORRECTLY_VERIFIED = 
        new VerificationTOSStatus(VerificationTOSStatus.INT_CORRECTLY_VERIFIED);
    
    public final static VerificationTOSStatus NEGATIVELY_VERIFIED = 
        new VerificationTOSStatus(VerificationTOSStatus.INT_NEGATIVELY_VERIFIED);
    
    public final static VerificationTOSStatus INCOMPLETELY_VERIFIED = 
        new VerificationTOSStatus(VerificationTOSStatus.INT_INCOMPLETELY_VERIFIED);
    
    public final static VerificationTOSStatus SKIP = 
        new VerificationTOSStatus(VerificationTOSStatus.INT_SKIP);
    
    public final static VerificationTOSStatus ERROR = 
        new VerificationTOSStatus(VerificationTOSStatus.INT_ERROR);
    
    
    
    
                
    /**
     * Prywatny konstruktor dla blokowania tworzenia obiektów klasy
     * spoza deklaracji klasy.
     * @param type
     */
    private VerificationTOSStatus( int type )
    {
        // The code is stored first because the switch below, and every later getLabel call, branch
        // on it.
        this.type = type;
        
        // Each case pairs an AWT colour with the string that toHTMLString puts into a font color
        // attribute; colour names like blue and hex values like #FFA500 both work there.
        switch( this.type )
        {
            case VerificationTOSStatus.INT_NONE:
                this.color = Color.BLUE;
                this.htmlColor = "blue";
                break;
                
            case VerificationTOSStatus.INT_CORRECTLY_VERIFIED:
                this.color = Color.GREEN;
                this.htmlColor = "#32CD32"; // W3C limegreen
                break;
                
            case VerificationTOSStatus.INT_NEGATIVELY_VERIFIED:
                this.color = Color.RED;
                this.htmlColor = "red";
                break;
                
            case VerificationTOSStatus.INT_INCOMPLETELY_VERIFIED:
                this.color = Color.ORANGE;
                this.htmlColor = "#FFA500"; // W3C orange
                break;
                
            case VerificationTOSStatus.INT_SKIP:
                this.color = Color.GRAY;
                this.htmlColor = "gray";
                break;

            case VerificationTOSStatus.INT_ERROR:
                this.color = Color.MAGENTA;
                this.htmlColor = "#FF00FF"; // W3C fuchsia
                break;
        }
    }
    
    
    /**
     * Maps an integer code back to its shared constant, e.g. valueOf(-1) returns SKIP and
     * valueOf(3) returns INCOMPLETELY_VERIFIED; any other code, such as 4, throws
     * IllegalArgumentException rather than returning null.
     */
    public static VerificationTOSStatus valueOf( int type )
    {
        VerificationTOSStatus result = null;
        
        switch( type )
        {
            case VerificationTOSStatus.INT_NONE:
                result = VerificationTOSStatus.NONE;
                break;
                
            case VerificationTOSStatus.INT_CORRECTLY_VERIFIED:
                result = VerificationTOSStatus.CORRECTLY_VERIFIED;
                break;
                
            case VerificationTOSStatus.INT_NEGATIVELY_VERIFIED:
                result = VerificationTOSStatus.NEGATIVELY_VERIFIED;
                break;
                
            case VerificationTOSStatus.INT_INCOMPLETELY_VERIFIED:
                result = VerificationTOSStatus.INCOMPLETELY_VERIFIED;
                break;
                
            case VerificationTOSStatus.INT_SKIP:
                result = VerificationTOSStatus.SKIP;
                break;
                
            case VerificationTOSStatus.INT_ERROR:
                result = VerificationTOSStatus.ERROR;
                break;
                
            default:
                throw new IllegalArgumentException("Argument 'type' is incorrect");
        }
        
        return result;
    }
    
    
    /* (non-Javadoc)
     * @see pl.com.galmelix.szafir.tasks.AbstractStatus#getLabel()
     */
    public String getLabel()
    {
        String result = null;
        
        // Each resource key equals the constant's field name, e.g. code 2 looks up
        // NEGATIVELY_VERIFIED; the lookup runs on every call, so labels are not cached in the
        // instance.
        switch( this.type )
        {
            case VerificationTOSStatus.INT_NONE:
                result = ResourceManager.getString( VerificationTOSStatus.class, "NONE" );
                break;
                
            case VerificationTOSStatus.INT_CORRECTLY_VERIFIED:
                result = ResourceManager.getString( VerificationTOSStatus.class, "CORRECTLY_VERIFIED" );
                break;
                
            case VerificationTOSStatus.INT_NEGATIVELY_VERIFIED:
                result = ResourceManager.getString( VerificationTOSStatus.class, "NEGATIVELY_VERIFIED" );
                break;
                
            case VerificationTOSStatus.INT_INCOMPLETELY_VERIFIED:
                result = ResourceManager.getString( VerificationTOSStatus.class, "INCOMPLETELY_VERIFIED" );
                break;
                
            case VerificationTOSStatus.INT_SKIP:
                result = ResourceManager.getString( VerificationTOSStatus.class, "SKIP" );
                break;
                
            case VerificationTOSStatus.INT_ERROR:
                result = ResourceManager.getString( VerificationTOSStatus.class, "ERROR" );
                break;
        }
        
        return result;
    }
    
    
    /**
     * Compares only the integer codes, so for the shared constants it agrees with identity; value
     * must be non-null because intValue() is called on it without a check.
     */
    public boolean equals(VerificationTOSStatus value)
    {
        if( this.type == value.intValue() )
        {    
            return true;
        }
        else
        {    
            return false;
        }    
    }
}
