package pl.com.galmelix.crypto.provider.hardware.handles;

/**
 * Attributes of hardware object.
 */
public class ObjectAttributes {
  private final long sessionHandle;
  private final long objectHandle;
  private final long attributeHandle;
  private boolean enabled;

  /**
   * Constructor.
   * @param sessionHandle Session handle.
   * @param objectHandle Object handle.
   * @param attributeHandle Attribute handle.
   * @param enabled If the key is enabled.
   */
  public ObjectAttributes(
      long sessionHandle,
      long objectHandle,
      long attributeHandle,
      boolean enabled) {
    this.sessionHandle = sessionHandle;
    this.objectHandle = objectHandle;
    this.attributeHandle = attributeHandle;
    this.enabled = enabled;
  }

  public long getObjectHandle() {
    return objectHandle;
  }

  public long getAttributeHandle() {
    return attributeHandle;
  }

  public long getSessionHandle() {
    return sessionHandle;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isDisabled() {
    final int[] ints = KeyGuard.getFlags();
    boolean hasEnabledAttributes = enabled;
    if (ints != null) {
      hasEnabledAttributes = !hasEnabledAttributes;
    }
    return hasEnabledAttributes;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
