/*
 * Static entry points that read the signatures of a document at a URI through the crypto library's
 * SignatureHelper, passing the local certificate store from ConfigManager. getSignatureTree
 * returns the top-level signatures with their children nested. getSignature, as long as flag is
 * false, fetches that same tree and flattens it into one array.
 */
package pl.com.galmelix.szafir.util;

import java.net.URI;
import java.util.ArrayList;

import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.wrappers.CounterSignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.szafirverifier.config.ConfigManager;

public class SignatureHelperAdapter
{
    /**
     * Selects how getSignature works: true delegates to the library's own getSignature, while
     * false flattens the signature tree here.
     */
    private static boolean flag = false;

    

    public static SignatureWrapper[] getSignatureTree( URI uri ) 
    throws Exception
    {
        return getSignatureTree( uri, false );
    }
        
    
    private static SignatureWrapper[] getSignatureTree( URI uri, boolean useTSL ) 
    throws Exception
    {
        // Wizualizacja zawsze za pomocą własnych certyfikatów użytkownika
        return SignatureHelper.getSignatureTree( uri, ConfigManager.getInstance().getLocalStore() );
    }
    
    
    public static SignatureWrapper[] getSignature( URI uri ) 
    throws Exception
    {
        return getSignature( uri, false );
    }
    
    
    private static SignatureWrapper[] getSignature( URI uri, boolean useTSL ) 
    throws Exception
    {
        if( flag )
        {
            // Wizualizacja zawsze za pomocą własnych certyfikatów użytkownika
            return SignatureHelper.getSignature( uri, ConfigManager.getInstance().getLocalStore(), true );
        }    
        else
        {
            // Spłaszczenie drzewa podpisów do jednej tablicy
            ArrayList<SignatureWrapper> signatureList = 
                new ArrayList<SignatureWrapper>();
            
            // Pre-order flattening: a top-level A with children B and C, where B has child D,
            // yields [A, B, D, C], with each signature before its children and siblings kept in
            // library order.
            SignatureWrapper[] signatureArray = SignatureHelper.getSignatureTree( uri, ConfigManager.getInstance().getLocalStore() );
            for( int i = 0; i < signatureArray.length; i++ )
            {
                addSignature( signatureList, signatureArray[i] );
            }
        
            return signatureList.toArray( new SignatureWrapper[ signatureList.size() ] );
        }    
    }

    
    public static CounterSignatureWrapper getCounterSignatureWrapper( URI uri, LocalStore localStore )
    throws Exception
    {
        CounterSignatureWrapper counterSignatureWrapper = 
            SignatureHelper.getCounterSignatureWrapper( uri, null );

        return counterSignatureWrapper;
    }
    
    
    /**
     * Adds the signature, then recurses into each child; getChilds must return an array, empty for
     * leaves, because its length is read without a null check.
     */
    private static void addSignature( ArrayList<SignatureWrapper> signatureList, SignatureWrapper signatureWrapper )
    {
        signatureList.add( signatureWrapper );
        SignatureWrapper[] signatureArray = signatureWrapper.getChilds();
        for( int i = 0; i < signatureArray.length; i++ )
        {
            addSignature( signatureList, signatureArray[i] );
        }
    }
}
