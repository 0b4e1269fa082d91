/*
 * Checks how classpath entries and class loaders are built for JSP tag libraries. The helpers make
 * jars under ROOT/jars, each holding a marker resource res/<name>.txt. `javaLib` registers a user
 * Java library whose classpath is a jar root. `tagJar` adds a TLD at META-INF/t.tld with URI
 * urn:<name>. `root` maps a library's TLD URL back to its jar root, so expected and actual entries
 * compare as equal URLs.
 */
package oracle.jdevimpl.webapp.jsp.libraries;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLPath;
import oracle.jdeveloper.jsp.libraries.Fixtures;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdeveloper.jsp.libraries.JspLibraryUtils;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.model.JProjectUtil;
import oracle.jdevimpl.webapp.jsp.libraries.model.DerivedJspLibrary;

import org.junit.Test;

public class JspDynamicLibraryProviderTest {
  private static final File ROOT = Fixtures.ROOT;

  /**
   * An empty entry name gives the jar's root URL, the form classpath entries take.
   */
  private static URL jar(String name, String... entries) throws IOException {
    return URLFactory.newJarURL(URLFactory.newFileURL(Fixtures.jar(new File(ROOT, "jars/" + name + ".jar"), entries)), "");
  }

  private static URL javaLib(String name) throws IOException {
    // The marker resource is what the class-loader test looks for to prove this jar is reachable.
    URL root = jar(name, "res/" + name + ".txt", name);
    JLibraryManager.getUserLibraries().addLibrary(name).setClassPath(new URLPath(root));
    return root;
  }

  private static JspLibrary tagJar(String name) throws IOException {
    URL root = jar(name, "META-INF/t.tld", Fixtures.tld("urn:" + name, "1.0", name), "res/" + name + ".txt", name);
    return new JspLibrary(URLFactory.newJarURL(root, "META-INF/t.tld"), "urn:" + name, name, null);
  }

  private static URL root(JspLibrary lib) {
    return JspLibraryUtils.getTaglibJarURL(lib.getTaglibURL());
  }

  /** The classpath gets the classes of each project tag library, in project order. */
  @Test
  public void updateClassPath() throws IOException {
    Project prj = Fixtures.project(new File(ROOT, "p1"));
    JspLibrary a = JspLibraryManager.getInstance().addLibrary(tagJar("a"));
    URL util = javaLib("util");
    File tld = Fixtures.write(new File(ROOT, "p1/public_html/WEB-INF/b.tld"), Fixtures.tld("urn:b", "1.0", "b"));
    // a is added in derived form; b is a loose TLD in WEB-INF whose Java library is "util".
    JspLibraryUtils.addTagLibrary(new DerivedJspLibrary(a), prj);
    JspLibraryUtils.addTagLibrary(new JspLibrary(URLFactory.newFileURL(tld), "urn:b", "B", "util"), prj);
    URLPath path = new URLPath();
    new JspDynamicLibraryProvider().updateClassPath(prj, path);
    // Order follows the project: a's jar root first, then util for B; B's TLD folder adds no entry
    // of its own.
    assertArrayEquals(new URL[] { root(a), util }, path.getEntries());
  }

  /** Without Java libraries, the project libraries and output folder are added; JSP runtime comes last. */
  @Test
  public void libraryUrls() throws IOException {
    Project prj = Fixtures.project(new File(ROOT, "p2"));
    URL prjLib = javaLib("prjlib");
    URL runtime = javaLib("JSP Runtime");
    JProjectUtil.addLibraries(prj, new Object[] { "prjlib" });
    JspLibrary c = tagJar("c");
    // Without Java libraries on the tag library: its jar root, the project library, the project's
    // classes/ output folder, and the JSP Runtime library last.
    assertEquals(Arrays.asList(root(c), prjLib, new URL(prj.getURL(), "classes/"), runtime),
                 new ArrayList<URL>(TldUtils.getLibraryUrls(c, prj)));
    c.setLibraries("prjlib");
    // Once the library names prjlib, that library comes first, the output folder is left out, and
    // the runtime still comes last.
    assertEquals(Arrays.asList(prjLib, root(c), runtime), new ArrayList<URL>(TldUtils.getLibraryUrls(c, prj)));
  }

  /** The class loader reaches the library jar, its dependencies' jars and the project libraries. */
  @Test
  public void libraryClassLoader() throws IOException {
    Project prj = Fixtures.project(new File(ROOT, "p3"));
    JspLibraryManager.getInstance().addLibrary(tagJar("dep"));
    javaLib("prjlib3");
    JProjectUtil.addLibraries(prj, new Object[] { "prjlib3" });
    JspLibrary d = tagJar("d");
    // d depends on dep by name through the manager, and "nothing" names no registered Java
    // library; the loader must still reach prjlib3 from the project.
    d.setJspLibraries("dep");
    d.setLibraries("nothing");
    ClassLoader loader = TldUtils.getLibraryClassLoader(d, prj, false);
    // The resource name is also the failure message, so a miss shows which jar was not reachable.
    for (String name : new String[] { "d", "dep", "prjlib3" })
      assertNotNull(name, loader.getResource("res/" + name + ".txt"));
  }
}
