/*
 * Accepts or rejects File entries by kind, regular file or directory, and drops hidden entries
 * unless the hidden flag is set; the three flags can be changed between uses through the setters.
 */
package pl.com.galmelix.util;

import java.io.File;
import java.io.FileFilter;

public class SimpleFileFilter implements FileFilter {

	/**
	 * Defaults let both files and directories through but reject hidden entries.
	 */
	private boolean directories = true;

	private boolean files = true;

	private boolean hidden = false;

	public SimpleFileFilter() {
		super();
	}

	public SimpleFileFilter(boolean directories, boolean files) {
		this(directories, files, false);
	}

	public SimpleFileFilter(boolean directories, boolean files, boolean hidden) {
		super();

		this.directories = directories;
		this.files = files;
		this.hidden = hidden;
	}

	public boolean accept(File file) {
		ParameterValidator.assertNotNull("file", file);

		// An entry that is neither a regular file nor a directory, such as a path that does not
		// exist, is rejected.
		if ((file.isFile() && files) || (file.isDirectory() && directories)) {
			// For a hidden entry this reduces to !hidden, so it is rejected unless hidden is true;
			// a visible entry that passed the kind check is accepted.
			if (file.isHidden() && (!file.isHidden() || !hidden)) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public boolean isDirectories() {
		return directories;
	}

	public void setDirectories(boolean directories) {
		this.directories = directories;
	}

	public boolean isFiles() {
		return files;
	}

	public void setFiles(boolean files) {
		this.files = files;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
