/*
 * Maps each constant of the XmlSignatureContext enum, by its ordinal, to a number from 1 to 6 for
 * the six canonicalization modes, so that other code can switch on plain ints.
 */
package pl.com.galmelix.xml;

import pl.com.galmelix.crypto.library.XmlSignatureContext;

class C14nModeMap
{
  static final int[] ordinalMap;
  static
  {
    // Sized to the enum's constant count at runtime; any slot not set below stays 0.
    ordinalMap = new int[XmlSignatureContext.values().length];
    // Each assignment sits in its own try, so a constant missing from the enum at runtime raises
    // NoSuchFieldError, leaves its slot at 0 and does not stop the remaining mappings.
    try {
      ordinalMap[XmlSignatureContext.C14N_OMMIT_COMMENTS.ordinal()] = 1;
    } catch (NoSuchFieldError localNoSuchFieldError1) { }
    try { ordinalMap[XmlSignatureContext.C14N_WITH_COMMENTS.ordinal()] = 2;
    } catch (NoSuchFieldError localNoSuchFieldError2) { }
    try { ordinalMap[XmlSignatureContext.C14N_EXC_OMMIT_COMMENTS.ordinal()] = 3;
    } catch (NoSuchFieldError localNoSuchFieldError3) { }
    try { ordinalMap[XmlSignatureContext.C14N_EXC_WITH_COMMENTS.ordinal()] = 4;
    } catch (NoSuchFieldError localNoSuchFieldError4) { }
    try { ordinalMap[XmlSignatureContext.C14N11_OMMIT_COMMENTS.ordinal()] = 5;
    } catch (NoSuchFieldError localNoSuchFieldError5) { }
    try { ordinalMap[XmlSignatureContext.C14N11_WITH_COMMENTS.ordinal()] = 6;
    } catch (NoSuchFieldError localNoSuchFieldError6) { }
  }
}
