package pl.com.galmelix.xml.tasks;

import pl.com.galmelix.xml.NodeHolder;

public abstract class AbstractSigningItem extends NodeHolder
{
	protected SigningResult        signingResult        = null;

  public SigningResult getSigningResult()
  {
      return signingResult;
  }

  public void setSigningResult(SigningResult signingResult)
  {
      this.signingResult = signingResult;
  }

}
