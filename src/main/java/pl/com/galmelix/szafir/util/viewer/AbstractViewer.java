/*
 * Base Swing panel for file viewers. Subclasses implement open, close and resize; the small-mode
 * flag is fixed at construction, and a Properties object is created lazily on the first
 * getProperties call.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.io.File;
import java.util.Properties;

import javax.swing.JPanel;

public abstract class AbstractViewer extends JPanel {
	
	private boolean smallMode = false;
	private Properties prop = null;
	
	public AbstractViewer(boolean smallMode) {
		this.smallMode = smallMode;
	}

	public abstract void open(File file) throws Exception;
	public abstract void close();
	public abstract void resize();
	
	public boolean isSmallMode() {
		return smallMode;
	}
	
	public Properties getProperties() {
		if (prop == null) {
			prop = new Properties();
		}
		return prop;
	}
	
	/**
	 * Passing null makes the next getProperties call create a new, empty set.
	 */
	public void setProperties(Properties prop) {
		this.prop = prop;
	}
}
