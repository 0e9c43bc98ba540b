package pl.com.galmelix.util;

import java.io.File;

/**
 * Dodatkowe rozpoznawanie typu pliku (np. podpisu) ponad rozszerzenie nazwy.
 */
public interface IExtraFileTypeResolver {

	/**
	 * @return priorytet rozpoznawacza.
	 */
	int getPriority();

	/**
	 * @return typ pliku albo <code>null</code>, gdy plik nie jest rozpoznany.
	 */
	String getFileType(File file);
}
