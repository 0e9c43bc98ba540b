/*
 * Deletes files under a folder, optionally recursing into subfolders and removing those left
 * empty, with an optional regular expression matched against lower-cased file names. A single
 * lazily created instance comes from getInstance, and both clear methods are synchronized on it,
 * so clean-ups made through it run one at a time. No failure leaves clear: each Throwable is
 * printed and the boolean results of File.delete are discarded, so callers cannot tell what stayed
 * behind.
 */
package pl.com.galmelix.szafir.util;

import java.io.File;
import java.io.FileFilter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FolderCleanerManager
{
    private static FolderCleanerManager instance = null;


    /**
     * Prywatny konstruktor, aby zablokować możliwość tworzenia obiektów klasy
     * spoza deklaracji klasy.
     */
    private FolderCleanerManager()
    {
    }


    /**
     * Zwraca instancję klasy.
     * 
     * @return instancja klasy
     */
    public static synchronized FolderCleanerManager getInstance()
    {
        // Runs under the class lock, so concurrent first calls still create only one instance.
        if ( FolderCleanerManager.instance == null )
        {
            FolderCleanerManager.instance = new FolderCleanerManager();
        }

        return FolderCleanerManager.instance;
    }


    /**
     * Passes a null mask, so every regular file in scope is deleted.
     */
    public synchronized void clear( File folder, boolean subfolder )
    {
        this.clear( folder, subfolder, null );
    }


    public synchronized void clear( File folder, boolean subfolder,
                                    String fileNameMask )
    {
        try
        {
            FileFilter cleanerFileFilter = new CleanerFileFilter( fileNameMask );

            // skanuj katalog ze wskazanej sciezki
            File[] fileList = folder.listFiles();
            // listFiles gives null when folder is not a readable directory, and the loop condition
            // turns that into a no-op; a null folder instead throws inside the try and is only
            // printed.
            for ( int i = 0; fileList != null && i < fileList.length; i++ )
            {
                File f = fileList[i];

                // Entries that are neither a directory nor a regular file fall to the else branch,
                // where the filter rejects them.
                if ( f.isDirectory() && !f.isFile() )
                {
                    if ( subfolder )
                    {
                        // Recursing first empties the child before the check below; with mask
                        // .*\.tmp, a folder holding a.tmp and b.txt loses a.tmp but is kept
                        // because b.txt remains.
                        this.clear( f, subfolder, fileNameMask );

                        // A child that cannot be listed counts as empty here, so deletion is still
                        // attempted for it.
                        if ( f.listFiles() == null
                                        || f.listFiles().length == 0 )
                        {
                            // bieżący katalog - usuń
                            try
                            {
                                Logger.getLogger( this.getClass().getName() )
                                                .log(
                                                                Level.CONFIG,
                                                                new StringBuilder()
                                                                                .append(
                                                                                                "Usuwam -> " )
                                                                                .append(
                                                                                                f.getAbsolutePath() )
                                                                                .toString() );
                                @SuppressWarnings("unused")
                                boolean deleteFolder = f.delete();
                            }

                            catch ( Throwable th )
                            {
                                th.printStackTrace();
                            }
                        }
                    }
                }

                else
                {
                    // Only regular files are accepted, and when a mask is given only those whose
                    // whole lower-cased name matches it.
                    if ( cleanerFileFilter.accept( f ) )
                    {
                        // bieżący plik - usuń
                        try
                        {
                            Logger.getLogger( this.getClass().getName() ).log(
                                            Level.CONFIG,
                                            new StringBuilder().append(
                                                            "Usuwam -> " ).append(
                                                            f.getAbsolutePath() ).toString() );
                            @SuppressWarnings("unused")
                            boolean deleteFile = f.delete();
                        }

                        catch ( Throwable th )
                        {
                            th.printStackTrace();
                        }
                    }
                }
            }
        }

        catch ( Throwable th )
        {
            th.printStackTrace();
        }
    }



    /**
     * The name is lower-cased before String.matches, which must match the whole name; so mask
     * .*\.xml accepts Data.XML, while a mask with literal upper-case letters never matches.
     */
    private class CleanerFileFilter implements FileFilter
    {
        private String fileNameMask = null;


        public CleanerFileFilter( String fileNameMask )
        {
            this.fileNameMask = fileNameMask;
        }


        public boolean accept( File f )
        {
            if ( this.fileNameMask != null )
            {
                if ( f.isFile()
                                && !f.isDirectory()
                                && f.getName().toLowerCase().matches(
                                                this.fileNameMask ) )
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }

            else
            {
                if ( f.isFile() && !f.isDirectory() )
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }

    }
}
