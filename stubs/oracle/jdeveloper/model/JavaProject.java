/* Stand-in for the host IDE's oracle.jdeveloper.model.JavaProject: a project's Java settings. The
   output folder is the folder classes beside the project file. */
package oracle.jdeveloper.model;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.ide.model.Project;

public class JavaProject
{
  private final Project _project;

  private JavaProject(Project project)
  {
    _project = project;
  }

  public static JavaProject getInstance(Project project)
  {
    return new JavaProject(project);
  }

  /** The folder URL "<project folder>/classes/", or null for a project without a URL. */
  public URL getOutputDirectory()
  {
    return projectFolder(_project, "classes/");
  }

  /** The folder named by the relative spec folder, resolved against the project file's URL. */
  static URL projectFolder(Project project, String folder)
  {
    URL projectURL = project.getURL();
    if (projectURL == null)
      return null;
    try
    {
      return new URL(projectURL, folder);
    }
    catch (MalformedURLException e)
    {
      return null;
    }
  }
}
