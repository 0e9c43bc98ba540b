/*
 * Shows HTML built by a subclass from a file in a white, scrollable label with a 12-point
 * monospaced font. open checks the file, asks toHTML for the markup and replaces the label's text;
 * close and resize do nothing.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import pl.com.galmelix.util.ParameterValidator;

public abstract class AbstractHTMLViewer extends AbstractViewer {

	protected JLabel contentLabel = null;
	
	public AbstractHTMLViewer(boolean smallMode) {
		super(smallMode);
		initComponents();
	}

	private void initComponents()  {
		setLayout(new GridLayout(1, 1));
		contentLabel = new JLabel();
		contentLabel.setOpaque(true);
		contentLabel.setBackground(Color.WHITE);
		contentLabel.setFont(new Font("monospaced", Font.PLAIN, 12));
		contentLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(contentLabel);
		add(scrollPane);
	}
		
	public void open(File file) throws Exception {
		ParameterValidator.assertNotNull("file", file);
		String html = toHTML(file);
		contentLabel.setText(html);
	}

	public void close() {
	}
	
	public void resize() {
	}
	
	/**
	 * The result goes straight to JLabel.setText, which renders it as HTML only when it begins
	 * with an html tag.
	 */
	protected abstract String toHTML(File file) throws Exception;
}
