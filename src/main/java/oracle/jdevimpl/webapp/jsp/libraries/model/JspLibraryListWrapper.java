package oracle.jdevimpl.webapp.jsp.libraries.model;

import java.net.URL;
import java.util.Collection;

import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.library.MutableLibraryList;

/**
 * One list of JSP libraries as the Manage Libraries page shows it (for example the user's
 * libraries or those of extensions), with the lookups made against that list only.
 */
public interface JspLibraryListWrapper
{
  /**
   * The name of this list in the library manager.
   */
  String getListDisplayName();

  /**
   * The folder new libraries are browsed from, or null.
   */
  URL getListRootFolder();

  boolean isModifiable();

  boolean addLibrary(JspLibrary library);

  boolean removeLibrary(JspLibrary library);

  /**
   * True when the list holds a library equal to the given one.
   */
  boolean contains(JspLibrary library);

  boolean isEditable(JspLibrary library);

  Collection<JspLibrary> getLibraries();

  /**
   * The libraries of this list with the given name, latest version first.
   */
  Collection<JspLibrary> getLibraries(String libraryName);

  /**
   * The latest version with the given name, or null.
   */
  JspLibrary getLibrary(String libraryName);

  JspLibrary getLibraryFromURI(String uri);

  JspLibrary getLibraryFromURI(String uri, String version);

  JspLibrary getUnpackagedLibrary(URL tldURL);

  Collection<JspLibrary> getPackagedLibraries(URL archiveURL);

  /**
   * The user's Java libraries, to which the jars of new tag libraries are added.
   */
  MutableLibraryList getJavaLibraries();
}
