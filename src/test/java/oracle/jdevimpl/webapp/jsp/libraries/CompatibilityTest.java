/*
 * Checks the compatibility rules in TldUtils. It covers a TLD against the project's web.xml
 * version, a library list against a numeric JSP version and project libraries, and dependency
 * lookup through the JspLibraryManager singleton. `fits` builds a new temporary project for each
 * call, so one case's web.xml cannot affect another. `lib` uses the name as the prefix and, when
 * no URL is given, points at an unwritten ROOT/<name><version>.tld; only the URLs are compared.
 */
package oracle.jdevimpl.webapp.jsp.libraries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import oracle.ide.net.URLFactory;
import oracle.jdeveloper.jsp.libraries.Fixtures;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdevimpl.webapp.taglib.JDevTaglibUtils;

import org.junit.Test;

public class CompatibilityTest {
  private static final File ROOT = Fixtures.ROOT;
  private static final List<JspLibrary> NONE = Collections.emptyList();

  private static boolean fits(String tld, String webAppVersion) throws IOException {
    // A fresh folder per call, so a case without web.xml really has none.
    File dir = Files.createTempDirectory(ROOT.toPath(), "p").toFile();
    // With a null version no web.xml is written, and the JSP 2.1 TLD still fits.
    if (webAppVersion != null)
      Fixtures.write(new File(dir, "public_html/WEB-INF/web.xml"), "<web-app version=\"" + webAppVersion + "\"/>");
    URL url = URLFactory.newFileURL(Fixtures.write(new File(dir, "t.tld"), tld));
    return TldUtils.isCompatible(JDevTaglibUtils.getTaglibModel(url), Fixtures.project(dir));
  }

  private static JspLibrary lib(String name, String uri, String version, String jspVersion, URL tld) {
    JspLibrary lib = new JspLibrary(tld != null ? tld : URLFactory.newFileURL(new File(ROOT, name + version + ".tld")), uri, name, null);
    lib.setVersion(version);
    lib.setJspVersion(jspVersion);
    lib.setPrefix(name);
    return lib;
  }

  /** A TLD fits when its JSP version (else version attribute, else 1.1) suits the project web.xml. */
  @Test
  public void taglibAgainstProject() throws IOException {
    // Worked cases: the 2.1 TLD fails a 2.4 web app and fits 2.5. The 1.2 TLD fails a 2.2 web app.
    // The TLD with no JSP version counts as 1.1, so it fits 2.2.
    String jsp21 = Fixtures.tld("urn:t21", "1.0", "t21");
    String jsp12 = "<taglib><tlib-version>1.0</tlib-version><jsp-version>1.2</jsp-version><short-name>t</short-name></taglib>";
    String unversioned = "<taglib><tlib-version>1.0</tlib-version><short-name>t</short-name></taglib>";
    assertFalse(fits(jsp21, "2.4"));
    assertTrue(fits(jsp21, "2.5"));
    assertTrue(fits(jsp21, null));
    assertFalse(fits(jsp12, "2.2"));
    assertTrue(fits(unversioned, "2.2"));
  }

  /** A list is invalid with an unfit library or a repeated name or URI, counting jar siblings. */
  @Test
  public void libraryListValid() {
    // l1 needs JSP 2.1, while l2 needs 1.2 but allows at most 2.0.
    JspLibrary l1 = lib("N1", "u1", "1.0", "2.1", null);
    JspLibrary l2 = lib("N2", "u2", "1.0", "1.2", null);
    l2.setMaxJspVersion("2.0");
    // With -1 the list passes, and the null slot is accepted. With 516 or 517 the same pair fails,
    // because the two libraries' JSP ranges cannot both be met.
    assertTrue(TldUtils.isLibraryListValid(new JspLibrary[] { l1, l2, null }, -1, NONE));
    assertFalse(TldUtils.isLibraryListValid(new JspLibrary[] { l1, l2 }, 517, NONE));
    assertFalse(TldUtils.isLibraryListValid(new JspLibrary[] { l1, l2 }, 516, NONE));
    // A repeated name (N1) makes the list invalid; the next line does the same with a repeated URI
    // (u1).
    assertFalse(TldUtils.isLibraryListValid(new JspLibrary[] { l1, lib("N1", "u3", "1.0", "1.2", null) }, -1, NONE));
    assertFalse(TldUtils.isLibraryListValid(new JspLibrary[] { l1, lib("N4", "u1", "1.0", "1.2", null) }, -1, NONE));

    // The jar is never written; its URL only groups j1 and j2 as siblings in one jar.
    URL jar = URLFactory.newFileURL(new File(ROOT, "j.jar"));
    JspLibrary j1 = lib("J1", "uj1", "1.0", "1.2", URLFactory.newJarURL(jar, "META-INF/j1.tld"));
    JspLibrary j2 = lib("N1", "uj2", "1.0", "1.2", URLFactory.newJarURL(jar, "META-INF/j2.tld"));
    assertTrue(TldUtils.isLibraryListValid(new JspLibrary[] { l1, j1 }, -1, NONE));
    // j1 alone is fine, but when the project list holds j1 with its sibling j2, named N1, that
    // name clashes with l1.
    assertFalse(TldUtils.isLibraryListValid(new JspLibrary[] { l1, j1 }, -1, Arrays.asList(j1, j2)));
  }

  /** Dependencies by name (highest fit) or name and version, through cycles, minus given and project ones. */
  @Test(timeout = 10000)
  public void dependencies() {
    // The timeout guards the cycle dep1 -> Leaf -> "Dep,1.0" -> dep1, which must end rather than
    // loop.
    JspLibraryManager manager = JspLibraryManager.getInstance();
    JspLibrary dep1 = manager.addLibrary(lib("Dep", "urn:dep", "1.0", "1.2", null));
    JspLibrary dep2 = manager.addLibrary(lib("Dep", "urn:dep", "2.0", "2.1", null));
    JspLibrary leaf = manager.addLibrary(lib("Leaf", "urn:leaf", "1.0", "1.2", null));
    dep1.setJspLibraries("Leaf,1.0");
    leaf.setJspLibraries("Dep,1.0");
    JspLibrary root = lib("Root", "urn:root", "1.0", "1.2", null);
    // Root names "Dep" without a version. At 515 this resolves to dep1 (JSP 1.2), which pulls in
    // leaf. At 517 it resolves to dep2 (JSP 2.1), the higher fitting version, which has no
    // dependencies.
    root.setJspLibraries("Dep");

    assertEquals(new HashSet<JspLibrary>(Arrays.asList(dep1, leaf)),
                 new HashSet<JspLibrary>(Arrays.asList(TldUtils.getAllMissingDependencies(root, NONE, 515))));
    assertEquals(Arrays.asList(dep2), Arrays.asList(TldUtils.getAllMissingDependencies(root, NONE, 517)));
    assertEquals(Arrays.asList(leaf), Arrays.asList(TldUtils.getAllMissingDependencies(dep1, NONE, 515)));
    // A project library named Dep satisfies the name, so nothing from the manager is missing.
    List<JspLibrary> prjLibs = Arrays.asList(lib("Dep", "urn:mine", "9", "1.2", null));
    assertEquals(0, TldUtils.getAllMissingDependencies(root, prjLibs, 515).length);
    assertSame(prjLibs.get(0), TldUtils.findLibrary("Dep", "9", prjLibs));
    // At 515 the URI resolves to dep1, since dep2 needs JSP 2.1.
    assertSame(dep1, TldUtils.findLibraryFromURI("urn:dep", 515));
  }
}
