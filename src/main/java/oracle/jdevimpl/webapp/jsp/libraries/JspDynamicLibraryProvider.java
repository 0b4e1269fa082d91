/*
 * Adds the class path URLs of every JSP tag library that ProjectTagLibraries reports for a project
 * to the URLPath it is given. A second step adds the URLs of libraries that are missing as
 * dependencies for the project's web application version. It runs only when INCLUDE_DEPENDENCIES
 * is true, and that flag starts false with nothing in this class changing it.
 */
package oracle.jdevimpl.webapp.jsp.libraries;

import java.util.Iterator;
import java.util.List;

import oracle.ide.model.Project;
import oracle.ide.net.URLPath;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryUtils;
import oracle.jdeveloper.library.DynamicLibraryProvider;
import oracle.jdeveloper.webapp.utils.WebAppUtils;
import oracle.jdevimpl.webapp.jsp.libraries.model.ProjectTagLibraries;

public class JspDynamicLibraryProvider extends DynamicLibraryProvider
{
  /**
   * Guards the dependency step in updateClassPath; while false, only the project's own libraries
   * reach the class path.
   */
  private static boolean INCLUDE_DEPENDENCIES = false;
  
  public JspDynamicLibraryProvider()
  {
    super();
  }

  public void updateClassPath(Project project, URLPath urlPath)
  {
      // Obtain all TAG libraries associated with the Web Application project.
      ProjectTagLibraries projectTagLibraries = ProjectTagLibraries.getInstance(project);
      List<JspLibrary> projectJspLibraries = projectTagLibraries.getLibraries(project);  
      
      // Add the URLs for required classes to the classpath
      Iterator<JspLibrary> projectJspLibrariesIt = projectJspLibraries.iterator();
      JspLibrary lib;
      while (projectJspLibrariesIt.hasNext())
      {
          lib = projectJspLibrariesIt.next();
          // URLs are appended library by library in list order; an empty library list adds
          // nothing.
          urlPath.add(JspLibraryUtils.getLibraryUrls(lib, project));
      }
      
      if (INCLUDE_DEPENDENCIES)
      {
          // Determine dependencies for the Web Application project
          int webAppVersion = WebAppUtils.getWebAppVersion(project);
          // The project's libraries are passed both as an array and as a list, together with the
          // web application version, so the result can be matched against what the project already
          // has.
          JspLibrary [] missingDependencies  = TldUtils.getAllMissingDependencies(
              projectJspLibraries.toArray(new JspLibrary[projectJspLibraries.size()]),
              projectJspLibraries, webAppVersion);
          
          // Add the URLs for required classes to the classpath
          for(JspLibrary curLib : missingDependencies)
          {
              // Each missing dependency's URLs are appended after all of the project's own library
              // URLs.
              urlPath.add(JspLibraryUtils.getLibraryUrls(curLib, project));
          }
      }      
  }

}
