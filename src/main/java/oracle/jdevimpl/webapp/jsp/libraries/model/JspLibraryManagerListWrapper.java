package oracle.jdevimpl.webapp.jsp.libraries.model;

import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdeveloper.resource.TagArb;

/**
 * All libraries of the manager, whether user or extension ones.
 */
public class JspLibraryManagerListWrapper extends AbstractJspLibraryManagerListWrapper
{
  public JspLibraryManagerListWrapper(final JspLibraryManager libManager)
  {
    super(libManager);
  }

  /**
   * The same name as the root of the libraries tree.
   */
  public String getListDisplayName()
  {
    return TagArb.getString(18);
  }
}
