package oracle.jdevimpl.webapp.jsp.libraries.model;

import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;

/**
 * The libraries that extensions define. The user cannot add or remove them, so the list is not
 * modifiable and shows only libraries that are not editable.
 */
public class ExtensionJspLibraryManagerListWrapper extends AbstractJspLibraryManagerListWrapper
{
  private static final String DISPLAY_NAME = "Extension";

  public ExtensionJspLibraryManagerListWrapper(final JspLibraryManager libManager)
  {
    super(libManager);
  }

  public String getListDisplayName()
  {
    return DISPLAY_NAME;
  }

  @Override
  protected boolean acceptsLibrary(final JspLibrary jspLibrary)
  {
    return !isEditable(jspLibrary);
  }
}
