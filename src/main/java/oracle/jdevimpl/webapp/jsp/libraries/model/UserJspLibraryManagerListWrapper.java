package oracle.jdevimpl.webapp.jsp.libraries.model;

import java.net.URL;

import oracle.ide.Ide;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdeveloper.resource.LibraryArb;

/**
 * List of user-defined JSP libraries. It is modifiable, rooted at the Oracle home directory, and
 * shows only libraries the base class reports as editable.
 */
public class UserJspLibraryManagerListWrapper extends AbstractJspLibraryManagerListWrapper {
  /**
   * Resolved once, when the class is loaded.
   */
  private static final String DISPLAY_NAME =
    LibraryArb.getString(1);

  public UserJspLibraryManagerListWrapper(final JspLibraryManager libManager) {
    super(libManager);
  }

  /**
   * Returns the user-visible name to use to denote this list in the library
   * manager.
   *
   * @return the list name
   */
  @Override
  public String getListDisplayName() {
    return DISPLAY_NAME;
  }

  /**
   * Returns the root URL for this list. There may be no root directory
   * for a given list.
   *
   * @return the root URL, or <code>null</code>
   */
  @Override
  public URL getListRootFolder() {
    // A new URL is built from the Oracle home directory on every call.
    return URLFactory.newURL(Ide.getOracleHomeDirectory());
  }

  /**
   * Returns whether this list is user-modifiable.
   *
   * @return <code>true</code> if the list is user-modifiable; <code>false</code>
   *   otherwise
   */
  @Override
  public boolean isModifiable() {
    return true;
  }

  /**
   * Adds the specified library to the list.
   *
   * @param library the library to be added to the list
   * @return <code>boolean</code> indicating whether the add was successful
   */
  @Override
  public boolean addLibrary(final JspLibrary library) {
    // Success means the manager returned a non-null result for the add.
    return m_LibManager.addLibrary(library, true) != null;
  }

  /**
   * Removes the specified library from the list.
   *
   * @param library the library to be removed from the list
   * @return <code>boolean</code> indicating whether the removal was successful
   */
  @Override
  public boolean removeLibrary(final JspLibrary library) {
    return m_LibManager.removeLibrary(library);
  }

  /**
   * Accepts only libraries that are editable.
   */
  @Override
  protected boolean acceptsLibrary(final JspLibrary jspLibrary) {
    // Libraries that are not editable never appear in this list.
    return super.isEditable(jspLibrary);
  }
}
