/*
 * Wraps a ViewerPanel with a toolbar of three toggle buttons that reopen the current file as
 * auto-detected, text or binary. A fourth button hands the file to the system's associated
 * application. The chosen view type is kept in a field, so every later open uses it for the next
 * file. The toolbar starts in mode 1 with all buttons disabled until open is called; close clears
 * the file and disables them again.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import pl.com.galmelix.digitalsignature.util.FileManager;
import pl.com.galmelix.szafir.resources.ResourceManager;

/**
 * {@link ViewerPanel} with a toolbar: view by type, as text or binary, and (in
 * mode 2) opening the file in another application.
 */
public class ViewerComplexPanel extends JPanel {

	/**
	 * No toolbar.
	 */
	private static final int TOOLBAR_NONE = 0;

	/**
	 * Toolbar with view mode choice.
	 */
	private static final int TOOLBAR_VIEW = 1;

	/**
	 * Toolbar with view mode choice and opening in another application.
	 */
	private static final int TOOLBAR_VIEW_AND_OPEN = 2;

	private ViewerPanel viewerPanel = null;

	private JToolBar toolBar = new JToolBar();

	private JToggleButton autoButton = new JToggleButton();

	private JToggleButton textButton = new JToggleButton();

	private JToggleButton binaryButton = new JToggleButton();

	private JButton openButton = new JButton();

	private Logger logger = null;

	private File file = null;

	private int type = ViewerPanel.TYPE_AUTO;

	/**
	 * @see ViewerPanel#ViewerPanel(boolean, boolean, Logger)
	 */
	public ViewerComplexPanel(boolean smallMode, boolean extraTypes, Logger logger) {
		super(new BorderLayout());
		// A null logger falls back to this class's logger. The raw argument goes on to
		// ViewerPanel, which applies its own fallback.
		this.logger = (logger != null) ? logger : Logger.getLogger(ViewerComplexPanel.class.getName());
		viewerPanel = new ViewerPanel(smallMode, extraTypes, logger);
		toolBar.setFloatable(false);
		// The button group lets only one of the three view buttons be selected; the open button is
		// not in the group.
		ButtonGroup group = new ButtonGroup();
		addViewButton(group, autoButton, "button.auto", ViewerPanel.TYPE_AUTO);
		addViewButton(group, textButton, "button.text", ViewerPanel.TYPE_TEXT);
		addViewButton(group, binaryButton, "button.binary", ViewerPanel.TYPE_BINARY);
		autoButton.setSelected(true);
		openButton.setText(ResourceManager.getString(ViewerComplexPanel.class, "button.openOtherApp"));
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					// Any exception from the desktop call is only logged as a warning, with the
					// file path as the message.
					FileManager.openOtherApp(file);
				} catch (Exception ex) {
					ViewerComplexPanel.this.logger.log(Level.WARNING, String.valueOf(file), ex);
				}
			}
		});
		toolBar.add(openButton);
		add(toolBar, BorderLayout.PAGE_START);
		add(viewerPanel, BorderLayout.CENTER);
		// Mode 1 shows the view buttons but hides the open button; callers pass 2 to show it.
		setToolbarMode(TOOLBAR_VIEW);
		setButtonsEnabled(false);
	}

	private void addViewButton(ButtonGroup group, AbstractButton button, String key, final int viewType) {
		button.setText(ResourceManager.getString(ViewerComplexPanel.class, key));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The type is stored even when no file is open, so the next open uses it.
				type = viewType;
				if (file != null) {
					viewerPanel.open(file, type);
				}
			}
		});
		group.add(button);
		toolBar.add(button);
	}

	/**
	 * @param mode 0 - no toolbar, 1 - view choice, 2 - view choice and opening in another application
	 */
	public void setToolbarMode(int mode) {
		// Any mode other than 0 shows the toolbar, and only 2 shows the open button; for example,
		// 3 shows the toolbar without the open button.
		toolBar.setVisible(mode != TOOLBAR_NONE);
		openButton.setVisible(mode == TOOLBAR_VIEW_AND_OPEN);
	}

	/**
	 * Shows the file in the selected view mode.
	 */
	public void open(File file) {
		this.file = file;
		viewerPanel.open(file, type);
		setButtonsEnabled(true);
	}

	/**
	 * Closes the preview.
	 */
	public void close() {
		file = null;
		viewerPanel.close();
		setButtonsEnabled(false);
	}

	private void setButtonsEnabled(boolean enabled) {
		autoButton.setEnabled(enabled);
		textButton.setEnabled(enabled);
		binaryButton.setEnabled(enabled);
		openButton.setEnabled(enabled);
	}
}
