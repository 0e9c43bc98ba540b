/*
 * Accumulates plain text for report-style output, ending lines with CR LF and offering horizontal
 * rules of hyphens in three fixed lengths, each followed by a line break.
 */
package pl.com.galmelix.szafir.util;

public class TextBuilder
{
    private final StringBuilder builder = new StringBuilder();


    /**
     * A null text is appended as the four characters null, as StringBuilder does.
     */
    public void append( final String text )
    {
        this.builder.append( text );
    }


    public void appendLine()
    {
        // CR LF is fixed rather than taken from the platform, so the text is the same on every
        // system.
        this.builder.append( "\r\n" );
    }


    public void appendLine( final String text )
    {
        this.append( text );
        this.appendLine();
    }


    public void appendHR80Line()
    {
        this.append( "--------------------------------------------------------------------------------" );
        this.appendLine();
    }


    public void appendHR120Line()
    {
        this.append( "------------------------------------------------------------------------------------------------------------------------" );
        this.appendLine();
    }


    public void appendHR160Line()
    {
        this.append( "----------------------------------------------------------------------------------------------------------------------------------------------------------------" );
        this.appendLine();
    }


    public int length()
    {
        return this.builder.length();
    }


    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return this.builder.toString();
    }
}
