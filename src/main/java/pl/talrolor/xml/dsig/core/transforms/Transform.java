package pl.talrolor.xml.dsig.core.transforms;

import java.io.OutputStream;

import pl.talrolor.xml.dsig.core.data.TransformOutput;

/**
 * A transform of an XML signature reference: reads the input node and sets
 * its result on the output.
 */
public abstract class Transform {

  /**
   * @param output the output the result is set on
   * @param outputStream stream for the transform's octets, if it writes any
   * @param input the input of the transform
   * @return the output
   * @throws TransformException if the input cannot be transformed
   */
  protected abstract TransformOutput transform(TransformOutput output, OutputStream outputStream, TransformInput input)
      throws TransformException;
}
