package pl.com.galmelix.xml.model;

import pl.com.galmelix.xml.XmlNodeBase;

/**
 * Information about one trust service: its current state ({@link Document2}) or one
 * state from its history ({@link SettingsElement}). The trusted-list names
 * (getServiceType, getServiceName, ...) read the same parts as the model names.
 */
public interface ServiceInformation {

  ItemNode getLayout();

  Header getHeader();

  Footer getFooter();

  Extra getSidebar();

  Menu getMenu();

  EntryList getEntries();

  XmlNodeBase getSettings();

  Listener getMeta();

  AttributeMap getLinks();

  default Header getServiceType() {
    return getHeader();
  }

  default Footer getServiceName() {
    return getFooter();
  }

  default ItemNode getDigitalIdentity() {
    return getLayout();
  }

  default Extra getStatus() {
    return getSidebar();
  }

  default Menu getStartingTime() {
    return getMenu();
  }

  default Listener getSupplyPoints() {
    return getMeta();
  }

  default EntryList getExtensions() {
    return getEntries();
  }
}
