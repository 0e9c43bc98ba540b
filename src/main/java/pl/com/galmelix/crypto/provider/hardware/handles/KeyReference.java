package pl.com.galmelix.crypto.provider.hardware.handles;

import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.hardware.HardwareSession2;

/**
 * Key reference.
 */
public class KeyReference {
  private final String name;
  private final long handle;
  private final byte[] data;
  private long cachedValue = -1;

  /**
   * Constructor.
   * @param name Name of key.
   * @param handle Object handle.
   * @param data Arbitrary data.
   */
  public KeyReference(String name, long handle, byte[] data) {
    this.name = name;
    this.handle = handle;
    this.data = data;
  }

  public String getName() {
    return name;
  }

  public long getHandle() {
    return handle;
  }

  public byte[] getData() {
    return data;
  }

  /**
   * Get the value of key, looking it up on first use and caching it afterwards.
   * @param session Session handle.
   * @param hardwareSession Hardware session.
   * @return Key value.
   * @throws ProviderException Cryptographic error.
   * @throws PKCS11Exception PKCS#11 error.
   */
  public long resolveValue(long session, HardwareSession2 hardwareSession)
      throws ProviderException, PKCS11Exception {
    final int[] ints = KeyGuard.getFlags();
    if (ints != null && cachedValue < 0) {
      cachedValue = hardwareSession.findObjectHandle(session, data);
    }
    return cachedValue;
  }
}
