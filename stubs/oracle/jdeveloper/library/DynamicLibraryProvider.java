/* Stand-in for the host IDE's oracle.jdeveloper.library.DynamicLibraryProvider: base of an
   extension's contributor to a project's class path, asked each time the class path is built. */
package oracle.jdeveloper.library;

import oracle.ide.model.Project;
import oracle.ide.net.URLPath;

public abstract class DynamicLibraryProvider
{
  /** Appends the entries the provider adds for project to urlPath. */
  public abstract void updateClassPath(Project project, URLPath urlPath);
}
