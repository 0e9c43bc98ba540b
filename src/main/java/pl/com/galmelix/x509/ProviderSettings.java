/*
 * Mutable holder for one provider's connection, identity and proxy settings; setters store their
 * arguments as given, with no checks, null included.
 */
package pl.com.galmelix.x509;

public class ProviderSettings {
  /**
   * Strict checking is off until setStrict(true) is called.
   */
  private boolean strict = false;
  /**
   * A new instance counts as enabled until setEnabled(false) is called.
   */
  private boolean enabled = true;
  /**
   * The text fields without an initializer start as null, so getters return null until the
   * matching setter runs.
   */
  private String displayName;
  private String tag;
  private String serverUrl;
  private String userName;
  private String domainName;
  private String emailAddress;
  private String fileName;
  /**
   * Both proxy values start null, meaning no proxy has been configured.
   */
  private String proxyHost = null;
  /**
   * The port is kept as a string and is neither parsed nor range-checked here.
   */
  private String proxyPort = null;

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getDomainName() {
    return domainName;
  }

  public void setDomainName(String domainName) {
    this.domainName = domainName;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  public boolean isStrict() {
    return strict;
  }

  public void setProxyHost(String host) {
    proxyHost = host;
  }

  public String getProxyHost() {
    return proxyHost;
  }

  public String getProxyPort() {
    return proxyPort;
  }

  public void setProxyPort(String port) {
    proxyPort = port;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }
}
