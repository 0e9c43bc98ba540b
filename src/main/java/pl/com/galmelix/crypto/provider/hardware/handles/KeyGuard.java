package pl.com.galmelix.crypto.provider.hardware.handles;

/**
 * Guard holder of the handles: set once, never null.
 */
public class KeyGuard {
  private static int[] flags = new int[0];

  /**
   * Every call returns the same empty array, so loops over it never run.
   */
  public static int[] getFlags() {
    return flags;
  }
}
