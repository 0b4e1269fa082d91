/*
 * Runs the JSP library plug-in from the command line in the IDE's place. main parses the arguments
 * and feeds every --manifest file to one JspLibrariesHandler. It can migrate old settings, fires
 * the add-ins-loaded event and marks the IDE running, then prints every library. With --project it
 * adds libraries for the --add URIs, migrates and lists the project's tag libraries, prints its
 * classpath and saves the project; with --manage it runs the library dialog and prints again.
 */
package jsplibraries;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.ide.extension.ElementName;
import javax.ide.extension.ExtensionHook;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.migration.MigrationInfo;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLPath;
import oracle.jdeveloper.jsp.libraries.JspLibrariesHandler;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdeveloper.jsp.libraries.JspLibraryUtils;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.library.ListWrapper;
import oracle.jdevimpl.jsp.JspLibrarySettingsMigrator;
import oracle.jdevimpl.webapp.jsp.libraries.JspDynamicLibraryProvider;
import oracle.jdevimpl.webapp.jsp.libraries.JspLibraryMigrator;
import oracle.jdevimpl.webapp.jsp.libraries.wizards.JspLibraryPanel;

/**
 * Plays the host IDE's part for the plug-in: reads extension manifests, migrates old settings,
 * reports the add-ins as loaded, and then shows what the plug-in knows. A project's settings are
 * kept in DIR/project.jpr.
 * Arguments: [--manifest FILE]... [--migrate OLD_SYSTEM_DIR] [--project DIR --add URI...] [--manage]
 */
public class ExampleHost
{
  public static void main(String[] args) throws Exception
  {
    List<File> manifests = new ArrayList<File>();
    List<String> uris = new ArrayList<String>();
    File migrateDir = null;
    File projectDir = null;
    boolean manage = false;
    // Options taking a value read the next argument with ++i, so an option given last with no
    // value throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < args.length; i++)
    {
      switch (args[i])
      {
        case "--manifest": manifests.add(new File(args[++i])); break;
        case "--migrate": migrateDir = new File(args[++i]); break;
        case "--project": projectDir = new File(args[++i]); break;
        // Collected URIs are used only when --project is also given.
        case "--add": uris.add(args[++i]); break;
        case "--manage": manage = true; break;
        default: throw new IllegalArgumentException("Unknown argument: " + args[i]);
      }
    }

    // 1. One handler for the jsp-hook, fed by every manifest.
    ElementName hook = new ElementName("http://xmlns.oracle.com/jdeveloper/1013/jsp-hook", "jsp-hook");
    // One handler receives the hook elements of all manifests, read in command-line order.
    JspLibrariesHandler handler = new JspLibrariesHandler();
    for (File manifest : manifests)
      ExtensionHook.readManifest(URLFactory.newFileURL(manifest), hook, handler);

    // 2. Migration of an older jsp-libraries.xml.
    if (migrateDir != null)
      new JspLibrarySettingsMigrator().migrate(migrateDir, null);

    // 3. The add-ins have loaded and the IDE runs.
    Ide.fireAddinsLoaded();
    Ide.setRunning(true);

    // 4. Every known library.
    printLibraries();

    // 5. A project's tag libraries and classpath.
    if (projectDir != null)
    {
      // The project file is project.jpr inside the given directory and is written back by save()
      // at the end of this block.
      Project project = new Project(URLFactory.newFileURL(new File(projectDir, "project.jpr")));
      for (String uri : uris)
      {
        JspLibrary library = JspLibraryManager.getInstance().getLibraryFromURI(uri);
        // A URI naming no known library is reported and skipped; later URIs are still processed.
        if (library == null)
          System.out.println("No library for " + uri);
        else
          JspLibraryUtils.addTagLibrary(library, project);
      }
      // Migration runs after the tag libraries are added and before they are listed.
      new JspLibraryMigrator().migrate(new MigrationInfo[] { new MigrationInfo(project) }, null);
      for (JspLibrary library : JspLibraryUtils.getTagLibraries(project))
        System.out.println("project library: " + library.getName() + " " + library.getURI() + " " +
                           library.getTaglibURL());
      URLPath classPath = new URLPath();
      // updateClassPath fills the empty URLPath from the project; the printed text is that path's
      // toString.
      new JspDynamicLibraryProvider().updateClassPath(project, classPath);
      System.out.println("classpath: " + classPath);
      project.save();
    }

    // 6. The Manage Libraries dialog.
    if (manage)
    {
      final JspLibraryPanel panel = new JspLibraryPanel();
      panel.initPanel(new ListWrapper[] { new ListWrapper(JLibraryManager.getUserLibraries()) });
      JEWTDialog dialog = new JEWTDialog(null, "Manage Libraries", panel)
      {
        protected boolean canClose()
        {
          // The close check returns whatever commitChanges returns.
          return panel.commitChanges();
        }
      };
      dialog.runDialog();
      printLibraries();
    }

    // 7. Exit.
    ExitCommand.runShutdownHooks();
    // Shutdown hooks run first; System.exit then ends the JVM even while the UI thread is still
    // alive.
    System.exit(0);
  }

  private static void printLibraries()
  {
    JspLibraryManager manager = JspLibraryManager.getInstance();
    for (JspLibrary library : manager.getAllLibraries())
    {
      // One line per library: name, version, URI, prefix, editable or read-only as the manager
      // judges it, and TLD URL, separated by " | ".
      System.out.println(library.getName() + " | " + library.getVersion() + " | " +
                         library.getURI() + " | " + library.getPrefix() + " | " +
                         (manager.isEditable(library) ? "editable" : "read-only") + " | " +
                         library.getTaglibURL());
    }
  }
}
