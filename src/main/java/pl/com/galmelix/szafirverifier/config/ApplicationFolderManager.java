/*
 * Lazily created singleton that works out the per-user folders and creates them: a data folder,
 * plus config, logs and temp folders inside it. Every path it returns is absolute and ends with a
 * separator, so callers append file names directly.
 */
package pl.com.galmelix.szafirverifier.config;

import java.io.File;
import java.util.UUID;

import pl.com.galmelix.util.DateTimeHelper;
import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.StringUtil;

public class ApplicationFolderManager {

	private static ApplicationFolderManager instance = null;
	private String userHomePath = null;
	private String userDataPath = null;
	private String configPath = null;
	private String logsPath = null;
	private String temporaryPath = null;

	private ApplicationFolderManager() {
		userHomePath = getPath(System.getProperty("user.home"));
		String temp = System.getenv("APPDATA");
		// Without APPDATA the user home is used, so the data folder becomes home/AppVendor/<name
		// and version>.
		if (StringUtil.isEmpty(temp) == true) {
			temp = userHomePath;
		}
		if (StringUtil.isEmpty(temp) == true) {
			// The application name and version come from ConfigManager's resource bundle.
			temp = getPath(userHomePath + ConfigManager.getApplicationNameAndVersion());
		} else {
			temp = temp + File.separator + "AppVendor" + File.separator + ConfigManager.getApplicationNameAndVersion();
		}
		userDataPath = getPath(temp);
		configPath = getPath(userDataPath + "config/");
		logsPath = getPath(userDataPath + "logs/");
		temporaryPath = getPath(userDataPath + "temp/");
	}

	public synchronized static ApplicationFolderManager getInstance() {
		if (instance == null) {
			instance = new ApplicationFolderManager();
		}
		return instance;
	}

	public String getUserHomePath() {
		return userHomePath;
	}

	public String getUserDataPath() {
		return userDataPath;
	}

	public String getConfigPath() {
		return configPath;
	}

	public String getLogsPath() {
		return logsPath;
	}

	public String getTemporaryPath() {
		return temporaryPath;
	}

	public File createTemporaryWorkFolder() {
		File result = new File(getInstance().getTemporaryPath(),
				DateTimeHelper.getCurrentDateTime("yyyyMMdd_HHmmss_SSS") + "-" + UUID.randomUUID().toString());
		// The name joins a millisecond timestamp and a random UUID, so two calls in the same
		// millisecond still get different folders; the mkdirs result is not checked.
		result.mkdirs();
		return result;
	}

	private String getPath(String path) {
		ParameterValidator.assertNotNull("path", path);
		String result = null;

		File folder = new File(path);
		if (folder.exists() == false) {
			// Creating the folder here means each path is created on disk when the singleton is
			// built.
			folder.mkdirs();
		}
		result = folder.getAbsolutePath();
		// For example "/home/u" becomes "/home/u/".
		if (result.endsWith(File.separator) == false) {
			result += File.separator;
		}

		return result;
	}
}
