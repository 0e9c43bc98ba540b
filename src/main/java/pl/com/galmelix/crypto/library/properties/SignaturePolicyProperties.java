/*
 * Mutable holder for signature policy settings: an implied flag plus an identifier, description,
 * digest algorithm, digest value and documentation reference. The string fields start as empty
 * strings and the digest algorithm starts as null. An unset algorithm therefore shows as null,
 * while an unset string shows only as empty.
 */
package pl.com.galmelix.crypto.library.properties;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;

public class SignaturePolicyProperties
{

  private boolean implied = false;
  
  private String identifier = "";
  private String description = "";
  private SupportedDigestAlgorithm digestAlgo = null;
  private String digestValue = "";
  private String documentationReference = "";

  public SignaturePolicyProperties()
  {

  }

  public boolean isImplied()
  {
    return implied;
  }

  public void setImplied(boolean implied)
  {
    this.implied = implied;
  }

  public String getIdentifier()
  {
    return identifier;
  }

  /**
   * Neither this setter nor the others check for null, so a field that started as an empty string
   * can become null.
   */
  public void setIdentifier(String identifier)
  {
    this.identifier = identifier;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public SupportedDigestAlgorithm getDigestAlgo()
  {
    return digestAlgo;
  }

  public void setDigestAlgo(SupportedDigestAlgorithm digestAlgo)
  {
    this.digestAlgo = digestAlgo;
  }

  public String getDigestValue()
  {
    return digestValue;
  }

  public void setDigestValue(String digestValue)
  {
    this.digestValue = digestValue;
  }

  public String getDocumentationReference()
  {
    return documentationReference;
  }

  public void setDocumentationReference(String documentationReference)
  {
    this.documentationReference = documentationReference;
  }

}
