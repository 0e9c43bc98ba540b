/*
 * Shows a file as read-only monospaced text: open loads the whole file through FileUtil and
 * replaces the text area's contents. In full mode a slider above the text sets the font size from
 * 8 to 32 points. Small mode omits the slider and removes the scroll pane's border.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.ParameterValidator;

/**
 * Viewer dla plików tekstowych. Po otwarciu wyświetla zawartość pliku.
 */
public class TextViewer extends AbstractViewer {
	
	public TextViewer(boolean smallMode) {
		super(smallMode);
		initComponents();
	}
	
	@Override
	public void open(File file) throws Exception {
		ParameterValidator.assertNotNull("file", file);
		String txt = FileUtil.loadTextFile(file);
		this.showText(txt);
	}
	
	@Override
	public void close() {		
	}
	
	/**
	 * Replaces the entire content, which lets subclasses display text that did not come from a
	 * file.
	 */
	protected void showText(String text) throws Exception {
		textArea.setText(text);
		textArea.updateUI();
	}

	@Override
	public void resize() {		
	}
	
	private void initComponents() {
		this.setLayout(new BorderLayout());
		textArea = new JTextArea();
		textArea.setEditable(false);
		// The 12-point size matches the slider's starting value, so the two agree before the
		// slider is first moved.
		textArea.setFont(new Font("Courier New", Font.PLAIN, 12));
		textArea.setAutoscrolls(true);
		scrollPane = new JScrollPane();
		scrollPane.setViewportView(textArea);
		if (this.isSmallMode()) {
			scrollPane.setBorder(null);
		}
		this.add(scrollPane, BorderLayout.CENTER);
		if (!this.isSmallMode()) {
			// The range is 8 to 32 and starts at 12. With a major spacing of 4, ticks are labelled
			// 8, 12, 16 and so on up to 32.
			slider = new JSlider(8, 32, 12);
			slider.setMajorTickSpacing(4);
			slider.setMinorTickSpacing(1);
			slider.setPaintTicks(true);
			slider.setPaintLabels(true);
			slider.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// deriveFont(float) changes only the size and keeps the family and style, so
					// moving the slider to 20 gives 20-point Courier New.
					textArea.setFont(textArea.getFont().deriveFont((float)slider.getValue()));
				}
			});
			slider.setPreferredSize(new Dimension(200, 44));
			JPanel pn = new JPanel(new FlowLayout(FlowLayout.LEFT));
			pn.add(slider);
			this.add(pn, BorderLayout.PAGE_START);
		}
	}

	/**
	 * Stays null in small mode; only the listener created alongside it reads it.
	 */
	private JSlider slider;
	private JTextArea textArea;
	private JScrollPane scrollPane;
		
}
