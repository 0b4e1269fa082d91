/* Stand-in for the host IDE's oracle.jdeveloper.model.JProjectUtil: helpers on a project's
   settings. */
package oracle.jdeveloper.model;

import oracle.ide.model.Project;

public final class JProjectUtil
{
  private JProjectUtil()
  {
  }

  /**
   * Adds the libraries with the given IDs (JLibrary IDs: names, or other objects by their string
   * form) to the libraries the project uses, keeping their order and skipping IDs already there.
   */
  public static void addLibraries(Project project, Object[] libraryIds)
  {
    JProjectLibraries libraries = JProjectLibraries.getInstance(project);
    for (Object id : libraryIds)
    {
      if (id != null)
        libraries.addLibraryReference(id);
    }
  }
}
