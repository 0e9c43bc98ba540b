package pl.com.galmelix.digitalsignature.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Operacje na plikach dla okien: rozwinięcie skrótu i otwarcie pliku w innej aplikacji.
 */
public class FileManager {

	private FileManager() {
	}

	/**
	 * Zwraca rzeczywistą ścieżkę pliku wskazanego skrótem (dowiązaniem); gdy jej nie można
	 * ustalić - sam plik.
	 */
	public static File getRealPathForShortcut(File file) {
		try {
			// getCanonicalFile resolves symbolic links and "." or ".." parts. On an I/O failure
			// the file is returned unchanged.
			return file.getCanonicalFile();
		} catch (IOException ex) {
			return file;
		}
	}

	/**
	 * Otwiera plik w aplikacji, którą system kojarzy z jego typem.
	 */
	public static void openOtherApp(File file) throws IOException {
		// Where the desktop API is unsupported, this throws UnsupportedOperationException, which
		// is not an IOException.
		Desktop.getDesktop().open(file);
	}
}
