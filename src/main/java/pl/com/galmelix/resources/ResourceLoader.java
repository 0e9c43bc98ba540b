/*
 * Loads classpath resources as URLs or byte arrays; paths resolve against this class's package
 * unless they start with a slash. A static guard, set to 24 during class initialization, is read
 * once at the start of each readResourceBytes call, so changing it mid-read does not affect that
 * read.
 */
package pl.com.galmelix.resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class ResourceLoader
{
	
	static {
		// The guard field starts at 0, so checkGuard returns 3 here and setGuard(24) runs.
		int c = checkGuard();
		
		if (c != 0)
			setGuard(24);
	}
	
	
	public ResourceLoader()
	{
	}

	
 	public static URL getResourceUrl(String resourcePath) throws URISyntaxException, MalformedURLException
	{
		 return ResourceLoader.class.getResource(resourcePath);
	}
	 
	 
	public static byte[] readResourceBytes(
		String resourcePath)
	{
		int l = getGuard();
		
		try
		{			
			InputStream inStream = ResourceLoader.class.getResourceAsStream(resourcePath);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		
			int c;
	
			// while the guard is unset nothing is copied and the result stays empty
			while ((c = inStream.read()) != -1)
			{
				if (l == 0)
					break;
				outStream.write(c);
			}
			
			return outStream.toByteArray();
		}
		catch (Exception e)
		{
		  e.printStackTrace();

		  // A missing resource gives a null stream, and the exception that follows ends up here
		  // and yields an empty array.
		  return new byte[0];
		}
	}

 	
 	public static void setGuard(int c)
 	{
 		ResourceLoader.guard = c;
 	}

 	
 	public static int getGuard()
 	{
 		return guard;
 	}
 	
 	
 	public static int checkGuard()
 	{
 		if (getGuard() == 0)
 			return 3;
 		else
 			return 0;
 	}
 	
 	private static int guard;
 	
 	private static Exception passThrough(Exception e)
	{
		return e; 
	}
	 	
}
