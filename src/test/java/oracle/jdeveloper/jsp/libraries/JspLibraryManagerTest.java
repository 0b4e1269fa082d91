/*
 * Exercises the shared JspLibraryManager instance: adding and looking up libraries, TLD location
 * and duplicate rules, history kept for extension libraries, copies merged back with copyTo, and
 * known annotations. The IDE is marked loaded and running once before any test. Each test
 * registers a listener that records event types, so an expected event list counts only that test's
 * changes. Libraries stay in the manager between tests, so each test uses its own TLD files, URIs
 * and names.
 */
package oracle.jdeveloper.jsp.libraries;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import oracle.ide.Ide;
import oracle.ide.net.URLFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class JspLibraryManagerTest {
  private static final File DIR = new File(Fixtures.HOME, "manager");
  private final JspLibraryManager manager = JspLibraryManager.getInstance();
  private final List<Integer> events = new ArrayList<Integer>();
  /**
   * JUnit builds a new test object per method, so this list starts empty for each test.
   */
  private final JspLibraryListener listener = e -> events.add(e.getEventType());

  @BeforeClass
  public static void running() {
    Ide.fireAddinsLoaded();
    Ide.setRunning(true);
  }

  @Before
  public void listen() {
    manager.addJspLibraryListener(listener);
  }

  @After
  public void stopListening() {
    manager.removeJspLibraryListener(listener);
  }

  private static JspLibrary lib(String file, String uri, String name, String version) throws Exception {
    File tld = Fixtures.write(new File(DIR, file), Fixtures.tld(uri, version, file.replace(".tld", "")));
    return new JspLibrary(tld.getPath(), uri, name, null);
  }

  /**
   * The TLD path points into the jar after "!/"; URI and name come from the entry, with version,
   * prefix and the given JSP version set.
   */
  private static JspLibrary inJar(File jar, String entry, String jspVersion) {
    JspLibrary library = new JspLibrary(jar.getPath() + "!/" + entry, "http://t1/jar/" + entry, entry, "x");
    library.setVersion("1.0");
    library.setPrefix("j");
    library.setJspVersion(jspVersion);
    return library;
  }

  /** Libraries are found by name, URI, prefix, archive and TLD, latest version first, with add and remove events. */
  @Test
  public void addLookUpAndRemove() throws Exception {
    JspLibrary v1 = lib("a.tld", "http://t1/a", "A Tags", "1.0");
    JspLibrary v2 = lib("a2.tld", "http://t1/a", "A Tags", "2.0");
    v2.setPrefix("a");
    File jar = Fixtures.jar(new File(DIR, "b.jar"), "META-INF/b.tld", Fixtures.tld("http://t1/b", "1.0", "b"));
    JspLibrary packed = new JspLibrary(jar.getPath() + "!/META-INF/b.tld", "http://t1/b", "B Tags", null);
    // The true flag adds v1 as a user library, which is why it is editable below and v2 is not.
    assertSame(v1, manager.addLibrary(v1, true));
    assertSame(v2, manager.addLibrary(v2));
    assertSame(packed, manager.addLibrary(packed));

    // v1 and v2 share name and URI; lookups without a version return 2.0, the latest.
    assertSame(v2, manager.getLibrary("A Tags"));
    assertSame(v1, manager.getLibrary("A Tags", "1.0"));
    assertSame(v2, manager.getLibraryFromURI("http://t1/a"));
    assertSame(v1, manager.getLibraryFromURI("http://t1/a", "1.0"));
    // v1's prefix is its short name a, and v2's was set to a, so both match.
    assertEquals(2, manager.getLibrariesFromPrefix("a").size());
    assertTrue(manager.getLatestLibraryVersions().contains(v2));
    assertFalse(manager.getLatestLibraryVersions().contains(v1));
    assertEquals(List.of(packed), List.copyOf(manager.getPackagedLibraries(URLFactory.newFileURL(jar))));
    assertSame(v1, manager.getUnpackagedLibrary(v1.getTaglibURL()));
    assertTrue(manager.isEditable(v1));
    assertFalse(manager.isEditable(v2));

    assertTrue(manager.removeLibrary(v2));
    assertSame(v1, manager.getLibrary("A Tags"));
    assertTrue(manager.getLatestLibraryVersions().contains(v1));
    manager.removeLibrary("http://t1/a");
    assertNull(manager.getLibrary("A Tags"));
    assertTrue(manager.getLibrariesFromPrefix("a").isEmpty());
    // Three adds, then two removes; packed stays registered.
    assertEquals(List.of(1, 1, 1, 2, 2), events);
  }

  /** A TLD must end in .tld and, in an archive, lie under META-INF/, for JSP 1.1 only at META-INF/taglib.tld. */
  @Test
  public void tldLocationRules() throws Exception {
    File jar = Fixtures.jar(new File(DIR, "c.jar"), "META-INF/c.tld", "", "META-INF/taglib.tld", "",
                            "META-INF/d.tld", "", "tags/c.tld", "", "c.tld", "");
    assertNotNull(manager.addLibrary(inJar(jar, "META-INF/c.tld", "2.1")));
    assertNotNull(manager.addLibrary(inJar(jar, "META-INF/taglib.tld", "1.1")));
    // Under JSP 1.1 a TLD in META-INF must be named taglib.tld.
    assertNull(manager.addLibrary(inJar(jar, "META-INF/d.tld", "1.1")));
    assertNull(manager.addLibrary(inJar(jar, "tags/c.tld", "2.1")));
    assertNotNull(manager.addLibrary(inJar(jar, "c.tld", "3.0")));
    // The .tld check is case-sensitive, so upper.TLD is refused.
    assertNull(manager.addLibrary(lib("upper.TLD", "http://t1/upper", "Upper", "1.0")));
  }

  /** A second library with a known name and version (ignoring case) is refused; another version is taken. */
  @Test
  public void duplicateNameAndVersion() throws Exception {
    JspLibrary same = lib("d2.tld", "http://t1/d2", "D Tags", "1.0-RC");
    // Versions 1.0-rc and 1.0-RC count as equal, so the second D Tags is refused although its URI
    // differs and it is added as a user library.
    assertNotNull(manager.addLibrary(lib("d1.tld", "http://t1/d", "D Tags", "1.0-rc")));
    assertNull(manager.addLibrary(same, true));
    assertFalse(manager.containsLibrary(same));
    assertNull(manager.getLibraryFromURI("http://t1/d2"));
    assertNotNull(manager.addLibrary(lib("d3.tld", "http://t1/d", "D Tags", "1.1")));
    assertEquals(2, manager.getLibraries("D Tags").size());
    // Only the two accepted adds fire events.
    assertEquals(List.of(1, 1), events);
  }

  /** Guards removing one of several libraries that share a URI and version, and the name order of two sharing name and version. */
  @Test
  public void librariesSharingUriAndVersion() throws Exception {
    JspLibrary a = manager.addLibrary(lib("s1.tld", "http://t1/s", "S1", "1.0"));
    JspLibrary b = manager.addLibrary(lib("s2.tld", "http://t1/s", "S2", "1.0"));
    JspLibrary c = manager.addLibrary(lib("s3.tld", "http://t1/s", "S3", "1.0"));
    // Removing a must leave the other two libraries that share its URI and version.
    assertTrue(manager.removeLibrary(a));
    assertEquals(List.of(c, b), List.copyOf(manager.getLibrariesFromURI("http://t1/s")));

    JspLibrary other = lib("s4.tld", "http://t1/s4", "S2", "1.0");
    Comparator<JspLibrary> byName = new JspLibraryUtils.JspLibraryNameComparator();
    // b and other share name and version but differ in URI; swapping the arguments must flip the
    // sign, or give zero both ways.
    assertEquals(-Integer.signum(byName.compare(b, other)), Integer.signum(byName.compare(other, b)));
  }

  /** Changes to an extension library are kept as history and put back when it is added again, but not on a user library. */
  @Test
  public void historyReappliedToExtensionLibraries() throws Exception {
    JspLibrary ext = manager.addLibrary(lib("h.tld", "http://t1/h", "H Tags", "1.0"));
    // ext was added without the user flag, so it is an extension library; notifyObservers records
    // these edits as its history.
    ext.setPrefix("hh");
    ext.setRunInEditor(true);
    manager.notifyObservers(ext, List.of());
    manager.removeLibrary(ext);

    // Adding the same TLD, URI, name and version again brings back prefix hh and run-in-editor.
    JspLibrary again = manager.addLibrary(lib("h.tld", "http://t1/h", "H Tags", "1.0"));
    assertEquals("hh", again.getPrefix());
    assertTrue(again.getRunInEditor());
    manager.removeLibrary(again);
    // As a user library no history is applied: the prefix is the short name h and run-in-editor is
    // off.
    JspLibrary user = manager.addLibrary(lib("h.tld", "http://t1/h", "H Tags", "1.0"), true);
    assertEquals("h", user.getPrefix());
    assertFalse(user.getRunInEditor());
  }

  /** A copy is edited apart from the manager; copyTo then removes, adds, replaces renamed and updates changed libraries. */
  @Test
  public void copyAndCopyTo() throws Exception {
    JspLibrary kept = manager.addLibrary(lib("c1.tld", "http://t1/c1", "C1", "1.0"));
    manager.addLibrary(lib("c2.tld", "http://t1/c2", "C2", "1.0"), true);
    manager.addLibrary(lib("c3.tld", "http://t1/c3", "C3", "1.0"), true);
    JspLibrary added = lib("c4.tld", "http://t1/c4", "C4", "1.0");

    // Edits to the copy leave the manager's libraries unchanged until copyTo.
    JspLibraryManager copy = manager.getCopy();
    copy.getLibrary("C1").setPrefix("c1new");
    copy.removeLibrary(copy.getLibrary("C2"));
    // C3 is renamed by removing it and adding a new library made from it under another name.
    JspLibrary renamed = new JspLibrary(copy.getLibrary("C3"));
    copy.removeLibrary(copy.getLibrary("C3"));
    renamed.setName("C3 Renamed");
    copy.addLibrary(renamed, true);
    copy.addLibrary(added, true);
    assertEquals("c1", kept.getPrefix());
    assertNotNull(manager.getLibrary("C2"));

    // copyTo keeps the manager's own C1 object and changes its prefix in place, and the prefix
    // lookup follows the new value.
    copy.copyTo(manager);
    assertSame(kept, manager.getLibrary("C1"));
    assertEquals("c1new", kept.getPrefix());
    assertSame(kept, manager.getFirstLibraryFromPrefix("c1new"));
    assertNull(manager.getFirstLibraryFromPrefix("c1"));
    assertNull(manager.getLibrary("C2"));
    assertNull(manager.getLibrary("C3"));
    // C3 Renamed was added to the copy with the user flag and stays editable in the manager.
    assertTrue(manager.isEditable(manager.getLibrary("C3 Renamed")));
    // The manager receives the same object that was added to the copy.
    assertSame(added, manager.getLibrary("C4"));
    // Three adds before the copy, then from copyTo the removals of C2 and C3, the adds of C3
    // Renamed and C4, and one event of type 3 for C1's changed prefix.
    assertEquals(List.of(1, 1, 1, 2, 2, 1, 1, 3), events);
  }

  /** Annotations are found by URI and version, else the entry without version. */
  @Test
  public void knownAnnotations() throws Exception {
    URL v1 = new URL("file:/k/v1.xml"), plain = new URL("file:/k/plain.xml");
    // This registry is static, so its entries outlive the test.
    JspLibraryManager.registerKnownLibraryAnnotations("http://t1/k", "1.0", v1);
    JspLibraryManager.registerKnownLibraryAnnotations("http://t1/k", plain);
    JspLibrary k = new JspLibrary("/k/k.tld", "http://t1/k", "K", null);
    k.setVersion("1.0");
    // Version 1.0 matches the versioned entry; 2.0 falls back to the entry without version; an
    // unknown URI gives null.
    assertEquals(v1, JspLibraryManager.getKnownLibraryAnnotations(k));
    k.setVersion("2.0");
    assertEquals(plain, JspLibraryManager.getKnownLibraryAnnotations(k));
    k.setURI("http://t1/none");
    assertNull(JspLibraryManager.getKnownLibraryAnnotations(k));
  }
}
