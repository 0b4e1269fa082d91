/*
 * English message table with the same eleven int constants and the same entry order as the base
 * JspLibArb. It supplies only getContents; lookups and formatting come from the inherited
 * ArrayResourceBundle code.
 */
package oracle.jdevimpl.webapp.jsp.libraries;

import oracle.ide.util.ArrayResourceBundle;

public final class JspLibArb_en extends ArrayResourceBundle 
{
    // ----- Constants for resource keys ---------------------------------------
    public static final int JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT1 = 0;
    /**
     * Values must stay equal to the base class constants, since callers index through JspLibArb
     * constants and the entry at each position must be the same message.
     */
    public static final int JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT2 = 1;
    public static final int JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT3 = 2;    
    public static final int JSP_LIB_LIST_PANEL_WEB_APP_2_2_VERSION = 3;
    public static final int JSP_LIB_LIST_PANEL_WEB_APP_2_3_VERSION = 4;
    public static final int JSP_LIB_LIST_PANEL_WEB_APP_2_4_VERSION = 5;
    public static final int JSP_LIB_LIST_PANEL_WEB_APP_2_5_VERSION = 6;
    public static final int MSG_TLD_NOT_FOUND = 7;
    public static final int MSG_COULD_NOT_LOCATE_TLD = 8;
    public static final int MSG_PARSE_FAILED = 9;
    public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 10;

    // ----- Override table lookup ---------------------------------------------
    protected Object[] getContents()
    {
      // Entry n of this table answers constant n, exactly as in the base bundle.
      return contents;
    }

    /**
     * Strings split with + are joined at compile time, and the joined text matches the base table
     * entry for entry, including the {0} placeholders and newline escapes.
     */
    private static final Object[] contents = {
      /*JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT1*/ "List of available JSP tag libraries excluding already used"
                                               + " libraries.",
      /*JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT2*/ "List of available JSP tag libraries compatible with \nWeb "
                                               + "Application version: {0}.",
      /*JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT3*/ "List of available JSP tag libraries compatible with \nWeb "
                                               + "Application version: {0} \nexcluding already used libraries.",
      /*JSP_LIB_LIST_PANEL_WEB_APP_2_2_VERSION*/ "Servlet 2.2\\JSP 1.0 (J2EE 1.2)",
      /*JSP_LIB_LIST_PANEL_WEB_APP_2_3_VERSION*/ "Servlet 2.3\\JSP 1.2 (J2EE 1.3)",
      /*JSP_LIB_LIST_PANEL_WEB_APP_2_4_VERSION*/ "Servlet 2.4\\JSP 2.0 (J2EE 1.4)",
      /*JSP_LIB_LIST_PANEL_WEB_APP_2_5_VERSION*/ "Servlet 2.5\\JSP 2.1 (Java EE 1.5)",                
      /*MSG_TLD_NOT_FOUND*/                      "Tag library descriptor {0} not found.",
      /*MSG_COULD_NOT_LOCATE_TLD*/               "Could not locate the following Tag Library Descriptor - {0}",
      /*MSG_PARSE_FAILED*/                       "TldUtils parse failed for URL : {0}",
      /*MSG_INVALID_TLD_LOCATION_PARSE_FAILED*/  "Invalid TLD Location, TldUtils parse failed for URL : {0}"};
    
}
