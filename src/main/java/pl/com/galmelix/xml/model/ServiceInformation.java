package pl.com.galmelix.xml.model;

import pl.com.galmelix.xml.XmlNodeBase;

/**
 * Information about one trust service: its current state ({@link Document2}) or one
 * state from its history ({@link SettingsElement}).
 */
public interface ServiceInformation {

  ItemNode getLayout();

  Header getHeader();

  Footer getFooter();

  Extra getSidebar();

  Menu getMenu();

  EntryList getEntries();

  /**
   * Returns only the base node type; the concrete class is up to the implementation.
   */
  XmlNodeBase getSettings();

  Listener getMeta();

  AttributeMap getLinks();
}
