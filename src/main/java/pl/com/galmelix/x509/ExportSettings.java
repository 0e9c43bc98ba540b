/*
 * A mutable bean holding the settings for one export. The status starts as ExportStatus.NOTSET and
 * the enabled flag starts false, while the title, path, format and description stay null until
 * they are set. Each getter returns its field as stored, and each setter overwrites it with no
 * checks.
 */
package pl.com.galmelix.x509;

public class ExportSettings {

    private ExportStatus status = ExportStatus.NOTSET;
    private String title;
    private boolean enabled = false;
    private String path;
    private String format;
    private String description;

    public ExportStatus getStatus() {
	return status;
    }

    public void setStatus(ExportStatus status) {
	this.status = status;
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    public boolean isEnabled() {
	return enabled;
    }

    public void setEnabled(boolean enabled) {
	this.enabled = enabled;
    }

    public String getPath() {
	return path;
    }

    public void setPath(String path) {
	this.path = path;
    }

    public String getFormat() {
	return format;
    }

    public void setFormat(String format) {
	this.format = format;
    }

    public String getDescription() {
	return description;
    }

    public void setDescription(String description) {
	this.description = description;
    }
}
