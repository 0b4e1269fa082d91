/* Stand-in for the host IDE's oracle.jdeveloper.model.J2eeSettings: a project's web settings. The
   web root (HTML root) is the folder public_html beside the project file. */
package oracle.jdeveloper.model;

import java.net.URL;

import oracle.ide.model.Project;

public class J2eeSettings
{
  private final Project _project;

  private J2eeSettings(Project project)
  {
    _project = project;
  }

  public static J2eeSettings getInstance(Project project)
  {
    return new J2eeSettings(project);
  }

  /** The folder URL "<project folder>/public_html/", or null for a project without a URL. */
  public URL getHtmlRootDirectory()
  {
    return JavaProject.projectFolder(_project, "public_html/");
  }
}
