/*
 * Checks how a project's JSP tag library list is kept in its properties, through JspLibraryUtils
 * and ProjectTagLibraries. Each test builds a project and TLD files with Fixtures, changes the
 * list, then reads it back two ways: through the API, and straight from the HashStructure under
 * ProjectTagLibraries.KEY_SETTINGS. Current entries sit in a list named "tag-libraries". Old-style
 * entries sit in a "libraries" structure, so the tests can see which keys are written, kept or
 * dropped.
 */
package oracle.jdevimpl.webapp.jsp.libraries.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.List;

import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.jsp.libraries.Fixtures;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdeveloper.jsp.libraries.JspLibraryUtils;

import org.junit.Test;

public class ProjectTagLibrariesTest {
  private static final File ROOT = Fixtures.ROOT;

  /**
   * Writes name.tld under dir with Fixtures.tld and wraps it in a JspLibrary with the given URI
   * and name. The TLD's version is "1.0", which the derived test later reads back as
   * baseLibrary/version.
   */
  private static JspLibrary lib(File dir, String name, String uri) throws IOException {
    File tld = Fixtures.write(new File(dir, name + ".tld"), Fixtures.tld(uri, "1.0", name, "t"));
    return new JspLibrary(URLFactory.newFileURL(tld), uri, name, null);
  }

  private static HashStructure settings(Project prj) {
    return prj.getProperties().getOrCreateHashStructure(ProjectTagLibraries.KEY_SETTINGS);
  }

  /**
   * Reads the i-th stored entry of the "tag-libraries" list as raw settings, so a test can check
   * which keys were actually written rather than what the API reports.
   */
  private static HashStructure entry(Project prj, int i) {
    return (HashStructure)settings(prj).getListStructure("tag-libraries").get(i);
  }

  /** Project queries add, find, skip a repeated TLD and remove; stored paths follow the project. */
  @Test
  public void addFindRemove() throws IOException {
    Project prj = Fixtures.project(new File(ROOT, "p1"));
    // a lies inside the project folder, which is what lets its stored path follow the copied
    // project checked below.
    JspLibrary a = lib(new File(ROOT, "p1/public_html/WEB-INF"), "a", "urn:a");
    JspLibrary b = lib(new File(ROOT, "shared"), "b", "urn:b");
    JspLibraryUtils.addTagLibrary(a, prj);
    JspLibraryUtils.addTagLibrary(b, prj);
    // A copy of a points at the same TLD, so this add is expected to be skipped: the count stays
    // 2, not 3.
    JspLibraryUtils.addTagLibrary(new JspLibrary(a), prj);
    List<JspLibrary> libs = JspLibraryUtils.getTagLibraries(prj);
    assertEquals(2, libs.size());
    assertEquals("urn:a", libs.get(0).getURI());
    assertEquals(b.getTaglibURL(), JspLibraryUtils.getTagLibrary("urn:b", prj).getTaglibURL());
    assertEquals("a", JspLibraryUtils.getTagLibrary(a.getTaglibURL(), prj).getName());

    // Copying the properties to a project rooted at ROOT/p1-copy must resolve a's TLD to
    // ROOT/p1-copy/public_html/WEB-INF/a.tld, not the p1 file. That only holds if the path is
    // stored relative to the project.
    Project moved = Fixtures.project(new File(ROOT, "p1-copy"));
    prj.getProperties().copyTo(moved.getProperties());
    assertEquals(URLFactory.newFileURL(new File(ROOT, "p1-copy/public_html/WEB-INF/a.tld")),
                 JspLibraryUtils.getTagLibrary("urn:a", moved).getTaglibURL());

    // Removing a leaves b, so the list shrinks from 2 to 1 and a lookup by urn:a returns null.
    JspLibraryUtils.removeTagLibrary(a, prj);
    assertNull(JspLibraryUtils.getTagLibrary("urn:a", prj));
    assertEquals(1, JspLibraryUtils.getTagLibraries(prj).size());
  }

  /** A derived entry stores its base and changed properties only; the rest follows the base. */
  @Test
  public void derivedEntryStoresOnlyChanges() throws IOException {
    // The base is registered with the manager from a folder outside every project, so the stored
    // entry can name it by name and version instead of repeating its fields.
    JspLibrary base = JspLibraryManager.getInstance().addLibrary(lib(new File(Fixtures.HOME, "lib"), "base", "urn:base"));
    Project prj = Fixtures.project(new File(ROOT, "p2"));
    DerivedJspLibrary derived = new DerivedJspLibrary(base);
    derived.setRunInEditor(true);
    JspLibraryUtils.addTagLibrary(derived, prj);
    // For base "base" with version "1.0", the raw entry is expected to hold baseLibrary/name,
    // baseLibrary/version and runInEditor. runInEditor is the one property changed on the derived
    // library.
    HashStructure stored = entry(prj, 0);
    assertEquals("base", stored.getString("baseLibrary/name", null));
    assertEquals("1.0", stored.getString("baseLibrary/version", null));
    assertTrue(stored.getBoolean("runInEditor", false));
    assertFalse(stored.containsKey("prefix") || stored.containsKey("showInPalette") || stored.containsKey("libraries"));

    // Changing the base after storing must show through a fresh read, while runInEditor still
    // comes from the entry. This proves those base fields were not copied in at add time.
    base.setShowInPalette(false);
    base.setPrefix("newp");
    JspLibrary read = JspLibraryUtils.getTagLibrary("urn:base", prj);
    assertTrue(read.getRunInEditor());
    assertFalse(read.getShowInPalette());
    assertEquals("newp", read.getPrefix());
    assertEquals(base.getTaglibURL(), read.getTaglibURL());
    // A change made on a looked-up library is expected to be seen by the next lookup, even though
    // the base's showInPalette is now false.
    read.setShowInPalette(true);
    assertTrue(JspLibraryUtils.getTagLibrary("urn:base", prj).getShowInPalette());

    // orphan's base is never added to the manager, so there is no base to name. Its entry is
    // expected to hold its own properties instead, here showInPalette true.
    DerivedJspLibrary orphan = new DerivedJspLibrary(lib(new File(ROOT, "p2"), "orphan", "urn:orphan"));
    JspLibraryUtils.addTagLibrary(orphan, prj);
    assertFalse(entry(prj, 1).containsKey("baseLibrary"));
    assertTrue(entry(prj, 1).getBoolean("showInPalette", false));
  }

  /**
   * Builds a project holding only the old-style "libraries" structure. Entry x has tldURL, URI and
   * name; entry y has a name but no tldURL, so y is the bad entry that reading must skip.
   */
  private static Project oldStyle(String dir) {
    Project prj = Fixtures.project(new File(ROOT, dir));
    HashStructure old = settings(prj).getOrCreateHashStructure("libraries");
    HashStructure good = old.getOrCreateHashStructure("x");
    good.putString("tldURL", "WEB-INF/old.tld");
    good.putString("URI", "urn:old");
    good.putString("name", "Old");
    old.getOrCreateHashStructure("y").putString("name", "No TLD");
    return prj;
  }

  /** Old-style entries are read and moved to the list on migration or change; bad ones are skipped. */
  @Test
  public void migratesOldSettings() throws IOException {
    Project prj = oldStyle("p3");
    ProjectTagLibraries libs = ProjectTagLibraries.getInstance(prj);
    assertEquals("Old", libs.getLibraries(prj).get(0).getName());
    // After migrateSettings the old structure is gone, and adding "new" appends after the migrated
    // entry. That gives 2 libraries with old first, so y was dropped rather than carried over.
    libs.migrateSettings();
    assertNull(settings(prj).getHashStructure("libraries"));
    libs.addLibrary(lib(new File(ROOT, "p3"), "new", "urn:new"), prj);
    List<JspLibrary> read = libs.getLibraries(prj);
    assertEquals(2, read.size());
    assertEquals("urn:old", read.get(0).getURI());
    assertEquals("urn:new", read.get(1).getURI());

    // A fresh old-style project is migrated by a change instead of migrateSettings. Removing
    // urn:old must also drop the "libraries" structure, and the list ends empty because y is
    // skipped.
    Project other = oldStyle("p4");
    JspLibraryUtils.removeTagLibrary(JspLibraryUtils.getTagLibrary("urn:old", other), other);
    assertNull(settings(other).getHashStructure("libraries"));
    assertTrue(JspLibraryUtils.getTagLibraries(other).isEmpty());
  }
}
