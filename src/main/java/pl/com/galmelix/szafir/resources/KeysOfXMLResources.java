/*
 * Names the XML schema, stylesheet and list files the program loads. The values are bare file
 * names with no directory part, so a lookup must add a base path.
 */
package pl.com.galmelix.szafir.resources;

public class KeysOfXMLResources
{
  public static final String EA_XSD_FILE    = "eArchiwum.xsd";
  public static final String EA_XSLT_FILE_PL = "eArchiwum-pl.xslt";
  public static final String EA_XSLT_FILE_EN = "eArchiwum-en.xslt";
  public static final String UPDATE_XSD_FILE= "update-descriptor.xsd";

  public static final String EDDM_TRANSMISSION_RESULT= "EDDMTransmissionResult.xsd";
  
  public static final String FILE_CATEGORY_LIST_XML= "FileCategoryList.xml";
  public static final String FILE_CATEGORY_LIST_XSD= "FileCategoryList.xsd";
  public static final String FILE_IMG_CATEGORY_LIST_XML= "FileImgCategoryList.xml";
  
  //szablony graficzne dla plików
  public static final String PDF_GRAPHICS_SYMBOL= "pdfGraphicSymbol";

  /**
   * The private constructor blocks instantiation, so the class is used only through its static
   * constants.
   */
  private KeysOfXMLResources() {}
}
