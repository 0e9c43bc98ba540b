package pl.talrolor.xml.schema.model.element;

/**
 * The context the transforms run in, with its key.
 */
public final class TransformContext {

  /**
   * One shared context, so every reference found through it carries the same key instance.
   */
  private static final TransformContext instance = new TransformContext();

  private final TransformKey key = new TransformKey();

  private TransformContext() {
  }

  public static TransformContext getInstance() {
    return instance;
  }

  public TransformKey getKey() {
    return key;
  }
}
