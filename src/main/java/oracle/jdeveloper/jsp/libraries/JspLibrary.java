/*
 * Models one JSP tag library as an IDE element, holding its TLD location, URI, display name,
 * dependent library list, prefix, versions, and editor and palette flags. Setters for the name,
 * URI and TLD location reject empty input and store trimmed or canonicalized values. The prefix,
 * version and JSP version getters fill missing values from the tag library's own data on first
 * request. Equality rests on the short label (name plus version), the URI and the TLD URL, and
 * hashCode is derived from toString.
 */
package oracle.jdeveloper.jsp.libraries;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.Context;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.Element;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.util.ModelUtil;
import oracle.jdevimpl.webapp.jsp.libraries.TldUtils;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryBean;
import oracle.jdevimpl.webapp.taglib.JDevTaglibUtils;

public class JspLibrary extends DefaultElement implements Element 
{
  public static final boolean RUN_TAGS_IN_EDITOR_BY_DEFAULT = false;
  
  private String _libraryName;
  private URL _tldURL;
  private String _uri;
  private String _libraries;
  private String _jspLibraries;
  private String _technologyScope;
  private String _preferredPrefix;
  private String _version;
  private String _jspVersion;
  private String _maxJspVersion;
  
  /**
   * Tags listed in _oppositeRunInEditorTags are those whose run-in-editor setting differs from
   * this library-wide flag.
   */
  private boolean _runInEditor =
    RUN_TAGS_IN_EDITOR_BY_DEFAULT;
    
  private ArrayList<String> _oppositeRunInEditorTags = 
    new ArrayList<String>();
  
  private boolean _showInPalette = true;

  private String _icon;
  private boolean _isMutable;

  /**
   * The location is trimmed and turned into a URL through TldUtils. A null location gives a null
   * URL, which setTaglibURL rejects with IllegalArgumentException.
   */
  public JspLibrary(String tldURL, 
                    String uri, 
                    String libraryName, 
                    String libraries) 
  {
    this(getTaglibURL(tldURL), uri, libraryName, libraries);
  }

  /**
   * Each setter validates its input, so a null URL, or an empty URI or name, throws. The libraries
   * string may be null.
   */
  public JspLibrary(URL taglibURL,
                    String uri,
                    String libraryName,
                    String libraries)
  {
    setTaglibURL(taglibURL);
    setURI(uri);
    setName(libraryName);
    setLibraries(libraries);
  }

  public JspLibrary(JspLibrary jsplibrary) 
  {
    if (jsplibrary == null) {
      throw new IllegalArgumentException("Tag library to copy from is null.");
    } 
    copy(jsplibrary, this);
  }

  /**
   * Reads the fields directly rather than through the getters, so it reports values missing before
   * any lazy lookup. After a getter has filled them, nothing is logged.
   */
  void reportMissingData() 
  {
    if (_preferredPrefix == null) 
    {
      _LOGGER.log(Level.INFO, "Tag library  prefix not specified for " + _libraryName +
                  " tag library at " + _tldURL +
                  ". This is potentially a source of the performance problem.");
    }
    if (_version == null) 
    {
      _LOGGER.log(Level.INFO, "Tag library version not specified for " + _libraryName +
                  " tag library at " + _tldURL +
                  ". This is potentially a source of the performance problem.");
    }
    if (_jspVersion == null)
    {
      _LOGGER.log(Level.INFO, "Required JSP version not specified for " + _libraryName +
                  " tag library at " + _tldURL +
                  ". This is potentially a source of the performance problem.");
    }
  }

  private static final Logger _LOGGER = Logger.getLogger(JspLibrary.class.getName());

  /**
   * The versions are read straight from src's fields, but getPrefix may then run initFromTaglib on
   * src when its prefix is null. In that case src's versions are filled only after the raw values
   * were copied. The tag list is copied into a new list, so the two objects do not share it.
   */
  public static void copy(JspLibrary src, JspLibrary dst) {
    dst._tldURL = src.getTaglibURL();
    dst._uri = src.getURI();
    dst._libraryName = src.getName();
    dst._libraries = src.getLibraries();
    dst._jspLibraries = src.getJspLibraries();
    dst._version = src._version;
    dst._jspVersion = src._jspVersion;
    dst._maxJspVersion = src._maxJspVersion;
    dst._preferredPrefix = src.getPrefix();
    dst._technologyScope = src._technologyScope;
    dst._icon = src._icon;
    dst._runInEditor = src.getRunInEditor();
    String[] tags = src.getCustomizedRunInEditorTagNames();
    dst._oppositeRunInEditorTags = new ArrayList<String>(tags.length);
    for (int i=0; i<tags.length; i++) {
      dst._oppositeRunInEditorTags.add(tags[i]);
    }
    dst._showInPalette = src.getShowInPalette();
    dst._isMutable = src._isMutable;
  }

  /**
   * Transfers only user-adjustable settings. The prefix field is read directly, so it is passed on
   * only when it was set explicitly and no lookup is triggered.
   */
  public void setAvailableProperties(JspLibrary target) 
  {
    if (_preferredPrefix != null) 
    {
      target.setPrefix(_preferredPrefix);
    }
    target.setLibraries(getLibraries());
    target.setRunInEditor(getRunInEditor());
    target.setCustomizedRunInEditorTagNames(getCustomizedRunInEditorTagNames());
    target.setShowInPalette(getShowInPalette());
  }

  public void setShowInPalette(boolean showInPalette) 
  {
    _showInPalette = showInPalette;
  }

  public boolean getShowInPalette() 
  {
    return _showInPalette;
  }

  public void setRunInEditor(boolean runInEditor) 
  {
    _runInEditor = runInEditor;
  }

  public boolean getRunInEditor() 
  {
    return _runInEditor;
  }

  /**
   * Returns a new array each time, so changing it does not touch the internal list.
   */
  public String[] getCustomizedRunInEditorTagNames() {
    return _oppositeRunInEditorTags.toArray(
      new String[_oppositeRunInEditorTags.size()]);
  }

  /**
   * Replaces the list contents, and null simply clears them.
   */
  public void setCustomizedRunInEditorTagNames(String[] tags) {
    _oppositeRunInEditorTags.clear();
    if (tags != null) {
      _oppositeRunInEditorTags.addAll(Arrays.asList(tags));
    }
  }

  public void setName(String name) 
  {
    if (!ModelUtil.hasLength(name)) {
      throw new IllegalArgumentException("Invalid tag library name.");
    } 
    // Rejects null or empty names as judged by ModelUtil.hasLength, and stores the trimmed text.
    _libraryName = name.trim();
  }

  public String getName() 
  {
    return _libraryName;
  }

  public void setURI(String uri) 
  {
    if (!ModelUtil.hasLength(uri)) {
      throw new IllegalArgumentException("Invalid tag library URI.");
    } 
    _uri = uri.trim();
  }

  public String getURI() 
  {
    return _uri;
  }

  public void setTldURL(String url) 
  {
    if (!ModelUtil.hasLength(url)) {
      throw new IllegalArgumentException("Invalid TLD file location.");
    } 
    // Uses the same trim and URL creation as the String constructor. If no URL can be built,
    // setTaglibURL throws.
    setTaglibURL(getTaglibURL(url));
  }

  public String getTldURL() 
  {
    return getTaglibURL() == null ? 
      null : getTaglibURL().toExternalForm();
  }

  public void setTaglibURL(URL url) 
  {
    if (url == null) {
      throw new IllegalArgumentException("Invalid TLD file location.");
    } 
    // Stores the URL in the form returned by URLFileSystem.canonicalize, which is the value that
    // equals compares.
    _tldURL = URLFileSystem.canonicalize(url);
  }

  public URL getTaglibURL() 
  {
    return _tldURL;
  }

  public void setLibraries(String libraries) 
  {
    _libraries = libraries;
  }

  public String getLibraries() 
  {
    return _libraries;
  }

  /**
   * Splits the list on ';', trims each part and skips empty parts. Parts ending in ".library"
   * become URLs: a "file:" part is parsed directly, and any other is treated as a file path. All
   * other parts stay strings. For example, "JSTL 1.2; /x/a.library" yields the string "JSTL 1.2"
   * followed by the file URL for /x/a.library.
   */
  public Object[] getLibraryIds(Context context)
  {
    String libraryList = getLibraries();
    //always return no dependencies for missing tag library.
    if (libraryList != null && 
        libraryList.length() > 0) 
    {
      StringTokenizer tkn = new StringTokenizer(libraryList, ";");
      Collection list = new ArrayList();
      while (tkn.hasMoreTokens()) 
      {
        String libraryReference = tkn.nextToken().trim();
        if (libraryReference.length() == 0)
          continue;
        if (libraryReference.endsWith(".library"))
        //special case for library file
        {
          URL url = null;
          if (libraryReference.startsWith("file:")) {
            url = URLFactory.newURL(libraryReference);
          }
          if (url == null) {
            url = URLFactory.newFileURL(libraryReference);
          }
          if (url != null) {
            list.add(url);
          } else {
            list.add(libraryReference);
          }
        } 
        else 
        {
          list.add(libraryReference);
        }
      }
      return list.toArray();
    }

    return new Object[0];
  }

  public void setJspLibraries(String jspLibraries) 
  {
    _jspLibraries = jspLibraries;
  }

  public String getJspLibraries() 
  {
    return _jspLibraries;
  }

  public String getTechnologyScope()
  {
    return _technologyScope;
  }

  public void setTechnologyScope(String technologyScope) 
  {
    _technologyScope = technologyScope;
  }

  public void setPrefix(String prefix) 
  {
    // Empty or null input becomes null, which makes the next getPrefix look the prefix up.
    // Otherwise the text is trimmed and spaces become hyphens, so " my tags " becomes "my-tags".
    _preferredPrefix = 
      !ModelUtil.hasLength(prefix) ? null : 
        prefix.trim().replace(' ','-');
  }

  /**
   * Like the version getters, this triggers initFromTaglib only while the field is null. One
   * lookup fills all three lazy fields.
   */
  public String getPrefix() 
  {
    if (_preferredPrefix == null) 
    {
        initFromTaglib();
    }
    return _preferredPrefix;
  }


  public void setVersion(String version) 
  {
    _version = version == null ? null : version.trim();
  }

  public String getVersion() 
  {
    if (_version == null) {
      initFromTaglib();
    }
    return _version;   
  }
  
  public void setJspVersion(String jspVersion) 
  {
    _jspVersion = jspVersion;
  }
  
  public String getJspVersion() 
  {
    if (_jspVersion == null) 
    {
      initFromTaglib();
    }
    return _jspVersion;   
  }
  
  public void setMaxJspVersion(String jspVersion) 
  {
    _maxJspVersion = jspVersion;
  }
  
  public String getMaxJspVersion() 
  {
    return _maxJspVersion;
  }

  /**
   * Fills each still-null field from JDevTaglibUtils.getLibraryInfo. A missing JSP version or
   * version is stored as a non-null value so later getters do not repeat the lookup. The prefix
   * comes from the tag library's short name, else from the library name, with spaces hyphenated,
   * so "My Tags" becomes "My-Tags".
   */
  private void initFromTaglib() 
  {
    JspLibraryBean data = JDevTaglibUtils.getLibraryInfo(this);
    if (_jspVersion == null) 
    {
        _jspVersion = data.getJspVersion();
        if (!ModelUtil.hasLength(_jspVersion))
        {
            _jspVersion = "";
        }
    }
    if (_preferredPrefix == null) 
    {
        String shortName = data.getName();
        if (ModelUtil.hasLength(shortName)) 
        {
            _preferredPrefix = shortName.trim().replace(' ','-');
        }
      // fall back to the library name as the default prefix
      if (_preferredPrefix == null) 
      {
        _preferredPrefix = getName().replace(' ','-');
      }
    }
    if (_version == null) 
    {
        _version = data.getVersion();
        if (_version == null) 
        {
          _version = "";
        }
    }
  }

  protected boolean isMutable() 
  {
    return _isMutable;
  }

  protected void setMutable(boolean mutable) 
  {
    _isMutable = mutable;
  }

  /**
   * Static helper used by the constructor and setTldURL. It returns null for a null location and
   * otherwise delegates to TldUtils on the trimmed text.
   */
  private static URL getTaglibURL(String tldLocation) 
  {
    if (tldLocation == null) {
      return null;
    } 
    return TldUtils.createTagLibURL(tldLocation.trim());
  }

  
  public void setIcon(String iconURL) 
  {
    _icon = iconURL;
  }

  public String getIconURL() 
  {
    return _icon;
  }

  /**
   * Appends the version only when it has length, so "JSTL Core" with version "1.2" gives "JSTL
   * Core 1.2". Calling getVersion here may trigger the taglib lookup.
   */
  public String getShortLabel() 
  {
    if (getName() == null) {
      return "";
    }
    if (ModelUtil.hasLength(getVersion())) {
      return getName() + " " + getVersion();
    }
    return getName();
  }

  /**
   * Objects of other types are handled by catching the ClassCastException from the cast. Comparing
   * short labels can trigger the lazy version lookup on both libraries.
   */
  public boolean equals(Object obj) 
  {
    if (obj == this) 
    {
      return true;
    } 
    if (obj == null) 
    {
      return false;
    }
    try 
    {
      JspLibrary otherLib = (JspLibrary)obj;
      // short label = name + version
      if (!(otherLib.getShortLabel().equals(getShortLabel()))) 
      {
        return false;
      }
      // uri
      if (!otherLib.getURI().equals(getURI())) 
      {
        return false;
      }
      if (!ModelUtil.areEqual(getTaglibURL(), otherLib.getTaglibURL())) 
      {
        return false;
      }
      return true;
    } catch (ClassCastException exc) {
      return false;
    }
  }

  /**
   * Hashes the short label and URI through toString. Both are also compared in equals, so equal
   * libraries get equal hash codes.
   */
  public int hashCode() 
  {
    return toString().hashCode();
  }

  public String toString() 
  {
    return getShortLabel() + " : " + getURI();
  }
}
