/*
 * Holds one settings array shared by all subclasses; class loading fills it with a five-slot array
 * if it is still null.
 */
package pl.com.galmelix.crypto.library.properties;

public abstract class CommonProperties
{

  private boolean enabled = false;

  private static String[] settings = null;

  static
  {
    if (getSettings() == null)
      setSettings(new String[5]);
  }

  public static void setSettings(String[] newSettings)
  {
    settings = newSettings;
  }

  public static String[] getSettings()
  {
    return settings;
  }
}
