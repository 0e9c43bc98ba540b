/*
 * Singleton that owns the application settings. It reads config.xml into an ApplicationConfig and
 * passes the proxy and TSL/OCSP choices on to ProxyManager and SdkSettings. Free-form key/value
 * properties live in properties.xml. It also builds the LocalStore of CA certificates from
 * settings.xml, merged with the historical CRL addresses. commit writes the config and applies it
 * again; rollback rereads it and applies it again. The static configureLoggers swaps the root
 * logger's handlers for four log files and logs a banner describing the environment.
 */
package pl.com.galmelix.szafirverifier.config;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.localstore.CACert;
import pl.com.galmelix.localstore.CRLRevocationInfo;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.properties.internal.SdkSettings;
import pl.com.galmelix.szafirverifier.certstore.HistoricalCRLsAddressesManager;
import pl.com.galmelix.szafirverifier.certstore.HistoricalCRLsAddressesManagerRecord;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;
import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.logging.BasicFormatter;
import pl.com.galmelix.util.logging.LevelFilter;
import pl.com.galmelix.util.net.ProxyManager;
import pl.com.galmelix.util.net.ProxyProtocol;

public final class ConfigManager {

	private static final String CONFIG_FILE = "config.xml";
	private static final String PROPERTIES_FILE = "properties.xml";
	private static final String INSTAL_FILE = "instal.dat";
	
	/**
	 * System properties listed in the log banner.
	 */
	private static final String[] SYSTEM_PROPS = new String[] {
		"java.version", "java.vm.name", "java.vm.version", "java.home", "java.library.path",
		"os.arch", "os.name", "os.version", "sun.arch.data.model", 
		"user.name"
	};
	
	private static ConfigManager instance = null;
	/**
	 * Set after the first call, so later calls only log the banner again.
	 */
	private static boolean configureLoggers = false;
	
	private static final Logger logger = Logger.getLogger(ConfigManager.class.getName());
	
	private String configPath = null;
	private ApplicationConfig config = null;
	private Properties properties = null;
	private LocalStore localStore = null;
	/**
	 * One XStream instance is used for both config.xml and properties.xml.
	 */
	private final XStream xstream = new XStream();

	private ConfigManager() {
		configPath = ApplicationFolderManager.getInstance().getConfigPath();
		// XStream reads only the types it stores here (Properties is allowed by default).
		xstream.allowTypes(new Class[] { ApplicationConfig.class, ProxyProperties.class, LanguageCode.class });
		// allowTypes must run before this, because parsing needs the types permitted; the config
		// must be loaded before it is applied on the next line.
		config = loadConfig();
		setParamsToSystemAndEngine();
	}
	
	public synchronized static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}
	
	public static void configureLoggers() {
		if (configureLoggers == false) {
			Logger loggerRoot = Logger.getLogger("");
			try {
				// Removing the existing handlers, such as a default console handler, sends records
				// only to the files added below.
				Handler[] handler = loggerRoot.getHandlers();
				for (int i = 0; i < handler.length; i++) {
					loggerRoot.removeHandler(handler[i]);
				}
				Formatter formatter = new SimpleFormatter();
				Formatter basicFormatter = new BasicFormatter();
				// Each handler filters by its own level; the info and debug logs use
				// BasicFormatter, and the warning and error logs use SimpleFormatter.
				loggerRoot.addHandler(getFileHandler("info", basicFormatter, Level.INFO));
				loggerRoot.addHandler(getFileHandler("debug", basicFormatter, Level.CONFIG));
				loggerRoot.addHandler(getFileHandler("warning", formatter, Level.WARNING));
				loggerRoot.addHandler(getFileHandler("error", formatter, Level.SEVERE));
				// The root level ALL lets every record reach the handlers, which do the filtering.
				loggerRoot.setLevel(Level.ALL);
			} catch (Exception ex) {
				loggerRoot.log(Level.SEVERE, ResourceManager.getLogMessage(ConfigManager.class, "msg.201"), ex);
			}
			// Set even when setup failed, so a failed setup is not retried.
			configureLoggers = true;
		}
		Logger loggerTmp = Logger.getLogger(ConfigManager.class.getName());
		String appVersion = getApplicationFullVersion();
		StringBuilder builder = new StringBuilder();
		builder.append("\r\n");
		builder.append("--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
		builder.append("\r\n");
		builder.append("app.version=");
		builder.append(appVersion);		
		builder.append("\r\n");
		for (int i = 0; i < SYSTEM_PROPS.length; i++) {
			builder.append(SYSTEM_PROPS[i]);
			builder.append("=");
			builder.append(System.getProperty(SYSTEM_PROPS[i]));
			builder.append("\r\n");
		}		
		builder.append("\r\n");
		builder.append("userHomePath=");
		builder.append(ApplicationFolderManager.getInstance().getUserHomePath());		
		builder.append("\r\n");
		builder.append("userDataPath=");
		builder.append(ApplicationFolderManager.getInstance().getUserDataPath());		
		builder.append("\r\n");
		builder.append("configPath=");
		builder.append(ApplicationFolderManager.getInstance().getConfigPath());
		builder.append("\r\n");
		builder.append("logsPath=");
		builder.append(ApplicationFolderManager.getInstance().getLogsPath());
		builder.append("\r\n");
		builder.append("temporaryPath=");
		builder.append(ApplicationFolderManager.getInstance().getTemporaryPath());		
		builder.append("\r\n");
		builder.append("--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
		builder.append("\r\n");
		loggerTmp.log(Level.CONFIG, builder.toString());
	}
	
	public static boolean isDebugMode() {
		return false;
	}
	
	private static FileHandler getFileHandler(String name, Formatter formatter, Level level) throws IOException {
		// For example "info" gives <logs>/info.log, with up to 4 files of 1048576 bytes each,
		// appended across runs.
		FileHandler handler =  new FileHandler(ApplicationFolderManager.getInstance().getLogsPath() + name + ".log", 1048576, 4, true);		
		handler.setFormatter(formatter);
		handler.setFilter(new LevelFilter(level));
		return handler;
	}
	
	public void commit() {
		// saveConfig throws on failure, so in that case the settings are not applied.
		saveConfig(config);
		setParamsToSystemAndEngine();
	}

	public void rollback() {
		// Replaces the in-memory config and drops unsaved edits.
		config = loadConfig();
		setParamsToSystemAndEngine();
	}

	private ApplicationConfig loadConfig() {
		ApplicationConfig result;
		try {			
			File configFile = new File(configPath + CONFIG_FILE);
			if (configFile.exists()) {
				byte[] content = FileUtil.loadFile(configFile);
				String configXML = new String(content, "UTF-8");
				result = (ApplicationConfig) xstream.fromXML(configXML);
			} else {
				result = new ApplicationConfig();
				// On first run a default config is written at once.
				saveConfig(result);
			}
			File instalFile = new File(configPath + INSTAL_FILE);
			// instal.dat is a one-off language override: its content must equal "lang=polish" or
			// "lang=english" exactly, and any other content is ignored.
			if (instalFile.exists() == true) {
				String langInstal = FileUtil.loadTextFile(instalFile);
				if ("lang=polish".equals(langInstal)) {
					if (result.getLanguageCode() != LanguageCode.PL) {
						result.setLanguageCode(LanguageCode.PL);
						saveConfig(result);
					}
				} else if ("lang=english".equals(langInstal)) {
					if (result.getLanguageCode() != LanguageCode.EN) {
						result.setLanguageCode(LanguageCode.EN);
						saveConfig(result);
					}
				}
				// Deleted after reading, so the override applies only once.
				instalFile.delete();
			}
		} catch (Exception ex) {
			logger.log(Level.WARNING, ResourceManager.getLogMessage(ConfigManager.class, "msg.202"), ex);
			// Any failure replaces the config with defaults and overwrites config.xml; if that
			// save fails too, a RuntimeException leaves this method and can abort the constructor.
			result = new ApplicationConfig();
			saveConfig(result);
		}
		return result;
	}

	private void saveConfig(ApplicationConfig config) {
		// A null config is skipped silently.
		if (config != null) {
			try {
				String configXML = xstream.toXML(config);
				FileUtil.saveFile(new File(configPath + CONFIG_FILE), configXML.getBytes("UTF-8"));
			} catch (Exception ex) {
				logger.log(Level.SEVERE, ResourceManager.getLogMessage(ConfigManager.class, "msg.202"), ex);
				// Rethrown unchecked so commit and loadConfig see the failure.
				throw new RuntimeException(ex);
			}
		}
	}
	
	public void setParamsToSystemAndEngine() {
		ApplicationConfig configTmp = getConfig();
		// When enabled, both protocols are set from the config, whose getters never return null;
		// otherwise every proxy is removed.
		if(configTmp.isProxyEnabled()) {
			ProxyManager proxyManager = ProxyManager.getInstance();
			
			ProxyProperties httpProxy = configTmp.getHttpProxy();
			ProxyProperties httpsProxy = configTmp.getHttpsProxy();
			
			proxyManager.setProxy(ProxyProtocol.HTTP, httpProxy.toProxyProp());
			proxyManager.setProxy(ProxyProtocol.HTTPS, httpsProxy.toProxyProp());
			
		} else {
			ProxyManager.getInstance().removeAllProxy();
		}
		// These values always come from ApplicationConfig's constants.
		SdkSettings.setUseTSL(getConfig().isUseTSL());
		SdkSettings.setOmitTSLforPoland(getConfig().isOmitTSLforPoland());
		SdkSettings.setUseOCSPoverCRL(getConfig().isUseOCSPoverCRL());
	}	
	
	private Properties getProperties() {
		if (properties == null) {
			loadProperties();
		}
		return properties;
	}

	private void loadProperties() {
		try {
			String xml = FileUtil.loadTextFile(configPath + PROPERTIES_FILE, "UTF-8");
			// A missing or malformed file gives an empty Properties through the catch below.
			properties = (Properties) xstream.fromXML(xml);
			if (properties == null) {
				properties = new Properties();
			}
		} catch (Exception ex) {
			properties = new Properties();
		}
	}

	public void saveProperties() {
		try {
			// Going through getProperties loads the existing file first, so saving before any read
			// keeps the stored keys.
			String xml = xstream.toXML(getProperties());
			FileUtil.saveFile(configPath + PROPERTIES_FILE, xml.getBytes("UTF-8"));
		} catch (Exception ex) {
			logger.log(Level.WARNING, ResourceManager.getLogMessage(ConfigManager.class, "msg.203"), ex);
		}
	}

	public String getPropertyString(String key) {
		return getProperties().getProperty(key);
	}

	public Integer getPropertyInt(String key) {
		String value = getPropertyString(key);
		if (value != null) {
			// A non-numeric value such as "abc" throws NumberFormatException; a missing key gives
			// null.
			return new Integer(value);
		}
		return null;
	}

	public void setProperty(String key, String value) {
		getProperties().setProperty(key, value);
	}

	public void setProperty(String key, int value) {
		getProperties().setProperty(key, Integer.toString(value));
	}

	public void removeProperty(String key) {
		getProperties().remove(key);
	}

	public synchronized LocalStore getLocalStore() {
		// Built once and cached until resetLocalStore clears it.
		if (localStore == null) {
			try {
				File settingsFile = new File(ApplicationFolderManager.getInstance().getConfigPath() + "settings.xml");
				if (settingsFile.exists() == false) {
					// On first run the bundled settings.xml is copied to the config folder, and
					// later runs read that copy.
					byte[] buffer = ResourceHelper.getResource("settings.xml");
					FileUtil.saveFile(settingsFile, buffer);
				}
				String xml = FileUtil.loadTextFile(settingsFile);
				Settings settings = Settings.readGlobalSettingsFromBuffer(xml);
				localStore = settings.getLocalStore();
				HistoricalCRLsAddressesManager manager = new HistoricalCRLsAddressesManager();
				// Each CA certificate whose UID has a record gets a copy of the record's
				// addresses; certificates without CRL info are skipped.
				if(manager.size() > 0) {
					Iterator<CACert> iterator = localStore.getElements().iterator();
					while(iterator.hasNext() == true) {
						CACert cert = iterator.next();
						HistoricalCRLsAddressesManagerRecord record = manager.getRecord(cert.getUID());
						if(record != null) {
							CRLRevocationInfo crlRevocationInfo = cert.getCrlRevocationInfo();
							if(crlRevocationInfo != null) {
								crlRevocationInfo.setHistoricalCRLsAddresses(new ArrayList<String>(record.getHistoricalCRLsAddresses()));
							}
						}
					}
				}
			} catch (Exception ex) {
				logger.log(Level.SEVERE, ResourceManager.getLogMessage(ConfigManager.class, "msg.204"), ex);
				// Falls back to the bundled settings alone, without the historical addresses; if
				// that also fails, the store is set only when it was set before the first failure,
				// and otherwise null is returned.
				try {
					byte[] buffer = ResourceHelper.getResource("settings.xml");
					String xml = new String(buffer, "UTF-8");
					Settings settings = Settings.readGlobalSettingsFromBuffer(xml);
					localStore = settings.getLocalStore();
				} catch (Exception ex2) {
					logger.log(Level.SEVERE, ResourceManager.getLogMessage(ConfigManager.class, "msg.205"), ex2);
				}
			}
		}
		return localStore;
	}

	public synchronized void resetLocalStore() {
		// The next getLocalStore rebuilds the store from disk.
		localStore = null;
	}

	public static String getApplicationFullVersion() {
		// Reads the resource bundle named after this class; a missing key throws
		// MissingResourceException.
		return ResourceBundle.getBundle(ConfigManager.class.getName()).getString("appFullVersion");
	}
	
	public static String getApplicationNameAndVersion() {
		return ResourceBundle.getBundle(ConfigManager.class.getName()).getString("appNameAndVersion");	
	}

	public ApplicationConfig getConfig() {
		// Not null after construction, because loadConfig either returns a config or throws.
		return config;
	}	
}
