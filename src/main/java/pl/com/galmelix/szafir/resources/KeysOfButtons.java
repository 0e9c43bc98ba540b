/*
 * Collects key strings for button captions as constants, all with the "button." prefix. The values
 * are lookup keys, not captions: ResourceManager.getString prefixes a key with a class's simple
 * name or a bare dot, so OK passed with no class looks up ".button.ok" in the Szafir bundle.
 */
package pl.com.galmelix.szafir.resources;

/**
 * As an interface, it lets implementing classes use these constants without qualifying them.
 */
public interface KeysOfButtons
{
  // --------------------------------------------------------------------------
  // --- button
  // --------------------------------------------------------------------------
  // --- labels ---------------------------------------------------------------
  public static final String OK                = "button.ok";
  public static final String CANCEL            = "button.cancel";
  public static final String YES               = "button.yes";
  public static final String NO                = "button.no";
  public static final String HELP              = "button.help";
  public static final String SAVE              = "button.save";
  /**
   * Multi-word keys keep camel case after the prefix, as in "button.restoreDefaults"; bundle
   * lookups are case-sensitive, so property entries must match exactly.
   */
  public static final String RESTORE_DEFAULTS  = "button.restoreDefaults";
  
  public static final String ADD               = "button.add";
  public static final String REMOVE            = "button.remove";
  public static final String EDIT              = "button.edit";
  
  public static final String BACK              = "button.back";
  public static final String NEXT              = "button.next";
  public static final String FINISH            = "button.finish";
  
  public static final String CLOSE             = "button.close";
  public static final String SKIP              = "button.skip";
  
  public static final String ENCRYPT           = "button.encrypt";
  public static final String DECRYPT           = "button.decrypt";
  public static final String DECOMPRESSION     = "button.decompression";
  
  public static final String INDICATE          = "button.indicate";
  public static final String SELECT            = "button.select";
  public static final String DETAILS           = "button.details";
  public static final String OPTIONS           = "button.options";
  public static final String APPLY             = "button.apply";
  public static final String SETTINGS          = "button.settings";
  
  public static final String SELECT_ALL        = "button.selectAll";
	public static final String DESELECT_ALL      = "button.deselectAll";
  
  public static final String SEARCH            = "button.search";
  public static final String CLEAR             = "button.clear";
  
  /**
   * The constant name and key differ: UP maps to "button.folderUp", so property files must define
   * that key rather than "button.up".
   */
  public static final String UP                = "button.folderUp";
  
  public static final String PREVIEW           = "button.preview";
}
