/*
 * Checks how JspLibrariesHandler turns the jsp-hook section of an extension manifest into JSP
 * libraries. Each test writes a manifest and tag library jars under Fixtures.HOME and reads the
 * manifest through ExtensionHook.readManifest. It then fires the add-ins-loaded event, which is
 * when the libraries reach JspLibraryManager. Removing the handler as an IDE listener right after
 * firing keeps it from registering its libraries again when the other test fires the same event in
 * this JVM.
 */
package oracle.jdeveloper.jsp.libraries;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.ide.extension.ElementName;
import javax.ide.extension.ExtensionHook;

import oracle.ide.Ide;
import oracle.ide.net.URLFactory;

import org.junit.Test;

public class JspLibrariesHandlerTest {
  private static final File HOME = Fixtures.HOME;
  private static final String NS = "http://xmlns.oracle.com/jdeveloper/1013/jsp-hook";

  /**
   * Builds one jsplibrary element from alternating tag names and texts, so the argument count must
   * be even; texts are inserted unescaped.
   */
  private static String entry(String... elements) {
    StringBuilder sb = new StringBuilder("<jsplibrary>");
    for (int i = 0; i < elements.length; i += 2)
      sb.append('<').append(elements[i]).append('>').append(elements[i + 1]).append("</").append(elements[i]).append('>');
    return sb.append("</jsplibrary>").toString();
  }

  /**
   * Wraps the entries in a jsp-hook element of namespace NS, the same name passed to readManifest,
   * so the handler receives exactly these entries.
   */
  private static JspLibrariesHandler read(String name, String... entries) throws Exception {
    File manifest = Fixtures.write(new File(HOME, name + ".xml"),
      "<extension xmlns='http://jcp.org/jsr/198/extension-manifest'><hooks><jsp-hook xmlns='" + NS + "'>" +
      String.join("", entries) + "</jsp-hook></hooks></extension>");
    JspLibrariesHandler handler = new JspLibrariesHandler();
    ExtensionHook.readManifest(URLFactory.newFileURL(manifest), new ElementName(NS, "jsp-hook"), handler);
    return handler;
  }

  private static File jar(String name) throws Exception {
    return Fixtures.jar(new File(HOME, "lib/" + name + ".jar"), "META-INF/" + name + ".tld",
                        Fixtures.tld("http://t1/hook/" + name, "1.0", name));
  }

  /** jsp-hook libraries reach the manager when add-ins have loaded, with Java library, annotations and indexing metadata; a missing TLD is dropped. */
  @Test
  public void manifestLibrariesRegisteredAfterAddinsLoaded() throws Exception {
    jar("hook");
    URL annotations = URLFactory.newFileURL(Fixtures.write(new File(HOME, "meta/annotations.xml"), "<a/>"));
    URL indexing = URLFactory.newFileURL(Fixtures.write(new File(HOME, "meta/indexing.xml"), "<i/>"));
    // The second entry names a jar that is never written, so its TLD cannot be found.
    JspLibrariesHandler handler = read("hook",
      entry("tldURL", "@oracle.home@lib/hook.jar!/META-INF/hook.tld", "URI", "http://t1/hook/hook",
            "displayName", "Hook Tags", "version", "1.0", "jspVersion", "2.1", "prefix", "hk", "runInEditor", "TRUE",
            "metadataAnnotation", annotations.toExternalForm(), "indexingMetadata", indexing.toExternalForm()),
      entry("tldURL", "@oracle.home@lib/missing.jar!/META-INF/missing.tld", "URI", "http://t1/hook/missing",
            "displayName", "Missing"));
    JspLibraryManager manager = JspLibraryManager.getInstance();
    // Reading the manifest alone registers nothing.
    assertNull(manager.getLibraryFromURI("http://t1/hook/hook"));
    Ide.fireAddinsLoaded();
    Ide.removeIdeListener(handler);

    JspLibrary library = manager.getLibraryFromURI("http://t1/hook/hook");
    assertEquals("Hook Tags", library.getName());
    assertEquals("hk", library.getPrefix());
    assertTrue(library.getRunInEditor());
    assertFalse(manager.isEditable(library));
    // The Java library name is the display name followed by " Tag Libraries".
    assertEquals("Hook Tags Tag Libraries", library.getLibraries());
    // Annotations are looked up by library, indexing metadata by URI.
    assertEquals(annotations, JspLibraryManager.getKnownLibraryAnnotations(library));
    assertEquals(indexing, JspLibraryManager.getLibraryIndexingMetadata("http://t1/hook/hook"));
    assertNull(manager.getLibraryFromURI("http://t1/hook/missing"));
  }

  /** A WAR library is recorded under its tag library jar when the WAR can be read; the library is kept either way. */
  @Test
  public void warLibraryChecked() throws Exception {
    File good = jar("Good");
    File war = Fixtures.jar(new File(HOME, "war/good.war"), "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nWar: good\n\n",
                            "WEB-INF/lib/Good.jar", "");
    // Three WAR paths: a readable WAR holding WEB-INF/lib/Good.jar, a file that does not exist,
    // and a text file that is not a zip.
    String[][] libraries = { { "Good", war.getPath() }, { "absent", new File(HOME, "war/absent.war").getPath() },
                             { "corrupt", Fixtures.write(new File(HOME, "war/corrupt.war"), "not a zip").getPath() } };
    List<String> entries = new ArrayList<String>();
    for (String[] l : libraries) {
      // Every TLD jar exists, so the WAR check is the only difference between the libraries.
      jar(l[0]);
      entries.add(entry("tldURL", "@oracle.home@lib/" + l[0] + ".jar!/META-INF/" + l[0] + ".tld",
                        "URI", "http://t1/hook/" + l[0], "displayName", "War " + l[0], "warLibrary", l[1]));
    }
    List<String> warnings = new ArrayList<String>();
    Handler log = new Handler() {
      public void publish(LogRecord record) {
        if (record.getLevel() == Level.WARNING)
          warnings.add(record.getMessage().replaceAll(".*for War (\\w+?) ?tag.*(not present|not contain|not be read).*", "$1 $2"));
      }
      public void flush() {
      }
      public void close() {
      }
    };
    // The log handler is attached only while reading, so the asserted warnings come from reading
    // the manifest, not from firing.
    Logger.getLogger("javax.ide.extension").addHandler(log);
    JspLibrariesHandler handler = read("war", entries.toArray(new String[0]));
    Logger.getLogger("javax.ide.extension").removeHandler(log);
    Ide.fireAddinsLoaded();
    Ide.removeIdeListener(handler);

    for (String[] l : libraries)
      assertNotNull(JspLibraryManager.getInstance().getLibraryFromURI("http://t1/hook/" + l[0]));
    // A missing WAR gives one warning; an unreadable one gives two, in this order.
    assertEquals(List.of("absent not present", "corrupt not contain", "corrupt not be read"), warnings);
    Map<String, WarInfo> shared = JspLibrariesHandler.getSharedWLLibraries();
    // Only the readable WAR is recorded, keyed by the external form of its tag library jar's URL,
    // with the WAR's location and manifest and the jar's modification time.
    assertEquals(1, shared.size());
    WarInfo info = shared.get(URLFactory.newFileURL(good).toExternalForm());
    assertEquals(URLFactory.newFileURL(war), info.getLocation());
    assertEquals("good", info.getManifest().getMainAttributes().getValue("War"));
    assertEquals(good.lastModified(), info.getLastModified());
  }
}
