/*
 * Shows an XML document in a scrollable list, one row per item of the list that XMLTextFormatter
 * builds from the document's bytes. Each row is a byte array. open and show both empty the
 * previous model, then install a new model and a new renderer on the single JList. The renderer
 * turns a row into HTML with colored markup: brackets, processing instructions and quote signs in
 * blue, tag and attribute names in brown, attribute values and text with TEXT_BLACK. It does this
 * only after a first pass of plain-text rendering.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.html.HTMLBuilder;
import pl.com.galmelix.util.html.HTMLTextAttributes;

/**
 * Podgl¹d pliku XML.
 */
public class XMLViewer extends AbstractViewer {
    /** Czcionka treœci pliku. */
    private static final Font FONT = new Font("monospaced", Font.PLAIN, 12);
    /** Formatowanie tekstu: czcionka niebieska. */
    private static final HTMLTextAttributes TEXT_BLUE = new HTMLTextAttributes(
            "blue");
    /** Formatowanie tekstu: czcionka br¹zowa. */
    private static final HTMLTextAttributes TEXT_BROWN = new HTMLTextAttributes(
            "#A52A2A");
    /** Formatowanie tekstu: czcionka czarna. */
    private static final HTMLTextAttributes TEXT_BLACK = new HTMLTextAttributes(
            "black", true, false);

    /** Model danych listy. */
    private XMLListModel listModel = null;
    /** Lista do obs³ugi formatowania treœci. */
    private JList xmlList;

    /**
     * Konstruktor klasy.
     * 
     * @param smallMode
     *            jeœli równe {@code true}, to ustawiona jest ma³a rozmiar
     *            w³asnych komponentów
     */
    public XMLViewer(final boolean smallMode) {
        super(smallMode);
        initComponents();
    }

    /**
     * Metoda zacania komponenty.
     */
    private void initComponents() {
        // A 1x1 grid lets the single scroll pane fill the whole viewer.
        setLayout(new GridLayout(1, 1));
        xmlList = new JList();
        final JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(xmlList);
        add(scrollPane);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(final File file) throws Exception {
        ParameterValidator.assertNotNull("file", file);

        // listModel is null before the first document, and after that the old rows are emptied
        // before the new file is read.
        if (listModel != null) {
            listModel.clear();
            System.gc();
        }

        final byte[] xml = FileUtil.loadFile(file);

        final XMLTextFormatter formatter = new XMLTextFormatter();
        // The formatter's List is wrapped, not copied, and the renderer casts each of its items to
        // byte[].
        listModel = new XMLListModel(formatter.format(xml));

        // A fresh renderer restarts its call counter, so the new document again starts with a
        // plain-text pass.
        xmlList.setCellRenderer(new XMLListCellRenderer());
        xmlList.setModel(listModel);
        xmlList.updateUI();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        if (listModel != null) {
            listModel.clear();
            System.gc();
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * <strong>Metoda pusta: nie wykorzystywana.</strong>
     */
    @Override
    public void resize() {
    }

    /**
     * Metoda wyœwietla podany tekst.
     * 
     * @param xml
     *            tekst do wyœwietlenia
     * @throws Exception
     *             b³¹d przetwarzania tekstu
     */
    public void show(final String xml) throws Exception {
        // Unlike open, which checks only for null, this rejects an empty string as well.
        ParameterValidator.assertNotEmpty("xml", xml);

        if (listModel != null) {
            listModel.clear();
            System.gc();
        }

        final XMLTextFormatter formatter = new XMLTextFormatter();
        // getBytes uses the platform default charset, the same one the renderer uses to decode
        // each row.
        listModel = new XMLListModel(formatter.format(xml.getBytes()));

        xmlList.setCellRenderer(new XMLListCellRenderer());
        xmlList.setModel(listModel);
        xmlList.updateUI();
    }

    /**
     * Model danych listy.
     */
    private class XMLListModel extends DefaultListModel {
        /**
         * Lista linii pliku XML.
         */
        private List list = null;

        /**
         * Konstruktor klasy.
         * 
         * @param list
         *            lista linii
         */
        public XMLListModel(final List list) {
            // Only getSize, getElementAt and clear are redirected to the wrapped list, and the
            // other DefaultListModel methods still act on the superclass's own storage.
            this.list = list;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getSize() {
            return list.size();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object getElementAt(final int i) {
            return list.get(i);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void clear() {
            // Empties the formatter's list itself and fires no event to list listeners.
            list.clear();
        }
    }

    /**
     * Klasa prezentuje lini pliku XML na liœcie.
     */
    private class XMLListCellRenderer extends JLabel implements
            ListCellRenderer {
        /** Licznik wyœwietlonych wierszy. */
        private int count = 0;

        /** Klasa do formatowania tekstu. */
        private HTMLBuilder builder = new HTMLBuilder();

        /**
         * Konstruktor klasy.
         */
        public XMLListCellRenderer() {
            super();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Component getListCellRendererComponent(final JList list,
                final Object value, final int index, final boolean isSelected,
                final boolean cellHasFocus) {
            // count grows with every call, for sizing and for repaints alike, and is never reset
            // while this renderer is installed.
            count++;

            final String text = new String((byte[]) value);
            setFont(FONT);
            // With 200 rows, calls 1 to 200 set the raw line text, and from call 201 on
            // formatLine's HTML is set instead.
            if (count <= list.getModel().getSize()) {
                setText(text);
            } else {
                try {
                    setText(formatLine(text));
                } catch (Exception ex) {
                    setText(text);
                }
            }
            return this;
        }

        /**
         * Metoda formatuje tekst w zaleznoœci od wartoœci/tagu/atrybutu.
         * 
         * @param text
         *            tekst
         */
        private String formatLine(String text) {
            // A new builder for each line keeps the output of earlier rows out of this one.
            builder = new HTMLBuilder();

            // For `  <a x="1">v</a>` the loop emits value "  ", element `<a x="1">`, value "v",
            // element "</a>", and then text is empty and the loop ends.
            while (text.length() > 0) {
                final int x = text.indexOf("<");
                final int y = text.indexOf(">");
                // If there is no '<', or '>' comes before the first '<', the rest of the line is
                // plain text.
                if ((x < 0) || (y <= x)) {
                    formatValue(text, builder);
                    break;
                } else {
                    if (x > 0) {
                        formatValue(text.substring(0, x), builder);
                    }
                    // The element passed on includes both its angle brackets.
                    formatElement(text.substring(x, y + 1), builder);
                    text = text.substring(y + 1);
                }
            }

            return builder.toHTMLString();
        }

        /**
         * Metoda formatuje tekst w zaleznoœci TAG-a/atrybutu.
         * 
         * @param text
         *            tekst
         * @param builder
         *            objekt do formatowania tekstu
         */
        private void formatElement(String text, final HTMLBuilder builder) {
            // An element starting with "<?" is colored blue as a whole, with no tag or attribute
            // split.
            if (text.startsWith("<?")) {
                builder.addText(text, TEXT_BLUE);
            } else {
                String startTag;
                String endTag;
                if (text.startsWith("</")) {
                    startTag = "</";
                    text = text.substring(2);
                } else {
                    startTag = "<";
                    text = text.substring(1);
                }
                if (text.endsWith("/>")) {
                    endTag = "/>";
                    text = text.substring(0, text.length() - 2);
                } else {
                    endTag = ">";
                    text = text.substring(0, text.length() - 1);
                }
                builder.addText(startTag, TEXT_BLUE);
                // A space at index 0, as in "< a", is not a name separator, so the whole text is
                // then brown.
                final int idx = text.indexOf(" ");
                if (idx > 0) {
                    final String tagName = text.substring(0, idx);
                    text = text.substring(idx + 1);
                    builder.addText(tagName, TEXT_BROWN);
                    while ((text != null) && (text.length() > 0)) {
                        // For `x="1" y="2"`, pass one gives name x and value 1 and leaves `
                        // y="2"`, and pass two gives name " y", with its leading space kept, and
                        // value 2.
                        final int x = text.indexOf("=\"");
                        final int y = text.indexOf("\"", x + 2);
                        final String attrName = text.substring(0, x);
                        final String attrValue = text.substring(x + 2, y);
                        builder.addText(" ");
                        builder.addText(attrName, TEXT_BROWN);
                        builder.addText("=\"", TEXT_BLUE);
                        builder.addText(attrValue, TEXT_BLACK);
                        builder.addText("\"", TEXT_BLUE);
                        text = text.substring(y + 1);
                    }
                } else {
                    builder.addText(text, TEXT_BROWN);
                }
                builder.addText(endTag, TEXT_BLUE);
            }
        }

        /**
         * Metoda formatuje tekst w zaleznoœci wartoœci/segnaturki.
         * 
         * @param text
         *            tekst
         * @param builder
         *            objekt do formatowania tekstu
         */
        private void formatValue(String text, final HTMLBuilder builder) {
            // Whitespace-only text gets no text attributes, so indentation carries no color.
            if (text.trim().length() == 0) {
                // Spaces become &nbsp; so HTML rendering keeps the original indentation.
                text = StringUtil.replace(text, " ", "&nbsp;");
                builder.addHTMLText(text);
            } else {
                text = StringUtil.replace(text, " ", "&nbsp;");
                builder.addHTMLText(text, TEXT_BLACK);
            }
        }
    }
}
