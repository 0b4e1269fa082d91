package oracle.jdevimpl.webapp.jsp.libraries.model;

import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdevimpl.webapp.jsp.libraries.TldUtils;

/**
 * What the user changed in a library that cannot be edited otherwise (one from an extension).
 * It is keyed by the TLD location relative to the Oracle home and holds the properties a user
 * can change, the same ones JspLibrary.setAvailableProperties passes on.
 */
public class JspLibraryHistoryItem
{
  private String _tldURL;
  private String _prefix;
  private String _libraries;
  private boolean _runInEditor = JspLibrary.RUN_TAGS_IN_EDITOR_BY_DEFAULT;
  private String[] _customizedTags;
  private boolean _showInPalette = true;

  public JspLibraryHistoryItem()
  {
  }

  public JspLibraryHistoryItem(JspLibrary library)
  {
    setTldURL(TldUtils.relativeToOracleHome(library.getTaglibURL()));
    setPrefix(library.getPrefix());
    setLibraries(library.getLibraries());
    setRunInEditor(library.getRunInEditor());
    setCustomizedTags(library.getCustomizedRunInEditorTagNames());
    setShowInPalette(library.getShowInPalette());
  }

  /**
   * Puts the recorded properties back on the library. An empty prefix leaves the library's own.
   */
  public void apply(JspLibrary library)
  {
    if (ModelUtil.hasLength(_prefix))
    {
      library.setPrefix(_prefix);
    }
    library.setLibraries(_libraries);
    library.setRunInEditor(_runInEditor);
    library.setCustomizedRunInEditorTagNames(_customizedTags);
    library.setShowInPalette(_showInPalette);
  }

  public String getTldURL()
  {
    return _tldURL;
  }

  public void setTldURL(String tldURL)
  {
    _tldURL = tldURL;
  }

  public String getPrefix()
  {
    return _prefix;
  }

  public void setPrefix(String prefix)
  {
    _prefix = prefix;
  }

  public String getLibraries()
  {
    return _libraries;
  }

  public void setLibraries(String libraries)
  {
    _libraries = libraries;
  }

  public boolean isRunInEditor()
  {
    return _runInEditor;
  }

  public void setRunInEditor(boolean runInEditor)
  {
    _runInEditor = runInEditor;
  }

  public String[] getCustomizedTags()
  {
    return _customizedTags;
  }

  public void setCustomizedTags(String[] customizedTags)
  {
    _customizedTags = customizedTags;
  }

  public boolean isShowInPalette()
  {
    return _showInPalette;
  }

  public void setShowInPalette(boolean showInPalette)
  {
    _showInPalette = showInPalette;
  }
}
