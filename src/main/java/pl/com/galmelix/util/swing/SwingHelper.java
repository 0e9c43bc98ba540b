package pl.com.galmelix.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.StringUtil;

public class SwingHelper {
	
	/**
	 * Blokujący konstruktor domyślny
	 */
	private SwingHelper() {
	}

	/**
	 * Metoda ustawia szerokość kolumny w podanej tablicy (JTable).
	 * @param table Tablica, dla której ustawiana jest szerokość parametru.
	 * @param columnIndex Indeks kolumny w tabeli.
	 * @param width Szerokość kolumny.
	 */
	public static void setWidth(JTable table, int columnIndex, int width) {
		ParameterValidator.assertNotNull("table", table);
		ParameterValidator.assertUnnegativeNumber("columnIndex", columnIndex);
		ParameterValidator.assertUnnegativeNumber("width", width);
		
		TableColumn column = table.getColumnModel().getColumn(columnIndex);
		setWidth(column, width);
	}

	/**
	 * Metoda ustawia szerokość podanej kolumny w tablicy (JTable).
	 * @param column Kolumna, dla której ustawiana jest szerokość.
	 * @param width Szerokość kolumny.
	 */
	public static void setWidth(TableColumn column, int width) {
		ParameterValidator.assertNotNull("column", column);
		ParameterValidator.assertUnnegativeNumber("width", width);
		// The column is fixed at the given width, so the min, max and preferred widths are all set
		// the same and user resizing is turned off.
		column.setResizable(false);
		column.setWidth(width);
		column.setMinWidth(width);
		column.setMaxWidth(width);
		column.setPreferredWidth(width);
	}
	
	/**
	 * Metoda ustawia wymiar komponentu na podany.
	 * @param component Komponent, dla którego ustawiany jest wymiar.
	 * @param dim Nowy wymiar komponentu.
	 */
	public static void setSize(Component component, Dimension dim) {
		ParameterValidator.assertNotNull("component", component);
		ParameterValidator.assertNotNull("dim", dim);
		// All four sizes are set so that layout managers cannot stretch or shrink the component.
		component.setSize(dim);
		component.setPreferredSize(dim);
		component.setMinimumSize(dim);
		component.setMaximumSize(dim);
	}
	
	/**
	 * Metoda wymusza wyświetlenie wszystkich gałęzi w drzewie (JTree).
	 * @param tree Drzewo, dla którego wymuszane jest wyświetlenie wszystkich
	 *  gałęzi.
	 */
	public static void showAllNodes(JTree tree) {
		ParameterValidator.assertNotNull("tree", tree);
		// getRowCount is read again on each pass, because expanding a row adds visible rows; this
		// is what lets nested nodes open in a single loop.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}

	/**
	 * Metoda tworzy kolor na podstawie opisu w formacie HTML (#RRGGBB).
	 * @param htmlColorValue Opis koloru w formacie HTML (6 cyfr 
	 * hexadecymalnych - #RRGGBB).
	 * @return Zwraca kolor odpowiadający podanemu opisowi. Jeżeli podany
	 * parametr jest <code>null</code> lub nie ma długości 7 znaków, zwracany
	 * jest <code>null</code>.
	 */
	public static Color getColor(String htmlColorValue) {
		Color result = null;
		// Only the length is checked; the first character is never looked at, e.g. "#FF8000" gives
		// (255, 128, 0). Non-hex digits throw NumberFormatException.
		if (htmlColorValue != null && htmlColorValue.length() == "#RRGGBB".length()) {
			String rh = htmlColorValue.substring(1, 3);
			String gh = htmlColorValue.substring(3, 5);
			String bh = htmlColorValue.substring(5, 7);
			int r = Integer.valueOf(rh, 16);
			int g = Integer.valueOf(gh, 16);
			int b = Integer.valueOf(bh, 16);
			result = new Color(r, g, b);
		}
		return result;
	}

	/**
	 * Metoda generuje opis koloru w formacie znaczników HTML (#RRGGBB)
	 * @param colorValue Kolor 
	 * @return Zwraca tekstowy opis podanego koloru z zastosowaniem znaczników
	 * HTML (#RRGGBB)
	 */
	public static String getHTMLColor(Color colorValue) { 
		String result = null;
		if (colorValue != null) {
			int r = colorValue.getRed();
			int g = colorValue.getGreen();
			int b = colorValue.getBlue();
			// toHexString gives a single digit for values below 16, so each part is padded to two,
			// e.g. 10 gives "0a"; the result is lowercase.
			String rh = Integer.toHexString(r);
			String gh = Integer.toHexString(g);
			String bh = Integer.toHexString(b);
			result = new StringBuilder().append("#")
				.append(StringUtil.fillLeft(rh, 2, '0')).append(StringUtil.fillLeft(gh, 2, '0'))
				.append(StringUtil.fillLeft(bh, 2, '0')).toString();
		}
		return result;
	}
	
	/**
	 * Metoda "spolszczająca" komponent JFileChooser poprzez ustawienie
	 * tekstów w menadżerze UI.
	 */
	public static void setPolishLanguageToJFileChooser() {
		// These keys change UIManager defaults for every JFileChooser created afterwards, so this
		// should be called before the choosers are built.
		UIManager.put("FileChooser.lookInLabelText", "Lokalizacja:");
		UIManager.put("FileChooser.saveInLabelText", "Lokalizacja:"); 
		UIManager.put("FileChooser.fileNameLabelText", "Nazwa pliku"); 
		UIManager.put("FileChooser.filesOfTypeLabelText", "Pliki typu");
		
		UIManager.put("FileChooser.openButtonText", "Otwórz"); 
		UIManager.put("FileChooser.saveButtonText", "Zapisz");
		UIManager.put("FileChooser.cancelButtonText", "Anuluj"); 
		UIManager.put("FileChooser.helpButtonText", "Pomoc");

		UIManager.put("FileChooser.openButtonToolTipText", "Otwórz");
		UIManager.put("FileChooser.saveButtonToolTipText", "Zapisz"); 
		UIManager.put("FileChooser.cancelButtonToolTipText", "Anuluj"); 
		UIManager.put("FileChooser.helpButtonToolTipText", "Pomoc"); 
		UIManager.put("FileChooser.upFolderToolTipText", "Jeden poziom do góry");	
		UIManager.put("FileChooser.newFolderToolTipText", "Utwórz nowy folder");
		UIManager.put("FileChooser.listViewButtonToolTipText", "Lista"); 
		UIManager.put("FileChooser.detailsViewButtonToolTipText", "Szczegóły"); 

		UIManager.put("FileChooser.openDialogTitleText", "Otwórz"); 
		UIManager.put("FileChooser.saveDialogTitleText", "Zapisz");
		
		UIManager.put("FileChooser.acceptAllFileFilterText", "Wszystkie pliki"); 
	}
}
