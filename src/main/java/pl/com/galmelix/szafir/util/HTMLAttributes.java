/*
 * Shared alignment and text attribute objects, built once when the class loads so HTML output can
 * reuse them instead of creating new ones; the private constructor keeps the class from being
 * instantiated.
 */
package pl.com.galmelix.szafir.util;

import pl.com.galmelix.util.html.HTMLAlignAttributes;
import pl.com.galmelix.util.html.HTMLTextAttributes;

public class HTMLAttributes
{
    public static final HTMLAlignAttributes ALIGN_CENTER = 
        new HTMLAlignAttributes( "center" );
    public static final HTMLTextAttributes TEXT_BOLD = 
        new HTMLTextAttributes( true );
    public static final HTMLTextAttributes TEXT_ITALIC = 
        new HTMLTextAttributes( false, true );
    public static final HTMLTextAttributes TEXT_RED_BOLD_ITALIC =
        new HTMLTextAttributes( "red", true, true );
    public static final HTMLTextAttributes TEXT_BLUE_BOLD_ITALIC =
        new HTMLTextAttributes( "blue", true, true );


    private HTMLAttributes()
    {
        super();
    }

}
