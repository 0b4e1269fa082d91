package oracle.jdevimpl.webapp.jsp.libraries.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdeveloper.library.MutableLibraryList;

/**
 * A list over a JspLibraryManager that shows the manager's libraries acceptsLibrary lets through.
 * By default the list cannot be changed and has no root folder.
 */
public abstract class AbstractJspLibraryManagerListWrapper implements JspLibraryListWrapper
{
  protected final JspLibraryManager m_LibManager;

  protected AbstractJspLibraryManagerListWrapper(final JspLibraryManager libManager)
  {
    m_LibManager = libManager;
  }

  /**
   * Whether a library of the manager belongs to this list; all do by default.
   */
  protected boolean acceptsLibrary(final JspLibrary jspLibrary)
  {
    return true;
  }

  public URL getListRootFolder()
  {
    return null;
  }

  public boolean isModifiable()
  {
    return false;
  }

  public boolean addLibrary(final JspLibrary library)
  {
    return false;
  }

  public boolean removeLibrary(final JspLibrary library)
  {
    return false;
  }

  public boolean isEditable(final JspLibrary library)
  {
    return m_LibManager.isEditable(library);
  }

  public boolean contains(final JspLibrary library)
  {
    // The manager's own instance decides acceptance, since an equal new library may differ in
    // its flags.
    return library != null && getLibraries().contains(library);
  }

  public Collection<JspLibrary> getLibraries()
  {
    return accepted(m_LibManager.getAllLibraries());
  }

  public Collection<JspLibrary> getLibraries(final String libraryName)
  {
    return accepted(m_LibManager.getLibraries(libraryName));
  }

  public JspLibrary getLibrary(final String libraryName)
  {
    return first(m_LibManager.getLibraries(libraryName), null, false);
  }

  public JspLibrary getLibraryFromURI(final String uri)
  {
    return first(m_LibManager.getLibrariesFromURI(uri), null, false);
  }

  public JspLibrary getLibraryFromURI(final String uri, final String version)
  {
    return first(m_LibManager.getLibrariesFromURI(uri), version, true);
  }

  public JspLibrary getUnpackagedLibrary(final URL tldURL)
  {
    JspLibrary library = m_LibManager.getUnpackagedLibrary(tldURL);
    return library != null && acceptsLibrary(library) ? library : null;
  }

  public Collection<JspLibrary> getPackagedLibraries(final URL archiveURL)
  {
    return accepted(m_LibManager.getPackagedLibraries(archiveURL));
  }

  public MutableLibraryList getJavaLibraries()
  {
    return m_LibManager.getUserLibraries();
  }

  private Collection<JspLibrary> accepted(final Collection<JspLibrary> libraries)
  {
    Collection<JspLibrary> result = new ArrayList<JspLibrary>();
    for (JspLibrary library : libraries)
    {
      if (acceptsLibrary(library))
      {
        result.add(library);
      }
    }
    return result;
  }

  /**
   * The first accepted library, with the given version when matchVersion is set.
   */
  private JspLibrary first(final Collection<JspLibrary> libraries, final String version,
                           final boolean matchVersion)
  {
    for (JspLibrary library : libraries)
    {
      if (acceptsLibrary(library) &&
          (!matchVersion || ModelUtil.areEqual(version, library.getVersion())))
      {
        return library;
      }
    }
    return null;
  }
}
