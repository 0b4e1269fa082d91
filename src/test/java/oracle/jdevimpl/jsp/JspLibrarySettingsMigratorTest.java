package oracle.jdevimpl.jsp;

import static org.junit.Assert.*;

import java.io.File;

import oracle.ide.Ide;
import oracle.jdeveloper.jsp.libraries.Fixtures;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;

import org.junit.Test;

public class JspLibrarySettingsMigratorTest {
  private static final File ROOT = Fixtures.ROOT;
  private final JspLibraryManager manager = JspLibraryManager.getInstance();

  private static String tld(String name) throws Exception {
    return Fixtures.write(new File(ROOT, "old/" + name + ".tld"), Fixtures.tld("http://t1/old/" + name, "1.0", name)).getPath();
  }

  /**
   * Arguments come in element-name and value pairs; an odd count fails on elements[i + 1]. For
   * example, entry("URI", "old") yields <jspLibrary><URI>old</URI></jspLibrary>.
   */
  private static String entry(String... elements) {
    StringBuilder sb = new StringBuilder("<jspLibrary>");
    for (int i = 0; i < elements.length; i += 2)
      sb.append('<').append(elements[i]).append('>').append(elements[i + 1]).append("</").append(elements[i]).append('>');
    return sb.append("</jspLibrary>").toString();
  }

  private static File oldDir(String name, String version, String... entries) throws Exception {
    File dir = new File(ROOT, name);
    Fixtures.write(new File(dir, "jsp-libraries.xml"),
      "<jsp-libraries xmlns='http://xmlns.oracle.com/jdeveloper/" + version + "/libraries'><libraryList>" +
      String.join("", entries) + "</libraryList></jsp-libraries>");
    return dir;
  }

  /** Old libraries are added as user libraries once add-ins have loaded; entries without TLD, URI or name are dropped. */
  @Test
  public void oldLibrariesAddedAfterAddinsLoaded() throws Exception {
    File dir = oldDir("old905", "905",
      entry("tldURL", tld("good"), "URI", "old", "displayName", "Old Good", "prefix", "og", "runInEditor", "true",
            "libraries", "Old Java"),
      entry("tldURL", tld("noname"), "URI", "old"),
      entry("tldURL", tld("nouri"), "displayName", "No URI"),
      entry("URI", "old", "displayName", "No TLD"),
      entry("tldURL", new File(ROOT, "old/absent.tld").getPath(), "URI", "old", "displayName", "Absent"));
    // Before add-ins have loaded, the migrated library must not be visible yet.
    new JspLibrarySettingsMigrator().migrate(dir, null);
    assertNull(manager.getLibraryFromURI("http://t1/old/good"));
    Ide.fireAddinsLoaded();

    JspLibrary library = manager.getLibraryFromURI("http://t1/old/good");
    assertEquals("Old Good", library.getName());
    assertEquals("og", library.getPrefix());
    assertTrue(library.getRunInEditor());
    assertEquals("Old Java", library.getLibraries());
    assertTrue(manager.isEditable(library));
    // Dropped entries: no display name, no URI, no tldURL, and a tldURL naming a file that was
    // never written.
    assertNull(manager.getLibraryFromURI("http://t1/old/noname"));
    assertNull(manager.getLibraryFromURI("http://t1/old/nouri"));
    assertNull(manager.getLibrary("No TLD"));
    assertNull(manager.getLibrary("Absent"));
  }

  /** Migrating the same old file again adds nothing, even after the library was renamed. */
  @Test
  public void runTwiceAddsNoDuplicate() throws Exception {
    File dir = oldDir("old10120", "10120", entry("tldURL", tld("twice"), "URI", "old", "displayName", "Twice"));
    new JspLibrarySettingsMigrator().migrate(dir, null);
    Ide.fireAddinsLoaded();
    // Copies the migrated library, removes it and adds it back under a new name, so the second
    // migration finds the URI registered under a different name.
    JspLibrary renamed = new JspLibrary(manager.getLibrary("Twice"));
    manager.removeLibrary(manager.getLibrary("Twice"));
    renamed.setName("Renamed");
    manager.addLibrary(renamed, true);
    new JspLibrarySettingsMigrator().migrate(dir, null);
    Ide.fireAddinsLoaded();
    // Exactly one library holds the URI, and the old name was not added back.
    assertEquals(1, manager.getLibrariesFromURI("http://t1/old/twice").size());
    assertNull(manager.getLibrary("Twice"));
  }
}
