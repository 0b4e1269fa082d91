/*
 * Base message bundle for the JSP library UI, keyed by int positions instead of string names.
 * Static helpers delegate to a single instance loaded by BundleLoader under this class's name.
 * getString returns a raw entry, and the format methods fill the {0}-style placeholders with the
 * given arguments. The locale classes JspLibArb_en and JspLibArb_ja repeat the same constants and
 * entry order, so an index means the same message in each.
 */
package oracle.jdevimpl.webapp.jsp.libraries;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * Message Resources - base Bundle
 */
public final class JspLibArb extends ArrayResourceBundle 
{
    // ----- Constants for resource keys ---------------------------------------
    public static final int JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT1 = 0;
    /**
     * Each constant is the position of its text in contents, so the values must stay contiguous
     * from 0 and match the entry order here and in every locale class.
     */
    public static final int JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT2 = 1;
    public static final int JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT3 = 2;    
    public static final int JSP_LIB_LIST_PANEL_WEB_APP_2_2_VERSION = 3;
    public static final int JSP_LIB_LIST_PANEL_WEB_APP_2_3_VERSION = 4;
    public static final int JSP_LIB_LIST_PANEL_WEB_APP_2_4_VERSION = 5;
    public static final int JSP_LIB_LIST_PANEL_WEB_APP_2_5_VERSION = 6;    
    /**
     * This constant and the three after it index messages whose {0} placeholder takes a descriptor
     * name or URL.
     */
    public static final int MSG_TLD_NOT_FOUND = 7;
    public static final int MSG_COULD_NOT_LOCATE_TLD = 8;
    public static final int MSG_PARSE_FAILED = 9;
    public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = 10;

    // ----- Singleton ---------------------------------------------------------
    public static final ArrayResourceBundle getInstance()
    {
      // Returns the shared instance created when the class is initialised, not a new bundle.
      return resources;
    }

    // ----- Override table lookup ---------------------------------------------
    protected Object[] getContents()
    {
      // Supplies the table that the inherited lookups index into; entry n answers constant n.
      return contents;
    }

    // ----- Convenience methods matching data displayed in UI -----------------
    public static String getString(int index)
    {
      // Returns the pattern as stored, so for MSG_TLD_NOT_FOUND the text still contains {0}; use
      // format to fill it.
      return resources.getStringImpl(index);
    }

    public static char getChar(int index)
    {
      return resources.getCharImpl(index);
    }
    public static Integer getInteger(int index)
    {
      return resources.getIntegerImpl(index);
    }

    // ----- MessageFormat methods ---------------------------------------------
    public static String format(int index, Object[] arguments)
    {
      // With the base text, format(MSG_TLD_NOT_FOUND, new Object[]{"c.tld"}) gives "Tag library
      // descriptor c.tld not found."
      return resources.formatImpl(index, arguments);
    }

    /**
     * Single-argument form, for example format(MSG_PARSE_FAILED, url) puts the URL in place of
     * {0}.
     */
    public static String format(int index, Object argument)
    {
      return resources.formatImpl(index, argument);
    }

    public static String format(int index, Object argument1, Object argument2)
    {
      return resources.formatImpl(index, argument1, argument2);
    }

    public static String format(int index, Object argument1, Object argument2, Object argument3)
    {
      return resources.formatImpl(index, argument1, argument2, argument3);
    }

    // ----- Singleton instance ------------------------------------------------
    private static final ArrayResourceBundle resources = (ArrayResourceBundle) BundleLoader.getBundle(JspLibArb.class.getName(), JspLibArb.class.getClassLoader());
    /**
     * The doubled backslash in the version labels is a Java escape, so each label holds a single
     * backslash; DESCRIPTION_TEXT2 and TEXT3 contain newline escapes that break the text over
     * lines.
     */
    private static final Object[] contents = {
                                              /*JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT1*/            "List of available JSP tag libraries excluding already used libraries.", 
                                              /*JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT2*/            "List of available JSP tag libraries compatible with \nWeb Application version: {0}.", 
                                              /*JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT3*/            "List of available JSP tag libraries compatible with \nWeb Application version: {0} \nexcluding already used libraries.", 
                                              /*JSP_LIB_LIST_PANEL_WEB_APP_2_2_VERSION*/          "Servlet 2.2\\JSP 1.0 (J2EE 1.2)",
                                              /*JSP_LIB_LIST_PANEL_WEB_APP_2_3_VERSION*/          "Servlet 2.3\\JSP 1.2 (J2EE 1.3)",
                                              /*JSP_LIB_LIST_PANEL_WEB_APP_2_4_VERSION*/          "Servlet 2.4\\JSP 2.0 (J2EE 1.4)",
                                              /*JSP_LIB_LIST_PANEL_WEB_APP_2_5_VERSION*/          "Servlet 2.5\\JSP 2.1 (Java EE 1.5)",                 
                                              /*MSG_TLD_NOT_FOUND*/                               "Tag library descriptor {0} not found.",
                                              /*MSG_COULD_NOT_LOCATE_TLD*/                        "Could not locate the following Tag Library Descriptor - {0}",
                                              /*MSG_PARSE_FAILED*/                                "TldUtils parse failed for URL : {0}",
                                              /*MSG_INVALID_TLD_LOCATION_PARSE_FAILED*/           "Invalid TLD Location, TldUtils parse failed for URL : {0}"};     
    
}
