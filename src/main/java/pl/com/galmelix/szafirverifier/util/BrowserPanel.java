/*
 * Shows HTML help pages in a read-only editor pane inside a scroll pane; the panel listens to its
 * own pane, so each activated link is loaded through showPage into the same view.
 */
package pl.com.galmelix.szafirverifier.util;

import java.awt.GridLayout;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Help page browser: shows an HTML page and follows the links clicked in it.
 * 
 */
public class BrowserPanel extends JPanel implements HyperlinkListener {

    private static final long serialVersionUID = 2981772013456417270L;

    /**
     * Page view.
     */
    private JEditorPane editorPane = new JEditorPane();

    /**
     * Construct browser panel.
     */
    public BrowserPanel() {
        super(new GridLayout(1, 1));
        // Editing must stay off, because a JEditorPane fires hyperlink events only when it is not
        // editable.
        editorPane.setEditable(false);
        editorPane.setContentType("text/html");
        editorPane.addHyperlinkListener(this);
        add(new JScrollPane(editorPane));
    }

    /**
     * Show page.
     * 
     * @param url Page URL; null clears the view.
     */
    public void showPage(URL url) {
        try {
            if (url != null) {
                editorPane.setPage(url);
            } else {
                // An empty document from the current editor kit clears the view without loading
                // anything.
                editorPane.setDocument(editorPane.getEditorKit().createDefaultDocument());
            }
        } catch (IOException ex) {
            // A page that cannot be read is logged with its URL as the message and is not passed
            // on to the caller.
            Logger.getLogger(BrowserPanel.class.getName()).log(Level.WARNING, String.valueOf(url), ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        // ENTERED and EXITED events from hovering are ignored; only activation follows a link.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            showPage(event.getURL());
        }
    }
}
