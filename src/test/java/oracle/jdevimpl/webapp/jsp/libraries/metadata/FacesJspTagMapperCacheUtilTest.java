/*
 * Checks FacesJspTagMapperCacheUtil, which caches per-library Faces facts: whether a library is a
 * Faces tag library, plus per-tag component and renderer types. The first test shows that values
 * reach the cache file only when shutdown hooks run. A child JVM then reads them back, and reports
 * the cached TLD version even after the jar's content changed but its timestamp was restored. The
 * second test traces the tri-state answers for unknown, non-Faces, non-jar and cleared libraries.
 * Restarted is both the child's entry point and the shared way to build the same library key in
 * either JVM.
 */
package oracle.jdevimpl.webapp.jsp.libraries.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.ide.cmd.ExitCommand;
import oracle.ide.net.URLFactory;
import oracle.ide.util.TriStateBoolean;
import oracle.jdeveloper.jsp.libraries.Fixtures;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdevimpl.webapp.taglib.JDevTaglibUtils;

import org.junit.Test;

public class FacesJspTagMapperCacheUtilTest {
  private static final File ROOT = Fixtures.ROOT;

  /** Guards the cache file written by the shutdown hook and read again by a new JVM. */
  @Test
  public void cacheIsSavedAtExitAndFoundAfterRestart() throws Exception {
    // The jar sits under HOME/lib, and the child JVM is given the same home.
    File jar = Fixtures.jar(new File(Fixtures.HOME, "lib/faces.jar"),
                            "META-INF/f.tld", Fixtures.tld("urn:f", "1.0", "f", "button"));
    JspLibrary lib = Restarted.library(jar, "f");
    FacesJspTagMapperCacheUtil.setFacesTagLib(lib, true);
    FacesJspTagMapperCacheUtil.setComponentType(lib, "button", "x.Button");
    assertEquals("1.0", JDevTaglibUtils.getLibraryInfo(lib).getVersion());
    File cache = new File(Fixtures.SYSTEM, "oracle.j2ee/jsp-faces-tags-cache.xml");
    // Before the hooks run, the set values exist only in memory.
    assertFalse(read(cache).contains("x.Button"));

    ExitCommand.runShutdownHooks();
    assertTrue(read(cache).contains("x.Button"));

    // The jar is rewritten with version 9.9 but gets its old modified time back, so the child sees
    // it as unchanged.
    long time = jar.lastModified();
    Fixtures.jar(jar, "META-INF/f.tld", Fixtures.tld("urn:f", "9.9", "f", "button"));
    jar.setLastModified(time);
    String java = new File(System.getProperty("java.home"), "bin/java").getPath();
    // The child needs only the code locations of the cache utility and of Restarted.
    String classPath = location(FacesJspTagMapperCacheUtil.class) + File.pathSeparator + location(Restarted.class);
    // The same home and system folders let the child find the same jar paths and cache file.
    Process child = new ProcessBuilder(java, "-Djava.awt.headless=true",
                                       "-Dide.oracle.home=" + Fixtures.HOME, "-Dide.system.dir=" + Fixtures.SYSTEM,
                                       "-cp", classPath, Restarted.class.getName(), jar.getPath())
      .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    String out = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
    assertEquals(0, child.waitFor());
    // The child reports version 1.0, not the 9.9 now in the jar, so the version came from the
    // cache.
    assertEquals("true x.Button 1.0", out);
  }

  /** Guards the answers for unknown, non-Faces, outside-jar and changed-jar libraries and unset tag values. */
  @Test
  public void answersFollowTheCachedState() throws Exception {
    File jar = Fixtures.jar(new File(ROOT, "rules/a.jar"), "META-INF/a.tld", Fixtures.tld("urn:a", "1.0", "a"));
    JspLibrary lib = Restarted.library(jar, "a");
    // A library never seen gives UNDEF and a null component type.
    assertEquals(TriStateBoolean.UNDEF, FacesJspTagMapperCacheUtil.isFacesTagLib(lib));
    assertNull(FacesJspTagMapperCacheUtil.getComponentType(lib, "t"));

    FacesJspTagMapperCacheUtil.setFacesTagLib(lib, false);
    // Once a library is marked non-Faces, tag lookups return the NO_VALUE marker instead of null.
    assertEquals(FacesJspTagMapperCacheUtil.NO_VALUE, FacesJspTagMapperCacheUtil.getRendererType(lib, "t"));
    FacesJspTagMapperCacheUtil.setFacesTagLib(lib, true);
    FacesJspTagMapperCacheUtil.setRendererType(lib, "t", "r");
    assertEquals("r", FacesJspTagMapperCacheUtil.getRendererType(lib, "t"));
    FacesJspTagMapperCacheUtil.setRendererType(lib, "t", null);
    // Setting null clears the value, which then reads as null, not NO_VALUE.
    assertNull(FacesJspTagMapperCacheUtil.getRendererType(lib, "t"));

    // A TLD that is a plain file, not inside a jar, is not cached, so marking it has no effect and
    // it stays UNDEF.
    File tld = Fixtures.write(new File(ROOT, "rules/WEB-INF/b.tld"), Fixtures.tld("urn:b", "1.0", "b"));
    JspLibrary fileLib = new JspLibrary(URLFactory.newFileURL(tld), "urn:b", "b", null);
    FacesJspTagMapperCacheUtil.setFacesTagLib(fileLib, true);
    assertEquals(TriStateBoolean.UNDEF, FacesJspTagMapperCacheUtil.isFacesTagLib(fileLib));

    // Moving the jar's time back ten seconds still leaves the answer TRUE; only clearCacheEntry
    // returns it to UNDEF.
    jar.setLastModified(jar.lastModified() - 10000);
    assertEquals(TriStateBoolean.TRUE, FacesJspTagMapperCacheUtil.isFacesTagLib(lib));
    FacesJspTagMapperCacheUtil.clearCacheEntry(lib);
    assertEquals(TriStateBoolean.UNDEF, FacesJspTagMapperCacheUtil.isFacesTagLib(lib));
  }

  /**
   * Resolves the folder or jar the class was loaded from, for the child's classpath.
   */
  private static String location(Class<?> type) throws Exception {
    return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /** The restarted IDE: prints what the cache knows of the library in the jar given. */
  public static final class Restarted {
    /**
     * Takes the jar path as its only argument and prints the Faces flag, the button's component
     * type and the TLD version on one line for the parent to compare.
     */
    public static void main(String[] args) {
      JspLibrary lib = library(new File(args[0]), "f");
      System.out.println(FacesJspTagMapperCacheUtil.isFacesTagLib(lib).isTrue() + " " +
                         FacesJspTagMapperCacheUtil.getComponentType(lib, "button") + " " +
                         JDevTaglibUtils.getLibraryInfo(lib).getVersion());
    }

    /**
     * Builds the TLD URL META-INF/<name>.tld inside the jar with URI urn:<name>, so the parent and
     * child build the same library.
     */
    static JspLibrary library(File jar, String name) {
      URL tld = URLFactory.newJarURL(URLFactory.newFileURL(jar), "META-INF/" + name + ".tld");
      return new JspLibrary(tld, "urn:" + name, name, null);
    }
  }
}
