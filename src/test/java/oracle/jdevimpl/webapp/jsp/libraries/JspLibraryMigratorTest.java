/*
 * Checks JspLibraryMigrator on project tag libraries against one global library. That library is
 * registered once per class, with URI urn:g, version 1.0 and its TLD under HOME/lib. Every test
 * library shares that URI and the name G; only the version and TLD location vary. `migrate` runs
 * the migrator on a single project and returns the project's tag libraries afterwards.
 */
package oracle.jdevimpl.webapp.jsp.libraries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.ide.migration.MigrationInfo;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.jsp.libraries.Fixtures;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdeveloper.jsp.libraries.JspLibraryUtils;
import oracle.jdevimpl.webapp.jsp.libraries.model.DerivedJspLibrary;
import oracle.jdevimpl.webapp.jsp.libraries.model.ProjectTagLibraryDefinitions;

import org.junit.BeforeClass;
import org.junit.Test;

public class JspLibraryMigratorTest {
  private static final File ROOT = Fixtures.ROOT;
  /**
   * Set once before the tests and shared by both.
   */
  private static JspLibrary global;

  @BeforeClass
  public static void addGlobal() throws IOException {
    global = JspLibraryManager.getInstance().addLibrary(lib(new File(Fixtures.HOME, "lib/g.tld"), "1.0", true));
  }

  /**
   * With write false the TLD file is left absent, which models a library whose TLD has gone.
   */
  private static JspLibrary lib(File tld, String version, boolean write) throws IOException {
    if (write)
      Fixtures.write(tld, Fixtures.tld("urn:g", version, "g", "t"));
    JspLibrary lib = new JspLibrary(URLFactory.newFileURL(tld), "urn:g", "G", null);
    lib.setVersion(version);
    return lib;
  }

  private static List<JspLibrary> migrate(Project prj) {
    new JspLibraryMigrator().migrate(new MigrationInfo[] { new MigrationInfo(prj) }, null);
    return JspLibraryUtils.getTagLibraries(prj);
  }

  /** A library with a missing or other TLD than the global one of its URI and version is derived from it, once. */
  @Test
  public void replacesStaleLibraries() throws IOException {
    // Two stale cases at version 1.0: in stale0 the TLD is missing, in stale1 it exists at
    // other/g.tld rather than the global one's location.
    JspLibrary[] stale = { lib(new File(ROOT, "stale0/public_html/WEB-INF/gone.tld"), "1.0", false),
                           lib(new File(ROOT, "other/g.tld"), "1.0", true) };
    for (int i = 0; i < stale.length; i++) {
      Project prj = Fixtures.project(new File(ROOT, "stale" + i));
      JspLibraryUtils.addTagLibrary(stale[i], prj);
      List<JspLibrary> libs = migrate(prj);
      // Each stale library is replaced by a single derived library whose base is global and whose
      // TLD URL is global's.
      assertEquals(1, libs.size());
      DerivedJspLibrary migrated = (DerivedJspLibrary)libs.get(0);
      assertTrue(migrated.isDerived());
      assertSame(global, migrated.getBaseLibrary());
      assertEquals(global.getTaglibURL(), migrated.getTaglibURL());
      // Migrating again leaves one library, so the replacement is not repeated or duplicated.
      assertEquals(1, migrate(prj).size());
    }
  }

  /** Libraries without a global match (even with a missing TLD), in the project or defined by it are kept. */
  @Test
  public void keepsOtherLibraries() throws IOException {
    Project prj = Fixtures.project(new File(ROOT, "keep"));
    JspLibrary defined = lib(new File(ROOT, "def/g.tld"), "1.0", true);
    List<URL> expected = new ArrayList<URL>();
    // Kept cases: version 3.0 with a missing TLD (no global 3.0), one listed in the project
    // definitions, one inside the project's WEB-INF, and version 2.0, which has no global match.
    for (JspLibrary lib : Arrays.asList(lib(new File(ROOT, "none/g.tld"), "3.0", false), defined,
                                        lib(new File(ROOT, "keep/public_html/WEB-INF/g.tld"), "1.0", true),
                                        lib(new File(ROOT, "v2/g.tld"), "2.0", true))) {
      JspLibraryUtils.addTagLibrary(lib, prj);
      expected.add(lib.getTaglibURL());
    }
    // Registers `defined` as a project-defined library, the reason it is kept despite matching
    // global's URI and version.
    ProjectTagLibraryDefinitions.getInstance(prj).addLibrary(defined, prj);
    List<URL> actual = new ArrayList<URL>();
    for (JspLibrary lib : migrate(prj)) {
      assertFalse(((DerivedJspLibrary)lib).isDerived());
      actual.add(lib.getTaglibURL());
    }
    // All four remain, none derived, in their original order with their own TLD URLs.
    assertEquals(expected, actual);
  }
}
