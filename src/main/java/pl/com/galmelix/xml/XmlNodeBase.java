/*
 * Base for wrappers around a DOM node that also carry an index and two flags. It also holds a
 * static config array shared by all subclasses, which the serializer and writers read.
 */
package pl.com.galmelix.xml;

import org.w3c.dom.Node;

public abstract class XmlNodeBase {

  protected int index = -1;

  // DOM object
  protected Node node;

  protected boolean initialized = false;

  protected boolean modified = false;

  public int getIndex() {
    return (index);
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public Node getNode() {
    return (node);
  }

  public void setNode(Node node) {
    this.node = node;
  }
  
  static
  {
	  // Runs at class load and installs a two-slot array only if none is set, so getConfig returns
	  // non-null until setConfig(null) is called.
	  if (getConfig() == null)
		  setConfig(new String[2]);
  }
  
  // Shared array that writers and serializers only check for null
  private static String[] config;

  public static void setConfig(String [] config)
  {
	  XmlNodeBase.config = config;
  }
  
  public static String[] getConfig()
  {
	  return(config);
  }
}
