/*
 * Makes sure the application's config folder holds four resource files bundled with the program.
 * Each file is copied out on first run and refreshed when its recorded version is missing or older
 * than the running application's version. The version of each file is stored in ConfigManager
 * under the file's name. Before an overwrite the existing file is renamed to a numbered backup,
 * and the backup is deleted again if its hash matches the new copy, so only differing user copies
 * stay behind.
 */
package pl.com.galmelix.szafirverifier.resources;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.com.galmelix.szafir.util.CryptoHelper;
import pl.com.galmelix.szafirverifier.config.ApplicationFolderManager;
import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;
import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.ParameterValidator;

public class ResourceFileHelper
{
	private ResourceFileHelper()
	{
		
	}
	
	/**
	 * The files are handled in order inside one try block, so a failure on one skips the rest. The
	 * failure is logged at SEVERE and not rethrown.
	 */
	public static void initResourceFiles()
	{
		try
		{
			// The file names are appended directly to this path, so it must already end with a
			// separator.
			String configPath = ApplicationFolderManager.getInstance().getConfigPath();
			initFile(new File(configPath + "settings.xml"), "settings.xml");
			initFile(new File(configPath + "FileCategoryList.xml"), "FileCategoryList.xml");
			initFile(new File(configPath + "FileCategoryList.xsd"), "FileCategoryList.xsd");
			initFile(new File(configPath + "defaultCondensed.ttf"), "defaultCondensed.ttf");
		}
		catch (Exception ex)
		{
			Logger.getLogger(ResourceFileHelper.class.getName()).log(Level.SEVERE, "Problem z inicjacją plików zasobów", ex);
		}
	}
	
	private static void initFile(File resourceFile, String resourcePath) throws IOException
	{
		ParameterValidator.assertNotNull("resourceFile", resourceFile);
		ParameterValidator.assertNotEmpty("resourcePath", resourcePath);
		
		ConfigManager configManager = ConfigManager.getInstance();
		// The bare file name, e.g. "settings.xml", is the property key under which the copied
		// version is recorded.
		String key = resourceFile.getName();
		
		if (!resourceFile.exists())
		{
			byte[] buffer = ResourceHelper.getResource(resourcePath);
			FileUtil.saveFile(resourceFile, buffer);
			// The version is recorded only after saveFile returns. If the write throws, no version
			// is stored and the copy is retried on the next start.
			configManager.setProperty(key, ConfigManager.getApplicationFullVersion());
			configManager.saveProperties();
		}
		else
		{
			String version = configManager.getPropertyString(key);
			// Versions such as "Security 1.0.0" are compared part by part, split at spaces and
			// dots, numerically where both parts are numbers. A file with no recorded version, or
			// with an older one, is replaced by the bundled copy after the user's copy is backed up.
			if (version == null || compareVersions(version, ConfigManager.getApplicationFullVersion()) < 0)
			{
				File backupFile = renameToBackup(resourceFile);
				byte[] buffer = ResourceHelper.getResource(resourcePath);
				FileUtil.saveFile(resourceFile, buffer);
				configManager.setProperty(key, ConfigManager.getApplicationFullVersion());
				configManager.saveProperties();
				compareAndRemoveBackup(resourceFile, backupFile);
			}
		}
	}
	
	/**
	 * Example: "Security 1.10.0" against "Security 1.9.2" splits into [Security,1,10,0] and
	 * [Security,1,9,2]. The first two parts are equal, then 10 against 9 compares as numbers and
	 * gives a positive result; a plain string compare would rank "10" below "9". The 18-digit
	 * limit keeps parseLong from overflowing. When all shared parts are equal, the version with
	 * more parts is newer: "1.0" against "1.0.1" gives 2 - 3 = -1.
	 */
	private static int compareVersions(String v1, String v2)
	{
		String[] p1 = v1.split("[ .]");
		String[] p2 = v2.split("[ .]");
		for (int i = 0; i < Math.min(p1.length, p2.length); i++)
		{
			int c;
			if (p1[i].matches("\\d{1,18}") && p2[i].matches("\\d{1,18}"))
				c = Long.compare(Long.parseLong(p1[i]), Long.parseLong(p2[i]));
			else
				c = p1[i].compareTo(p2[i]);
			if (c != 0)
				return c;
		}
		return p1.length - p2.length;
	}
	
	/**
	 * Tries names.bak[1], .bak[2] and so on until it finds one that does not exist, so earlier
	 * backups are never overwritten. Returns null when the file does not exist.
	 */
	public static File renameToBackup(File file)
	{
		ParameterValidator.assertNotNull("file", file);
		File result = null;
		if (file.exists())
		{
			String path = file.getParent() + File.separator;
			String fileName = file.getName();
			File targetFile = null;
			int index = 0;
			do
			{
				index++;
				String targetName = fileName + ".bak[" + index + "]";
				targetFile = new File(path + targetName);
			} while (targetFile.exists());
			file.renameTo(targetFile);
			result = targetFile;
		}
		return result;
	}
	
	/**
	 * Hashes both files with CryptoHelper and deletes the backup only when the hashes match,
	 * keeping it whenever the user's copy differed. Any exception, including a null argument, is
	 * logged at WARNING and does not propagate.
	 */
	private static void compareAndRemoveBackup(File resourcefile, File backupFile)
	{
		try
		{
			ParameterValidator.assertNotNull("resourcefile", resourcefile);
			ParameterValidator.assertNotNull("backupFile", backupFile);
			if (resourcefile.exists() && backupFile.exists())
			{
				byte[] hash1 = CryptoHelper.getHash(resourcefile);
				byte[] hash2 = CryptoHelper.getHash(backupFile);
				if (ByteArrayUtil.equals(hash1, hash2))
				{
					backupFile.delete();
				}
			}
		}
		catch (Exception ex)
		{
			Logger.getLogger(ResourceFileHelper.class.getName()).log(Level.WARNING, "", ex);
		}
	}

}
