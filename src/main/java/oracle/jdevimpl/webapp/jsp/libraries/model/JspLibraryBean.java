/*
 * Gathers one library's settings field by field through setters that accept any value, including
 * null. getJspLibrary is the only place the fields are checked and turned into a JspLibrary.
 */
package oracle.jdevimpl.webapp.jsp.libraries.model;

import java.net.URL;

import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdevimpl.webapp.jsp.libraries.TldUtils;

/**
 * Plain data of one library, as read from an extension manifest, from a TLD or from
 * jsp-libraries.xml. getJspLibrary turns it into a JspLibrary.
 */
public class JspLibraryBean
{
  /**
   * Kept as the raw text read; getJspLibrary trims it and converts it to a URL.
   */
  private String _tldURL;
  private String _uri;
  private String _name;
  private String _libraries;
  private String _classesURL;
  private String _version;
  private String _prefix;
  private String _jspLibraries;
  private String _jspVersion;
  private String _technologyScope;
  private String _metadataAnnotation;
  private String _indexingMetadata;
  private String _warLibrary;
  /**
   * Starts at the library default, so a bean whose reader never calls setRunInEditor yields a
   * library with that default.
   */
  private boolean _runInEditor = JspLibrary.RUN_TAGS_IN_EDITOR_BY_DEFAULT;
  /**
   * False unless set; getJspLibrary does not read it.
   */
  private boolean _userLibrary;

  public JspLibraryBean()
  {
  }

  /**
   * A new library from this bean, or null when the TLD location gives no URL or the URI or name
   * is empty. An unset prefix, version or JSP version is later taken from the TLD.
   */
  public JspLibrary getJspLibrary()
  {
    // The location is trimmed first, so " a.tld " and "a.tld" give the same URL; a null location
    // skips TldUtils and fails the check below.
    URL tldURL = _tldURL == null ? null : TldUtils.createTagLibURL(_tldURL.trim());
    // A bean with a TLD location and URI but no name set returns null here.
    if (tldURL == null || !ModelUtil.hasLength(_uri) || !ModelUtil.hasLength(_name))
    {
      return null;
    }
    // The libraries string goes to the constructor as is; the other values are set afterwards,
    // null ones included.
    JspLibrary library = new JspLibrary(tldURL, _uri, _name, _libraries);
    library.setPrefix(_prefix);
    library.setVersion(_version);
    library.setJspVersion(_jspVersion);
    library.setJspLibraries(_jspLibraries);
    library.setTechnologyScope(_technologyScope);
    // runInEditor is always copied, so a library from a bean left at its defaults carries
    // JspLibrary.RUN_TAGS_IN_EDITOR_BY_DEFAULT.
    library.setRunInEditor(_runInEditor);
    return library;
  }

  public String getTldURL()
  {
    return _tldURL;
  }

  public void setTldURL(String tldURL)
  {
    _tldURL = tldURL;
  }

  public String getURI()
  {
    return _uri;
  }

  public void setURI(String uri)
  {
    _uri = uri;
  }

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    _name = name;
  }

  public String getLibraries()
  {
    return _libraries;
  }

  public void setLibraries(String libraries)
  {
    _libraries = libraries;
  }

  public String getClassesURL()
  {
    return _classesURL;
  }

  public void setClassesURL(String classesURL)
  {
    _classesURL = classesURL;
  }

  public String getVersion()
  {
    return _version;
  }

  public void setVersion(String version)
  {
    _version = version;
  }

  public String getPrefix()
  {
    return _prefix;
  }

  public void setPrefix(String prefix)
  {
    _prefix = prefix;
  }

  public String getJspLibraries()
  {
    return _jspLibraries;
  }

  public void setJspLibraries(String jspLibraries)
  {
    _jspLibraries = jspLibraries;
  }

  public String getJspVersion()
  {
    return _jspVersion;
  }

  public void setJspVersion(String jspVersion)
  {
    _jspVersion = jspVersion;
  }

  public String getTechnologyScope()
  {
    return _technologyScope;
  }

  public void setTechnologyScope(String technologyScope)
  {
    _technologyScope = technologyScope;
  }

  public String getMetadataAnnotation()
  {
    return _metadataAnnotation;
  }

  public void setMetadataAnnotation(String metadataAnnotation)
  {
    _metadataAnnotation = metadataAnnotation;
  }

  public String getIndexingMetadata()
  {
    return _indexingMetadata;
  }

  public void setIndexingMetadata(String indexingMetadata)
  {
    _indexingMetadata = indexingMetadata;
  }

  public String getWarLibrary()
  {
    return _warLibrary;
  }

  public void setWarLibrary(String warLibrary)
  {
    _warLibrary = warLibrary;
  }

  public boolean isRunInEditor()
  {
    return _runInEditor;
  }

  public void setRunInEditor(boolean runInEditor)
  {
    _runInEditor = runInEditor;
  }

  /**
   * True for a library the user added, which the manager keeps editable and saves.
   */
  public boolean isUserLibrary()
  {
    return _userLibrary;
  }

  public void setUserLibrary(boolean userLibrary)
  {
    _userLibrary = userLibrary;
  }
}
