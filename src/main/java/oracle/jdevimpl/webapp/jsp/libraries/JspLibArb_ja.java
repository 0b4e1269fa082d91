/*
 * Japanese message table with the same eleven int constants and entry order as the base JspLibArb.
 * Only getContents is supplied; lookups and placeholder formatting are inherited from
 * ArrayResourceBundle.
 */
package oracle.jdevimpl.webapp.jsp.libraries;

import oracle.ide.util.ArrayResourceBundle;

public final class JspLibArb_ja extends ArrayResourceBundle 
{
    // ----- Constants for resource keys ---------------------------------------
    public static final int JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT1 = 0;
    /**
     * Values must stay equal to the base constants so that each index picks the same message in
     * every locale.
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
      // Entry n answers constant n, as in the base and English tables.
      return contents;
    }

    /**
     * Entries follow the constant order; each keeps the {0} placeholder of its base message, and
     * the line breaks in DESCRIPTION_TEXT2 and TEXT3 are placed at different points than in the
     * English text.
     */
    private static final Object[] contents = {
      /*JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT1*/ "使用可能なJSPタグ・ライブラリのリストでは、すでに使用済の"
       + "ライブラリが除外されています。",
       
      /*JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT2*/ "使用可能なJSPタグ・ライブラリのリストは、Webアプリケーション・" + "\n" + 
        "バージョン: {0}と互換性があります。",
          
      /*JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT3*/ "使用可能なJSPタグ・ライブラリのリストは、Webアプリケーション・" + "\n" + 
         "バージョン: {0}と互換性があり、" + "\n" + 
         "すでに使用済のライブラリは除外されています。",
       
      /*JSP_LIB_LIST_PANEL_WEB_APP_2_2_VERSION*/ "サーブレット2.2\\JSP 1.0(J2EE 1.2)",
      /*JSP_LIB_LIST_PANEL_WEB_APP_2_3_VERSION*/ "サーブレット2.3\\JSP 1.2(J2EE 1.3)",
      /*JSP_LIB_LIST_PANEL_WEB_APP_2_4_VERSION*/ "サーブレット2.4\\JSP 2.0(J2EE 1.4)",
      /*JSP_LIB_LIST_PANEL_WEB_APP_2_5_VERSION*/ "サーブレット2.5\\JSP 2.1(Java EE 1.5)",
      /*MSG_TLD_NOT_FOUND*/                      "タグ・ライブラリ・ディスクリプタ{0}が見つかりません。",
      /*MSG_COULD_NOT_LOCATE_TLD*/               "次のタグ・ライブラリ・ディスクリプタが見つかりませんでした - {0}",
      /*MSG_PARSE_FAILED*/                       "TldUtilsの解析が次のURLで失敗しました: {0}",
      /*MSG_INVALID_TLD_LOCATION_PARSE_FAILED*/  "TLDの場所が無効です。次のURLでTldUtilsの解析に失敗しました: {0}"
      };    
}
