/*
 * Holds process-wide SDK options in static fields, which are filled either through the generic
 * set(key, value) dispatcher or through the public setters, and are read back through static
 * getters. The option key names are not written as literals: a static initializer unmasks them
 * into a table, and both the public key constants and set() index into that table, so the
 * initializer must finish before any of them is used. set() matches a key, converts the text
 * value, calls the matching setter and then records the raw pair in a shared Properties object.
 * The application name and version getters fall back to defaults unless both values are valid or
 * lookup ids are present.
 */
package pl.com.galmelix.properties.internal;

import java.util.Properties;

public class SdkSettings {
	
	/**
	 * Table of 54 unmasked key strings addressed by fixed position, so both the constants below
	 * and the branches of set() depend on the order in which segments appear in the masked blocks.
	 */
	private static final String[] propertyKeys;

	// The keys are stored as two XOR-masked blocks of length-prefixed segments
	static {
		String[] keys = new String[54];
		int count = 0;
		String block = "";
		int blockLength = block.length();
		// Length of the first segment of the first block; each later segment carries its length as
		// a single char placed just before it.
		char segmentLength = '\u001c';
		// Clears lookupIds before any getter can run; the field has no initializer of its own, so
		// this value is not overwritten later in static initialization.
		setLookupIds((int[]) null);
		// Starts at -1 because each pass increments position first, which for later segments steps
		// over their length char.
		int position = -1;
		int seed = 101;
		boolean secondBlock = false;
		while (true) {
			if (blockLength == 0) break; // empty table: the keys stay null
			position++;
			char[] chars = block.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven constants by position within the segment, so index
				// 0 and index 7 use the same one.
				switch (index % 7) {
					case 0:
						mask = 73;
						break;
					case 1:
						mask = 19;
						break;
					case 2:
						mask = 88;
						break;
					case 3:
						mask = 18;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 25;
						break;
					default:
						mask = 3;
						break;
				}
				// Each char is XORed with seed ^ mask; for example, index 0 of the first block
				// uses 101 ^ 73 = 44. Applying the same XOR twice restores a char, so one routine
				// both masks and unmasks.
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes each decoded key the pooled canonical instance; count keeps growing
			// across both blocks, so the second block's keys follow the first block's in the
			// table.
			keys[count++] = new String(chars).intern();
			position += segmentLength;
			// Another segment remains: its length char is read here, and the next pass's
			// position++ skips over it.
			if (position < blockLength) {
				segmentLength = block.charAt(position);
				continue;
			}
			if (secondBlock)
				break;
			// The first block is exhausted, so this switches to the second block with its own
			// first-segment length (36) and seed (38); secondBlock makes the next exhaustion end
			// the loop.
			block = "";
			blockLength = block.length();
			segmentLength = '$';
			position = -1;
			seed = 38;
			secondBlock = true;
		}
		propertyKeys = keys;
	}

	/**
	 * These constants are read from propertyKeys during class initialization, which works only
	 * because the static block is placed earlier in the source.
	 */
	public static final String  settingKeyJ = propertyKeys[50];
	public static final String  settingKeyH = propertyKeys[5];
	public static final String  settingKeyD = propertyKeys[37];
	public static final String  settingKeyAUpper  = propertyKeys[16];
	public static final String  settingKeyX  = propertyKeys[19];
	public static final String  settingKeyG = propertyKeys[51];
	public static final String  settingKeyO = propertyKeys[7];
	public static final String  settingKeyU = propertyKeys[40];
	public static final String  settingKeyW = propertyKeys[33];
	public static final String  settingKeyZ = propertyKeys[10];
	public static final String  settingKeyF = propertyKeys[9];
	public static final String  settingKeyP = propertyKeys[34];
	public static final String  settingKeyV = propertyKeys[39];
	public static final String  settingKeyQ = propertyKeys[23];
	public static final String  settingKeyS = propertyKeys[32];
	public static final String  settingKeyN = propertyKeys[43];
	public static final String  settingKeyB  = propertyKeys[41];
	public static final String  settingKeyK = propertyKeys[11];
	public static final String  settingKeyI = propertyKeys[28];
	public static final String  settingKeyL = propertyKeys[14];
	public static final String  settingKeyC  = propertyKeys[38];
	public static final String  settingKeyT = propertyKeys[52];
	public static final String  settingKeyM  = propertyKeys[3];
	public static final String  settingKeyY = propertyKeys[8];
	public static final String  settingKeyE = propertyKeys[27];
	public static final String  settingKeyR = propertyKeys[46];


	/**
	 * Receives each key/value pair accepted by set(), with the key in the case the caller passed;
	 * values changed through the public setters are not recorded here.
	 */
	private static Properties properties = new Properties();
	private static boolean xmlOutputOneLine = false;
	private static int guiWindowWidth = 0;
	private static int guiWindowHeight = 0;
	/**
	 * Defaults: useTSL starts true, guiPreviewMode and loggingLevel start at 1, and the other
	 * flags start false and the sizes at 0.
	 */
	private static int guiPreviewMode = 1;
	private static boolean guiNoWindowShowCerts = false;
	private static boolean useExternalPDFReader = false;
	private static boolean allowNonWindowForQC = false;
	private static boolean hideFinalSummaryWindow = false;
	private static boolean showFinalSummaryWindowAnyway = false;
	private static boolean useOCSPoverCRL = false;
	private static boolean useTSL = true;
	private static boolean checkKeyUsage = false;
	private static boolean preVerifySignature = false;
	private static boolean omitInsertedDataFromResult = false;
	private static boolean useEnvelopedTransform = false;

        private static boolean omitTSLforPoland = false;
	/**
	 * Like the other public setters, setOmitTSLforPoland changes the flag without adding anything
	 * to properties.
	 */
	public static boolean isOmitTSLforPoland() {
		return omitTSLforPoland;
	}
	public static void setOmitTSLforPoland(boolean omit) {
		omitTSLforPoland = omit;
	}
	
	
	private static String userLocalStoreFile = null;
	private static boolean localVerificationOnly = false;
	private static boolean qualifiedNonrepudation = false;
	private static String applicationName = null;
	private static String applicationVersion = null;
	private static int loggingLevel = 1;
	private static int maxP11SessionsSize = 0;
	private static boolean pdfStampRequired = false;
	/**
	 * When non-null, getApplicationName and getApplicationVersion return the stored values without
	 * validity checks or fallbacks.
	 */
	private static int[] lookupIds;
	
	public static void setLookupIds(int[] lookups) {
		SdkSettings.lookupIds = lookups;
	}

	public static int[] getLookupIds() {
		return lookupIds;
	}

	
	
	/**
	 * Matches key against the table case-insensitively, one branch per option. Boolean.valueOf
	 * yields true only for "true" in any case, so "yes" or null give false, while Integer.valueOf
	 * throws NumberFormatException on non-numeric text. An unknown key throws an Exception whose
	 * message is the propertyKeys[15] prefix followed by the key.
	 */
	public static void set(String key, String value) throws Exception{
		if (propertyKeys[53].equalsIgnoreCase(key))
			setXmlOutputOneLine(Boolean.valueOf(value));
		else if (propertyKeys[20].equalsIgnoreCase(key))
			setGuiNewMode(Boolean.valueOf(value));
		else if (propertyKeys[42].equalsIgnoreCase(key))
			setGuiWindowWidth(Integer.valueOf(value));
		else if (propertyKeys[44].equalsIgnoreCase(key))
			setGuiWindowHeight(Integer.valueOf(value));
		else if (propertyKeys[21].equalsIgnoreCase(key))
			setGuiPreviewMode(Integer.valueOf(value));
		else if (propertyKeys[13].equalsIgnoreCase(key))
			setGuiNoWindowShowCerts(Boolean.valueOf(value));
		else if (propertyKeys[22].equalsIgnoreCase(key))
			setUseExternalPDFReader(Boolean.valueOf(value));
		else if (propertyKeys[24].equalsIgnoreCase(key))
			setAllowNonWindowForQC(Boolean.valueOf(value));
		else if (propertyKeys[4].equalsIgnoreCase(key))
			setHideFinalSummaryWindow(Boolean.valueOf(value));
		else if (propertyKeys[29].equalsIgnoreCase(key))
			setShowFinalSummaryWindowAnyway(Boolean.valueOf(value));
		else if (propertyKeys[45].equalsIgnoreCase(key))
			setUseOCSPoverCRL(Boolean.valueOf(value));
		else if (propertyKeys[35].equalsIgnoreCase(key))
			setUseTSL(Boolean.valueOf(value));
		else if (propertyKeys[36].equalsIgnoreCase(key))
			setCheckKeyUsage(Boolean.valueOf(value));
		else if (propertyKeys[25].equalsIgnoreCase(key))
			setQualifiedNonrepudation(Boolean.valueOf(value));
		else if (propertyKeys[12].equalsIgnoreCase(key))
			setOmitTSLforPoland(Boolean.valueOf(value));
		else if (propertyKeys[49].equalsIgnoreCase(key))
			setPdfStampRequired(Boolean.valueOf(value));
		else if (propertyKeys[26].equalsIgnoreCase(key))
			setPreVerifySignature(Boolean.valueOf(value));
		else if (propertyKeys[30].equalsIgnoreCase(key))
			setOmitInsertedDataFromResult(Boolean.valueOf(value));
		else if (propertyKeys[31].equalsIgnoreCase(key))
			setApplicationName(value);
		else if (propertyKeys[48].equalsIgnoreCase(key))
			setApplicationVersion(value);
		else if (propertyKeys[1].equalsIgnoreCase(key))
			setUserLocalStoreFile(value);
		else if (propertyKeys[18].equalsIgnoreCase(key))
			setUseEnvelopedTransform(Boolean.valueOf(value));
		else if (propertyKeys[47].equalsIgnoreCase(key))
			setLocalVerificationOnly(Boolean.valueOf(value));
		else if (propertyKeys[6].equalsIgnoreCase(key))
			setLoggingLevel(Integer.valueOf(value));
		else if (propertyKeys[0].equalsIgnoreCase(key))
			setMaxP11SessionsSize(Integer.valueOf(value));
		else throw new Exception(propertyKeys[15] + key);
		// Reached only after a branch matched and converted without throwing, so unknown or
		// unparsable input leaves properties unchanged; a name or version rejected by its setter
		// is still recorded here.
		properties.setProperty(key, value);
	}


	public static String getUserLocalStoreFile() {
		return userLocalStoreFile;
	}

	public static void setUserLocalStoreFile(String userLocalStoreFile) {
		SdkSettings.userLocalStoreFile = userLocalStoreFile;
	}

	
	
	/**
	 * Returns the shared instance itself, so callers see later set() calls and can modify its
	 * contents.
	 */
	public static Properties getProperties() {
		return properties;
	}


	public static boolean isXmlOutputOneLine() {
		return xmlOutputOneLine;
	}

	/**
	 * Private setters like this one are reachable only through set(), so every change to these
	 * options comes with an entry in properties.
	 */
	private static void setXmlOutputOneLine(boolean xmlOutputOneLine) {
		SdkSettings.xmlOutputOneLine = xmlOutputOneLine;
	}


	/**
	 * Reports true regardless of input; the matching setter ignores its argument, so setting this
	 * option through set() does not change the result.
	 */
	public static boolean isGuiNewMode() {
		return true;
	}

	private static void setGuiNewMode(boolean guiNewMode) {
	}


	public static int getGuiWindowWidth() {
		return guiWindowWidth;
	}

	private static void setGuiWindowWidth(int guiWindowWidth) {
		SdkSettings.guiWindowWidth = guiWindowWidth;
	}


	public static int getGuiWindowHeight() {
		return guiWindowHeight;
	}

	private static void setGuiWindowHeight(int guiWindowHeight) {
		SdkSettings.guiWindowHeight = guiWindowHeight;
	}


	public static int getGuiPreviewMode() {
		return guiPreviewMode;
	}

	private static void setGuiPreviewMode(int guiPreviewMode) {
		SdkSettings.guiPreviewMode = guiPreviewMode;
	}


	public static boolean isGuiNoWindowShowCerts() {
		return guiNoWindowShowCerts;
	}

	private static void setGuiNoWindowShowCerts(boolean guiNoWindowShowCerts) {
		SdkSettings.guiNoWindowShowCerts = guiNoWindowShowCerts;
	}


	
	public static boolean isUseExternalPDFReader() {
		return useExternalPDFReader;
	}

	private static void setUseExternalPDFReader(boolean useExternalPDFReader) {
		SdkSettings.useExternalPDFReader = useExternalPDFReader;
	}


	public static boolean isAllowNonWindowForQC() {
		return allowNonWindowForQC;
	}

	private static void setAllowNonWindowForQC(boolean allowNonWindowForQC) {
		SdkSettings.allowNonWindowForQC = allowNonWindowForQC;
	}


	public static boolean isHideFinalSummaryWindow() {
		return hideFinalSummaryWindow;
	}

	private static void setHideFinalSummaryWindow(boolean hideFinalSummaryWindow) {
		SdkSettings.hideFinalSummaryWindow = hideFinalSummaryWindow;
	}

	public static boolean isShowFinalSummaryWindowAnyway() {
		return showFinalSummaryWindowAnyway;
	}

	public static void setShowFinalSummaryWindowAnyway(boolean showFinalSummaryWindowAnyway) {
		SdkSettings.showFinalSummaryWindowAnyway = showFinalSummaryWindowAnyway;
	}

	public static boolean isUseOCSPoverCRL() {
		return useOCSPoverCRL;
	}

	public static void setUseOCSPoverCRL(boolean useOCSPoverCRL) {
		SdkSettings.useOCSPoverCRL = useOCSPoverCRL;
	}

	public static boolean isUseTSL() {
		return useTSL;
	}
	public static void setUseTSL(boolean useTSL) {
		SdkSettings.useTSL = useTSL;
	}


	public static boolean isCheckKeyUsage() {
		return checkKeyUsage;
	}

	public static void setCheckKeyUsage(boolean checkKeyUsage) {
		SdkSettings.checkKeyUsage = checkKeyUsage;
	}

	public static boolean isQualifiedNonrepudation() {
		return qualifiedNonrepudation;
	}

	public static void setQualifiedNonrepudation(boolean qualifiedNonrepudation) {
		SdkSettings.qualifiedNonrepudation = qualifiedNonrepudation;
	}

	public static boolean isPdfStampRequired() {
		return pdfStampRequired;
	}

	public static void setPdfStampRequired(boolean pdfStampRequired) {
		SdkSettings.pdfStampRequired = pdfStampRequired;
	}

	public static boolean isPreVerifySignature() {
		return preVerifySignature;
	}

	public static void setPreVerifySignature(boolean preVerifySignature) {
		SdkSettings.preVerifySignature = preVerifySignature;
	}

	public static boolean isOmitInsertedDataFromResult() {
		return omitInsertedDataFromResult;
	}

	public static void setOmitInsertedDataFromResult(
			boolean omitInsertedDataFromResult) {
		SdkSettings.omitInsertedDataFromResult = omitInsertedDataFromResult;
	}


	public static String getApplicationName() {
		if (lookupIds != null)
			return applicationName;
		// Without lookup ids, this returns the propertyKeys[2] prefix plus the name only when name
		// and version are both non-null, non-empty and under 50 chars. For example, name "Signer"
		// with version null gives "". The same test guards getApplicationVersion, so the two
		// should change together.
		return ((applicationName != null ) && (applicationVersion != null ) && (!applicationName.isEmpty()) && (!applicationVersion.isEmpty()) && (applicationName.length() < 50) && (applicationVersion.length() < 50)) ? (propertyKeys[2]+applicationName) : ("");
	}

	public static void setApplicationName(String applicationName) {
		// Null or 50-plus-char names are silently ignored and the previous value is kept; a
		// 49-char name is accepted.
		if ((applicationName != null) && (applicationName.length() < 50))
			SdkSettings.applicationName = applicationName;
	}

	public static String getApplicationVersion() {
		// Same validity test as getApplicationName, so a valid name/version pair returns the
		// stored version.
		if ((lookupIds != null ) || ((applicationName != null ) && (applicationVersion != null ) && !applicationName.isEmpty() && !applicationVersion.isEmpty() && (applicationName.length() < 50) && (applicationVersion.length() < 50))) {
			return applicationVersion;
		} else {
			String ver = null;
			try {
				// Reads the Implementation-Version of this class's package, which comes from the
				// jar manifest when one declares it; a null package makes this throw, and the
				// catch leaves ver null.
				ver = SdkSettings.class.getPackage().getImplementationVersion();
			} catch (Exception e) {}
			// Falls back to the fixed propertyKeys[17] string when the manifest gives no version
			// or an empty one.
			return ((ver != null ) && !ver.isEmpty()) ? (ver) : (propertyKeys[17]);
		}
	}

	public static void setApplicationVersion(String applicationVersion) {
		// Same null and 50-char rule as setApplicationName.
		if ((applicationVersion != null) && (applicationVersion.length() < 50))
			SdkSettings.applicationVersion = applicationVersion;
	}

	public static void setUseEnvelopedTransform(boolean parseBoolean) {
		SdkSettings.useEnvelopedTransform = parseBoolean;
	}
	
	public static boolean isUseEnvelopedTransform() {
		return useEnvelopedTransform;
	}

	public static void setLocalVerificationOnly(boolean parseBoolean) {
		SdkSettings.localVerificationOnly = parseBoolean;		
	}
	
	public static boolean isLocalVerificationOnly() {
		return localVerificationOnly;
	}
	
	public static int getLoggingLevel() {
		return loggingLevel;
	}

	public static void setLoggingLevel(int loggingLevel) {
		SdkSettings.loggingLevel = loggingLevel;
	}

	public static int getMaxP11SessionsSize() {
		return maxP11SessionsSize;
	}

	public static void setMaxP11SessionsSize(int maxP11SessionsSize) {
		SdkSettings.maxP11SessionsSize = maxP11SessionsSize;
	}

}
