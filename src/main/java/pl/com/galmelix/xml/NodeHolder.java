/*
 * Abstract base that holds a DOM node, a modified flag and a position that starts at -1, plus one
 * root path shared by the whole class; the static block gives that path a non-null initial value.
 */
package pl.com.galmelix.xml;

import org.w3c.dom.Node;

public abstract class NodeHolder
{
  protected boolean modified = false;
  /**
   * Subclasses read and write this directly.
   */
  protected Node node;
  protected int position = -1;

  
  public int getPosition()
  {
    return position;
  }

  public void setPosition(int position)
  {
    this.position = position;
  }

  public Node getNode()
  {
    return node;
  }
  
  public void setNode(Node node)
  {
    this.node = node;
  }


  private static String rootPath;
  static
  {
    if (getRootPath() == null)
      setRootPath("");
  }
  
  public static void setRootPath(String path)
  {
    rootPath = path;
  }
  
  public static String getRootPath()
  {
    return rootPath;
  }
}
