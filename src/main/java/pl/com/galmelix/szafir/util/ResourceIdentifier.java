/*
 * Describes a local directory, a local file or a URI resource as a path ending in '/', an optional
 * name and, for URIs only, an optional fragment after '#'. Factories and toResource build
 * instances either from separate parts or by splitting one absolute path through setAbsolutePath,
 * setPath and setNameAndFragment, which store forward slashes. The path getters turn those back
 * into the platform separator, and toString, equals and hashCode all rest on the rendered absolute
 * path plus fragment. toURI and toFile convert to java.net and java.io types, while the readonly
 * flag is only stored and read back here.
 */
package pl.com.galmelix.szafir.util;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

import pl.com.galmelix.util.OSHelper;
import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.StringUtil;

public final class ResourceIdentifier implements Serializable
{
    private static final long serialVersionUID = 3746858186913376542L;

    /**
     * Type codes; both private constructors check the code against the range from TYPE_DIRECTORY
     * to TYPE_URI before storing it.
     */
    private static final int TYPE_DIRECTORY = 0;
    private static final int TYPE_FILE = 1;
    private static final int TYPE_URI = 2;


    /**
     * Once set, path holds forward slashes and a trailing '/'; name and fragment may be null, as
     * for a bare drive or root path with no segment after it.
     */
    private int type = -1;
    private String path = null;
    private String name = null;
    private String fragment = null;
    private boolean readonly = false;


    /**
     * Parts constructor: path and name must be non-empty and fragment may be null; only the path
     * is normalised, so a '#' inside name is not split off here.
     */
    private ResourceIdentifier( final int type, final String path,
                                final String name, final String fragment )
    {
        super();

        ParameterValidator.assertRange( "type", type,
                                        ResourceIdentifier.TYPE_DIRECTORY,
                                        ResourceIdentifier.TYPE_URI );
        ParameterValidator.assertNotEmpty( "path", path );
        ParameterValidator.assertNotEmpty( "name", name );

        this.type = type;
        this.setPath( path );
        this.setName( name );
        this.setFragment( fragment );
    }


    /**
     * type is assigned before setAbsolutePath because setNameAndFragment reads it to decide
     * whether '#' starts a fragment.
     */
    private ResourceIdentifier( final int type, final String absolutePath )
    {
        super();

        ParameterValidator.assertRange( "type", type,
                                        ResourceIdentifier.TYPE_DIRECTORY,
                                        ResourceIdentifier.TYPE_URI );

        this.type = type;
        this.setAbsolutePath( absolutePath );
    }


    /**
     * Copies every stored part but always resets readonly to false; clone builds its result this
     * way.
     */
    public ResourceIdentifier( final ResourceIdentifier ri )
    {
        super();

        ParameterValidator.assertNotNull( "ri", ri );

        this.type = ri.type;
        this.path = ri.path;
        this.name = ri.name;
        this.fragment = ri.fragment;
        this.readonly = false;
    }


    public static ResourceIdentifier getDirectory( final String absolutePath )
    {
        return new ResourceIdentifier( ResourceIdentifier.TYPE_DIRECTORY,
                                       absolutePath );
    }


    public static ResourceIdentifier getFile( final String absolutePath )
    {
        return new ResourceIdentifier( ResourceIdentifier.TYPE_FILE,
                                       absolutePath );
    }


    public static ResourceIdentifier getFile( final String path,
                                              final String name )
    {
        ParameterValidator.assertNotEmpty( "path", path );
        ParameterValidator.assertNotEmpty( "name", name );

        return new ResourceIdentifier( ResourceIdentifier.TYPE_FILE, path, name,
                                       null );
    }


    public static ResourceIdentifier getURI( final String absolutePath )
    {
        return new ResourceIdentifier( ResourceIdentifier.TYPE_URI,
                                       absolutePath );
    }


    public static ResourceIdentifier getURI( final String path,
                                             final String name )
    {
        ParameterValidator.assertNotEmpty( "path", path );
        ParameterValidator.assertNotEmpty( "name", name );

        return new ResourceIdentifier( ResourceIdentifier.TYPE_URI, path, name,
                                       null );
    }


    public static ResourceIdentifier getURI( final String path,
                                             final String name,
                                             final String fragment )
    {
        ParameterValidator.assertNotEmpty( "path", path );
        ParameterValidator.assertNotEmpty( "name", name );
        ParameterValidator.assertNotEmpty( "fragment", fragment );

        return new ResourceIdentifier( ResourceIdentifier.TYPE_URI, path, name,
                                       fragment );
    }


    /**
     * isDirectory checks the file system, so a path that does not exist yet becomes a file
     * resource.
     */
    public static ResourceIdentifier toResource( final File file )
    {
        ParameterValidator.assertNotNull( "file", file );

        if ( file.isDirectory() )
        {
            return ResourceIdentifier.getDirectory( file.getAbsolutePath() );
        }
        else
        {
            return ResourceIdentifier.getFile( file.getAbsolutePath() );
        }
    }


    public static ResourceIdentifier toResource( final URI uri )
    {
        ParameterValidator.assertNotNull( "uri", uri );
        ParameterValidator.assertNotNull( "uri.getPath()", uri.getPath() );

        String s;

        // '^file:///f:/Pomysly/Commons-Licence.txt'
        if ( uri.getHost() == null )
        {
            s = uri.getPath();

            if ( OSHelper.isWindows() )
            {
                while ( s.startsWith( "/" ) )
                    s = s.substring( 1 );
            }
        }

        // '^file://localhost/f:/Pomysly/Commons-Licence.txt'
        else
        {
            s = uri.getSchemeSpecificPart();
        }

        // A non-empty fragment is re-attached after '#' so that setNameAndFragment splits it off
        // again; either way the result has TYPE_URI, even for file: URIs.
        if ( uri.getFragment() != null && uri.getFragment().length() > 0 )
        {
            return ResourceIdentifier.getURI( new StringBuilder().append( s ).append( "#" ).append(
                                                            uri.getFragment() ).toString() );
        }
        else
        {
            return ResourceIdentifier.getURI( s );
        }
    }


    public int getType()
    {
        return this.type;
    }

    
    /**
     * Zwraca pełną nazwę (ścieżkę) zasobu. W przypadku lokalnego zasobu jej
     * separatory są na stałe zamieniane na aktualne dla systemu operacyjnego,
     * na którym jest uruchamiana funkcja metody.
     * 
     * @return
     */
    public String getAbsolutePath()
    {
        // The stored path already ends in '/', so joining needs no extra separator: path c:/a/ and
        // name b.txt give c:/a/b.txt, shown as c:\a\b.txt on Windows; the fragment is left to
        // toString.
        String result;
        
        if ( this.name != null )
            result = new StringBuilder().append( this.getPath() ).append(
                                            this.name ).toString();
        else
            result = this.getPath();
        
        // Directories always end in a separator: a directory with path c:/a/ and name b becomes
        // c:/a/b/.
        if ( this.isDirectory() && 
                result.endsWith( "/" ) == false && 
                result.endsWith( "\\" ) == false )
            result = new StringBuilder().append( result ).append( "/" ).toString();
        
        // Separator conversion comes last so the check above can accept either slash.
        if ( File.separatorChar != '/' )
            result = result.replace( '/', File.separatorChar );

        return result;
    }


    /**
     * Zwraca ścieżkę zasobu. W przypadku lokalnego zasobu jej separatory są na
     * stałe zamieniane na aktualne dla systemu operacyjnego, na którym jest
     * uruchamiana funkcja metody.
     * 
     * @return
     */
    public String getPath()
    {
        // path is never null once constructed, since every constructor either sets it through
        // setPath or copies it from another instance.
        String result = this.path;

        if ( File.separatorChar != '/' )
            result = result.replace( '/', File.separatorChar );

        return result;
    }


    public String getName()
    {
        return this.name;
    }


    /**
     * 
     * @return fragment
     */
    public String getFragment()
    {
        return this.fragment;
    }


    public String getNameAndFragment()
    {
        // An empty fragment counts as absent here, giving just the name.
        if ( this.fragment != null && this.fragment.length() > 0 )
            return new StringBuilder().append( this.name ).append( "#" ).append(
                                            this.fragment ).toString();
        else
            return this.name;
    }


    public ResourceIdentifier getParent()
    {
        // The parent is always a directory built from the stored path: c:/a/b.txt gives path c:/
        // and name a, while a resource with no name returns null.
        if ( this.name != null )
            return ResourceIdentifier.getDirectory( this.getPath() );

        else
            return null;
    }


    /**
     * Ustawia pełną ścieżkę zasobu, rozdzielając ją na ścieżkę oraz nazwę
     * (i fragment).
     * 
     * @param absolutePath
     */
    public void setAbsolutePath( String absolutePath )
    {
        ParameterValidator.assertNotEmpty( "absolutePath", absolutePath );

        // Backslashes become '/' first, so Windows paths split on the same character as others.
        absolutePath = absolutePath.replace( '\\', '/' );
        // Strips one trailing slash so that a directory's last segment becomes its name. A single
        // '/' is kept as the path.
        if ( absolutePath.length() > 1 && absolutePath.charAt( absolutePath.length() - 1 ) == '/' )
            absolutePath = absolutePath.substring( 0, absolutePath.length() - 1 );

        // Because of idx > 0, a separator at position 0, or none at all, keeps the whole string as
        // the path with no name: /etc becomes path /etc/, while c:/a/b.txt becomes path c:/a/ with
        // name b.txt.
        final int idx = absolutePath.lastIndexOf( "/" );
        if ( idx > 0 )
        {
            this.setPath( absolutePath.substring( 0, idx ) );
            final String nameAndFragment = absolutePath.substring( idx + 1 );
            this.setNameAndFragment( nameAndFragment );
        }
        else
        {
            this.setPath( absolutePath );
            this.setNameAndFragment( null );
        }
    }


    /**
     * Appending '/' when missing, e.g. turning c:\a into c:/a/, is what lets getAbsolutePath join
     * path and name directly.
     */
    public void setPath( String path )
    {
        ParameterValidator.assertNotEmpty( "path", path );

        path = path.replace( '\\', '/' );
        if ( path.endsWith( "/" ) == false )
            path = new StringBuilder().append( path ).append( "/" ).toString();

        this.path = path;
    }


    public void setName( final String name )
    {
        this.name = name;
    }


    public void setFragment( final String fragment )
    {
        this.fragment = fragment;
    }


    /**
     * Only URI resources split on '#', and only when it is past position 0; the last '#' wins, so
     * doc.xml#a#b gives name doc.xml#a and fragment b, while #x stays whole as the name.
     */
    public void setNameAndFragment( final String nameAndFragment )
    {
        if ( StringUtil.isEmpty( nameAndFragment ) )
        {
            this.setName( null );
            this.setFragment( null );
        }
        else if ( this.type == ResourceIdentifier.TYPE_URI
                        && nameAndFragment.indexOf( "#" ) > 0 )
        {
            this.setName( nameAndFragment.substring( 0,
                                                     nameAndFragment.lastIndexOf( "#" ) ) );
            this.setFragment( nameAndFragment.substring( nameAndFragment.lastIndexOf( "#" ) + 1 ) );
        }
        else
        {
            this.setName( nameAndFragment );
            this.setFragment( null );
        }
    }


    public boolean isDirectory()
    {
        if ( this.type == ResourceIdentifier.TYPE_DIRECTORY )
            return true;
        else
            return false;
    }


    public boolean isFile()
    {
        if ( this.type == ResourceIdentifier.TYPE_FILE )
            return true;
        else
            return false;
    }


    public boolean isURI()
    {
        if ( this.type == ResourceIdentifier.TYPE_URI )
            return true;
        else
            return false;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Unlike getNameAndFragment, any non-null fragment is appended here, and equals and
        // hashCode rely on this exact string.
        String result = this.getAbsolutePath();

        // Jeśli URI ma wskazanie, to dodaj jego na koniec linku
        if ( this.fragment != null )
            result = new StringBuilder().append( result ).append( "#" ).append(
                                            this.fragment ).toString();

        return result;
    }


    /**
     * Equality is by rendered string, so the same location with different separators or fragment
     * placement compares equal. hashCode is derived from the same string.
     */
    public boolean equals( final Object obj )
    {
        if ( obj == null || obj instanceof ResourceIdentifier == false )
            return false;
        else
        {
            final ResourceIdentifier ri = (ResourceIdentifier) obj;
            return this.toString().equals( ri.toString() );
        }
    }


    public int hashCode()
    {
        return this.toString().hashCode();
    }


    public Object clone()
    {
        return new ResourceIdentifier( this );
    }


    /**
     * Zwraca obiekt klasy URI dla nazwy bieżącego zasobu.
     * 
     * @return obiekt klasy <code>URI</code>
     */
    public URI toURI()
    {
        try
        {
            String temp = this.getAbsolutePath();
            // getAbsolutePath returns platform separators, so they are turned back into '/' for
            // the URI path.
            temp = temp.replace( '\\', '/' );

            // obsługa UNC-ścieżek dla Windows
            if ( temp.startsWith( "//" ) )
                temp = new StringBuilder().append( "\\\\" ).append(
                                                temp.substring( 2 ) ).toString();

            // On Windows a '/' is prefixed, so c:/a.txt becomes the absolute URI path /c:/a.txt
            // with no host.
            if ( OSHelper.isWindows() )
            {
                // Zmiana dysku jest prawidłowa
                // file:///f:/Pomysly/Commons-Licence.txt
                // a nie
                // file://localhost/f:/Pomysly/Commons-Licence.txt
                temp = new StringBuilder().append( "/" ).append( temp ).toString();
            }

            // The four-argument constructor quotes illegal characters such as spaces; a path not
            // starting with '/' makes it throw URISyntaxException, which is rethrown as
            // IllegalArgumentException with only the message.
            return new URI( "file", null, temp, this.fragment );
        }
        catch ( final URISyntaxException ex )
        {
            throw new IllegalArgumentException( ex.getMessage() );
        }
    }


    /**
     * Zwraca obiekt klasy File dla aktualnego zasobu.
     * 
     * @return obiekt File
     */
    public File toFile()
    {
        // Built from getAbsolutePath, so any fragment is dropped.
        return new File( this.getAbsolutePath() );
    }


    /**
     * @return the readonly
     */
    public boolean isReadonly()
    {
        return this.readonly;
    }


    /**
     * @param readonly the readonly to set
     */
    public void setReadonly( final boolean readonly )
    {
        this.readonly = readonly;
    }
}
