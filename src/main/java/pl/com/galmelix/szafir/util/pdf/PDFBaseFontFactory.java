/*
 * Finds a TrueType file on disk for each PDFFont constant and turns it into an iText BaseFont for
 * PDF output. The singleton's constructor starts a background thread that walks FOLDER_ARRAY in
 * order, going into subfolders. The thread matches file names against PDFFont.getFileName without
 * regard to case and keeps only files that iText can load with the font's encoding. Matches go
 * into fontFileMap, and the static process flag stays true while the search runs. getBaseFont
 * waits for that flag to clear, then builds a BaseFont per font and caches it in fontMap.
 */
package pl.com.galmelix.szafir.util.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import pl.com.galmelix.szafir.util.TextBuilder;
import pl.com.galmelix.szafirverifier.config.ApplicationFolderManager;
import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.util.SimpleFileFilter;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.Timer;

public class PDFBaseFontFactory {
	
	/**
	 * Searched in this order, and the first loadable match wins, because a font leaves the work
	 * list once found. The search ends early when every font has been found.
	 */
	private static final String[] FOLDER_ARRAY = {
		ApplicationFolderManager.getInstance().getUserDataPath(),
		"C:\\Windows\\Fonts\\",
		"C:\\Windows\\"
	};
	
	private static PDFBaseFontFactory instance = null;
	
	/**
	 * Written only by the search thread, and only for fonts whose file passed check.
	 */
	private final Map<PDFFont,File> fontFileMap = new TreeMap<PDFFont,File>();
	/**
	 * Filled lazily by getBaseFont, including the Helvetica fallback, so later calls for the same
	 * font reuse the stored object.
	 */
	private final Map<PDFFont,BaseFont> fontMap = new TreeMap<PDFFont,BaseFont>();
	
	/**
	 * Set to true by the constructor and cleared in the search thread's finally block; both
	 * getBaseFont and the recursive search test it.
	 */
	private static boolean process = false;
		
	private PDFBaseFontFactory() {
		process = true;
		new FindFontFileThread().start();
	}
	
	public static synchronized PDFBaseFontFactory getInstance() {
		if (instance == null) {
			instance = new PDFBaseFontFactory();
		}
		return instance;
	}
	
	/**
	 * Returns null for a null font. Otherwise it polls every 50 ms until the search ends, so
	 * fontFileMap is complete before it is read.
	 */
	public BaseFont getBaseFont(PDFFont font) 
			throws DocumentException, IOException {
		BaseFont result = null;
		if (font != null) {
			// wait until the background font search has finished
			while (process) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
				}
			}
			result = fontMap.get(font);
			if (result == null) {
				File fontFile = fontFileMap.get(font);
				if (fontFile != null) {
					result = BaseFont.createFont(fontFile.getAbsolutePath(), 
							font.getEncoding(), true);
				} else {
					// Reached when no searched folder held a loadable file for this font. The
					// fallback is cached under the requested font, so the lookup is not repeated.
					result = BaseFont.createFont("Helvetica", "Cp1250", true);
				}
				fontMap.put(font, result);
			}
		}
		return result;
	}
	
	/**
	 * Does not wait for the search, so it can return null while the thread is still running.
	 */
	public File getBaseFontFile(PDFFont font) {
		return fontFileMap.get(font);
	}

	private class FindFontFileThread extends Thread {

		private Map<String,PDFFont> workMap = new TreeMap<String,PDFFont>();
		private final SimpleFileFilter folderFilter = 
				new SimpleFileFilter(true, false, true);
		private final SimpleFileFilter fileFilter = 
				new SimpleFileFilter(false, true, true);
		
		
		public FindFontFileThread() {
		}
				
		@Override
		public void run() {
			if (process) {
				Timer timer = null;
				if (ConfigManager.isDebugMode()) {
					timer = new Timer();
					timer.start();
				}
				try {
					workMap = new TreeMap<String,PDFFont>();
					for (int i = 0; i < PDFFont.values().length; i++) {
						PDFFont pdfFont = PDFFont.values()[i];
						// Keys are lower-cased, so a file named "DefaultCondensed.TTF" still
						// matches the name "defaultCondensed.ttf".
						workMap.put(pdfFont.getFileName().toLowerCase(), pdfFont);
					}
					for (int i = 0; workMap.isEmpty() == false && 
							i < FOLDER_ARRAY.length; i++) {
						findFontFile(new File(FOLDER_ARRAY[i]));
					}
				} finally {
					// Cleared in finally so callers waiting in getBaseFont are released even if
					// the search throws.
					process = false;
				}
				// In debug mode, lists each font with its encoding, padded to 50 characters,
				// together with the path found or "null", followed by the elapsed search time.
				if (ConfigManager.isDebugMode()) {
					TextBuilder builder = new TextBuilder();
					builder.appendLine("Szukanie plików z fontami");
					builder.appendHR160Line();
					if (fontFileMap.isEmpty() == false) {
						for (int i = 0; i < PDFFont.values().length; i++) {
							PDFFont font = PDFFont.values()[i];
							File fontFile = fontFileMap.get(font);				
							builder.append(StringUtil.fillRight(
									font.name() + " [" + font.getEncoding() + "]", 50, ' '));
							builder.append(" -> ");
							builder.appendLine(fontFile != null ? fontFile.getAbsolutePath() : "null");
						}
					}
					timer.stop();
					builder.appendLine();
					builder.appendLine("Czas szukania: " + timer.getTimeString());
					builder.appendHR160Line();
					System.out.println(builder.toString());
				}
			}
		}
		
		/**
		 * A file counts as usable only if it exists and iText can create a BaseFont from it with
		 * the given encoding; any exception gives false.
		 */
		private boolean check(File fontFile, String encoding){
			boolean result = false;
			try {
				if (fontFile.exists()) {
					BaseFont.createFont(fontFile.getAbsolutePath(), encoding, true);
					result = true;
				}
			} catch(Exception ex) {
				result = false;
			}
			return result;
		}
		
		/**
		 * Files in a folder are tried before its subfolders are visited. A .ttf file that fails
		 * check leaves its font in workMap, so a later file or folder can still supply it.
		 */
		private void findFontFile(File folder) {
			if (process && workMap.size() > 0) {
				if (folder.exists()) {			
					File[] listFiles = folder.listFiles(fileFilter);
					for (int i = 0; process && 
								listFiles != null && i < listFiles.length; i++) {
						File file = listFiles[i];
						String name = file.getName();
						if (name.toLowerCase().endsWith(".ttf") && 
								workMap.containsKey(name.toLowerCase())) {
							PDFFont pdfFont = workMap.get(name.toLowerCase());
							if (check(file, pdfFont.getEncoding())) {
								workMap.remove(name.toLowerCase());
								fontFileMap.put(pdfFont, file);
								if (workMap.isEmpty()) {
									return;
								}
							}
						}
					}
					File[] listDirs = folder.listFiles(folderFilter);
					for (int i = 0; process && 
							 		listDirs != null && i < listDirs.length; i++) {
						findFontFile(listDirs[i]);
					}
				}
			}
		}
	}	
	
	/**
	 * Creating the singleton starts the search thread, so the process keeps running until the
	 * search and its debug report finish.
	 */
	public static void main(String[] args) {
		try {
			PDFBaseFontFactory.getInstance();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
