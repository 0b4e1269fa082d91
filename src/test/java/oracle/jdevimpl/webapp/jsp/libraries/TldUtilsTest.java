/*
 * Checks TldUtils library creation and path handling. It builds libraries from a jar's TLDs, with
 * names made unique against the user libraries in the manager singleton, and a library from a
 * tag-file folder. It also converts URLs to relative specs and back. `userLib` writes a TLD and
 * registers a user library hidden from the palette, and `roundTrip` asserts both directions of the
 * spec conversion.
 */
package oracle.jdevimpl.webapp.jsp.libraries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.jsp.libraries.Fixtures;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdevimpl.webapp.jsp.libraries.model.UserJspLibraryManagerListWrapper;
import oracle.jdevimpl.webapp.taglib.JDevTaglibUtils;

import org.junit.Test;

public class TldUtilsTest {
  private static final File ROOT = Fixtures.ROOT;
  private static final JspLibraryManager MANAGER = JspLibraryManager.getInstance();
  /**
   * Has a JSP version but no URI, short name or tags, so it can only be named from its location.
   */
  private static final String BARE = "<taglib version=\"2.1\"><tlib-version>1.0</tlib-version></taglib>";

  private static void userLib(String name, String uri) throws IOException {
    File tld = Fixtures.write(new File(ROOT, "user/" + name + ".tld"), Fixtures.tld(uri, "1.0", name));
    JspLibrary lib = new JspLibrary(URLFactory.newFileURL(tld), uri, name, null);
    lib.setShowInPalette(false);
    MANAGER.addLibrary(lib, true);
  }

  /** A jar gives libraries for its root and META-INF TLDs (those need a URI), uniquely named; a bare TLD is named from its jar. */
  @Test
  public void librariesFromJar() throws IOException {
    // These user libraries take the names and one URI that the jar's TLDs would otherwise use.
    userLib("x", "urn:user-x");
    userLib("Mine", "urn:mine");
    userLib("Mine [1]", "urn:mi");
    // Jar layout: a root TLD, a META-INF TLD with URI urn:mi (held by user "Mine [1]"), a META-INF
    // TLD named x (taken by a user library), and the URI-less BARE.
    File jar = Fixtures.jar(new File(ROOT, "jars/many.jar"),
                            "taglib.tld", Fixtures.tld("urn:root", "1.0", "root"),
                            "META-INF/taglib.tld", Fixtures.tld("urn:mi", "1.0", "mi"),
                            "META-INF/x.tld", Fixtures.tld("urn:x", "1.0", "x"),
                            "META-INF/nouri.tld", BARE);
    Collection<JspLibrary> libs = TldUtils.createNewLibraries(URLFactory.newFileURL(jar), new UserJspLibraryManagerListWrapper(MANAGER));
    Map<String, JspLibrary> byUri = new TreeMap<String, JspLibrary>();
    for (JspLibrary lib : libs)
      byUri.put(lib.getURI(), lib);
    // The URI-less META-INF TLD yields no library, leaving three.
    assertEquals("[urn:mi, urn:root, urn:x]", byUri.keySet().toString());
    assertEquals("root", byUri.get("urn:root").getName());
    // "x" is taken, so the first free suffix gives "x [1]".
    assertEquals("x [1]", byUri.get("urn:x").getName());
    // The urn:mi library takes the name base "Mine" from the user library with that URI; "Mine"
    // and "Mine [1]" exist, so it gets "Mine [2]". Its palette flag stays false as on that user
    // library, while its prefix mi comes from the TLD.
    assertEquals("Mine [2]", byUri.get("urn:mi").getName());
    assertEquals("mi", byUri.get("urn:mi").getPrefix());
    assertFalse(byUri.get("urn:mi").getShowInPalette());
    assertTrue(byUri.get("urn:x").getShowInPalette());

    Collection<JspLibrary> search = new ArrayList<JspLibrary>(libs);
    search.add(MANAGER.getLibrary("x"));
    // The path with ".." names the same jar; every created library still matches, while user x,
    // whose TLD is a file under user/, is not counted.
    URL sameJar = URLFactory.newFileURL(new File(ROOT, "user/../jars/many.jar"));
    assertEquals(libs.size(), TldUtils.findAllLibsInJar(sameJar, search).size());

    File forms = Fixtures.jar(new File(ROOT, "jars/forms.jar"), "META-INF/taglib.tld", BARE);
    URL tld = URLFactory.newJarURL(URLFactory.newFileURL(forms), "META-INF/taglib.tld");
    JspLibrary bare = TldUtils.createNewLibrary(JDevTaglibUtils.getTaglibModel(tld), tld);
    // A bare TLD gets the jar's /WEB-INF/lib path as its URI and the jar's base name as its name,
    // and its prefix matches the TLD file name.
    assertEquals("/WEB-INF/lib/forms.jar forms taglib", bare.getURI() + " " + bare.getName() + " " + bare.getPrefix());
  }

  /** A tag-file folder becomes a JSP 2.0 library with a urn:jsptagdir URI and a prefix from its path. */
  @Test
  public void tagFileLibrary() {
    Project prj = Fixtures.project(new File(ROOT, "tf"));
    File dir = new File(ROOT, "tf/public_html/WEB-INF/tags/util");
    // The folder must exist before a library can be made from it.
    dir.mkdirs();
    JspLibrary lib = TldUtils.createTagFileLibrary(URLFactory.newDirURL(dir.getPath()), prj);
    assertEquals("urn:jsptagdir:/WEB-INF/tags/util", lib.getURI());
    assertEquals("Local Tag Files: /WEB-INF/tags/util", lib.getName());
    // The prefix is the path below WEB-INF with slashes turned into hyphens: tags/util becomes
    // tags-util.
    assertEquals("tags-util", lib.getPrefix());
    assertEquals("2.0", lib.getJspVersion());
    assertTrue(lib.getRunInEditor());
  }

  private static void roundTrip(String spec, URL url, Project prj, boolean global) {
    assertEquals(spec, TldUtils.toRelativeTagLibSpec(url, prj, global));
    assertEquals(url, TldUtils.getFullTagLibPath(spec, prj));
  }

  /** Specs relative to web root, project folder or IDE home resolve back to the same URL. */
  @Test
  public void relativeSpecs() throws IOException {
    Project prj = Fixtures.project(new File(ROOT, "rel"));
    URL home = URLFactory.newDirURL(Fixtures.HOME.getPath());
    new File(ROOT, "rel/public_html/WEB-INF/tags").mkdirs();
    // Inside the web root the spec is relative to public_html.
    roundTrip("WEB-INF/a.tld", new URL(prj.getURL(), "public_html/WEB-INF/a.tld"), prj, false);
    roundTrip("WEB-INF/tags/", new URL(prj.getURL(), "public_html/WEB-INF/tags/"), prj, false);
    // Outside the web root but inside the project, the spec uses @project@ and keeps the jar entry
    // after "!/".
    roundTrip("@project@lib/x.jar!/META-INF/a.tld", new URL("jar:" + new URL(prj.getURL(), "lib/x.jar") + "!/META-INF/a.tld"), prj, false);
    URL homeJar = new URL("jar:" + new URL(home, "lib/h.jar") + "!/META-INF/h.tld");
    // With global set, a URL under IDE home uses @oracle.home@; createTagLibURL turns the same
    // spec back into the jar URL.
    roundTrip("@oracle.home@lib/h.jar!/META-INF/h.tld", homeJar, prj, true);
    assertEquals(homeJar, TldUtils.createTagLibURL("@oracle.home@lib/h.jar!/META-INF/h.tld"));
    URL beside = new URL(home, "../out/o.tld");
    // Without a project, a URL beside home still round-trips through "../", but
    // relativeToOracleHome returns its full external form.
    roundTrip("@oracle.home@../out/o.tld", beside, null, false);
    assertEquals(beside.toExternalForm(), TldUtils.relativeToOracleHome(beside));
  }
}
