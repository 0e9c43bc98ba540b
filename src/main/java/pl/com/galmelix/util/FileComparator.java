package pl.com.galmelix.util;

import java.io.File;
import java.util.Comparator;

/**
 * Klasa por&oacute;wnuje ze sob&#261; dwa pliki.
 * Wykorzystywane jest to przy sortowaniu plik&oacute;w (mo&#380;e by&#263; stosowane
 * z metod&#261; Arrays.sort).
 */
public class FileComparator implements Comparator<File> {

	/**
	 * Por&oacute;wnywanie wed&lstrok;ug nazwy pliku.
	 */
	public final static int MODE_NAME 	= 0;
	/**
	 * Por&oacute;wnywanie wed&lstrok;ug rozszerzenia, nast&#281;pnie wed&lstrok;ug nazwy pliku.
	 */
	public final static int MODE_EXT 	= 1;
	
	/**
	 * Zestaw znak&oacute;w przekazywany do por&oacute;wnywacza nazw (pusty).
	 */
	public final static char[] CHARSET = {};
	
	private int mode = MODE_NAME;

	/**
	 * Por&oacute;wnywacz znak&oacute;w do porz&#261;dkowania nazw plik&oacute;w.
	 */
	protected Comparator<String> stringComparator = null;
	
	/**
	 * Konstruktor domy&#347;lny.
	 * Plik mo&#380;e by&#263; por&oacute;wnywany po nazwie.
	 */
	public FileComparator() {
		this.stringComparator = new PolishStringComparator(CHARSET);
	}
	
	/**
	 * Konstruktor por&oacute;wnywacza plik&oacute;w.
	 * @param mode Rodzaj porz&#261;dkowania.
	 */
	public FileComparator(int mode) {
		this.mode = mode;
		this.stringComparator = new PolishStringComparator(CHARSET);
	}

	/**
	 * Konstruktor por&oacute;wnywacza plik&oacute;w.
	 * @param mode Rodzaj porz&#261;dkowania.
	 * @param charactersComparator Por&oacute;wnywacz znak&oacute;w do porz&#261;dkowania nazw.
	 */
	public FileComparator(int mode, Comparator<String> charactersComparator) {
		this.mode = mode;
		this.stringComparator = charactersComparator;
	}

	/**
	 * Por&oacute;wnuje dwa pliki.
	 * Metoda jest przydatna gdy ma by&#263; zastosowane jedno z sortowa&#324; dost&#281;pnych
	 * dla obiekt&oacute;w biblioteki Collection.
	 * Foldery s&#261; porz&#261;dkowane jako pierwsze.
	 * @param f1 Pierwszy plik.
	 * @param f2 Drugi plik.
	 */
	@Override
	public int compare(File f1, File f2) {
		
		int result = 0;
		
		if (f1.isDirectory() && f2.isDirectory()) {
			result = this.compareName(f1, f2);
		}
		else if (f1.isFile() && f2.isFile()) {
			result = this.compareName(f1, f2);
		}
		else if (f1.isDirectory()) {
			result = -1;
		}
		else {
			result = 1;
		}
		
		return result;
	}

	/**
	 * Por&oacute;wnuje nazwy obiekt&oacute;w.
	 */
	private int compareName(File f1, File f2) {
		
		int result = 0;
		
		String v1 = this.getValue(f1);
		String v2 = this.getValue(f2);
		
		if (this.stringComparator != null) {
			result = this.stringComparator.compare(v1, v2);
		}
		else {
			result = v1.compareTo(v2);
		}
					
		return result;
	}
	
	/**
	 * Zwraca warto&#347;&#263; na podstawie, z kt&oacute;rej odbywa si&#281; porz&#261;dkowanie.
	 */
	private String getValue(File f) {

		String result = null;
		
		if (this.mode != MODE_EXT) {
			// ka&#380;dy tryb inny ni&#380; MODE_EXT porz&#261;dkuje po nazwie
			result = f.getName();
		}
		else {
			
			String name = f.getName();
			
			if (name.indexOf(".") == 0) {
				name = "";
			}
			else if (name.indexOf(".") > 0) {
				name = name.substring(0, name.lastIndexOf("."));
			}
			
			String ext = FileUtil.getExtension(f);
			if (ext != null) {
				result = "1|" + ext + "|" + name;
			}
			else {
				result = "0||" + name;
			}
		}
		
		return result;
	}
}
