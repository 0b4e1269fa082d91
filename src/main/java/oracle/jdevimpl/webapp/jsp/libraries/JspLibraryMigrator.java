/*
 * For each migrated node that is a Project, the migrator loads that project's tag-library settings
 * and its tag-library definitions and hands both to migrateProjectTagLibs, which edits the
 * project's library list in place. A library is swapped for a DerivedJspLibrary built from the
 * global library with the same URI and version in two cases. The first is when its TLD resource is
 * null or absent. The second is when the TLD lies outside the project, no project definition
 * claims its taglib URL, and the global library's taglib URL differs. Libraries with no matching
 * global library stay untouched, and getPages defers to the superclass.
 */
package oracle.jdevimpl.webapp.jsp.libraries;

import java.net.URL;
import java.util.List;

import oracle.ide.migration.MigrationInfo;
import oracle.ide.migration.NodeMigratorHelper;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdevimpl.webapp.jsp.libraries.model.DerivedJspLibrary;
import oracle.jdevimpl.webapp.jsp.libraries.model.ProjectTagLibraries;
import oracle.jdevimpl.webapp.jsp.libraries.model.ProjectTagLibraryDefinitions;

public class JspLibraryMigrator extends NodeMigratorHelper {
  public void migrate(MigrationInfo[] infos, TraversableContext context) {
    for (MigrationInfo info : infos) {
      Node node = info.getNode();
      if (node instanceof Project) {
        Project project = (Project)node;

        ProjectTagLibraries jspLibs = ProjectTagLibraries.getInstance(project);
        ProjectTagLibraryDefinitions prjJspLibs =
            ProjectTagLibraryDefinitions.getInstance(project);
        migrateProjectTagLibs(jspLibs, prjJspLibs, project);
      }
    }
  }

  /**
   * Replaces project tag libraries whose TLD is missing or points elsewhere
   * than the global library of the same URI and version by a library derived
   * from the global one.
   */
  private void migrateProjectTagLibs(ProjectTagLibraries jspLibs,
                                     ProjectTagLibraryDefinitions prjJspLibs,
                                     Project project) {
    JspLibraryManager jspLibraryManager = JspLibraryManager.getInstance();
    // Settings are migrated first, so the list read on the next line reflects the migrated
    // settings.
    jspLibs.migrateSettings();
    List<JspLibrary> libs = jspLibs.getLibraries(project);
    for (JspLibrary lib : libs) {
      URL tldRes = TldUtils.getTldResourceURL(lib);
      // A null or nonexistent TLD resource always triggers migration; the nested checks below only
      // apply when the TLD still exists.
      boolean tryToMigrate = tldRes == null || !URLFileSystem.exists(tldRes);
      if (!tryToMigrate) {
        if (!TldUtils.isTldResourceURLInProject(lib, project)) {
          // A project-level definition for this taglib URL means the library is defined by the
          // project itself, so it is left alone.
          if (prjJspLibs.findLibrary(lib.getTaglibURL(), project) == null) {
            JspLibrary globalLib =
              jspLibraryManager.getLibraryFromURI(lib.getURI(), lib.getVersion());
            if (globalLib != null) {
              if (ModelUtil.areDifferent(globalLib.getTaglibURL(),
                                         lib.getTaglibURL())) {
                tryToMigrate = true;
              }
            }
          }
        }
      }
      if (tryToMigrate) {
        // The global library is looked up again here because the earlier lookup only runs on the
        // existing-TLD path.
        JspLibrary globalLib =
          jspLibraryManager.getLibraryFromURI(lib.getURI(), lib.getVersion());
        if (globalLib != null) {
          DerivedJspLibrary derivedLib = new DerivedJspLibrary(globalLib);
          // The old entry is removed before the derived one is added, so the project ends up with
          // a replacement rather than two entries.
          jspLibs.removeLibrary(lib, project);
          jspLibs.addLibrary(derivedLib, project);
        }        
      }      
    }
  }

  public String getNodeMigratorHelperVersion() {
    return "11.1.1.1.4";
  }

  @Override
  public List getPages(MigrationInfo[] infos, TraversableContext context) {
    return super.getPages(infos, context);
  }
}
