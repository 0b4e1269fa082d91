/*
 * Checks that JSP library settings survive a round trip through the jsp-libraries.xml file in the
 * system folder. User libraries and extension-library history are written with
 * JspLibraryLoader.save and read back when the IDE starts; later manager changes rewrite the file.
 * The first test needs a fixed call order before it queries the manager: save the file, read the
 * extension manifest, fire add-ins loaded, then mark the IDE running. Both tests share FILE and
 * the JspLibraryManager singleton, and savedNames rereads the file so each check sees what was
 * last written.
 */
package oracle.jdeveloper.jsp.libraries;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ide.extension.ElementName;
import javax.ide.extension.ExtensionHook;

import oracle.bali.xml.share.PropertyChange;
import oracle.ide.Ide;
import oracle.ide.net.URLFactory;
import oracle.jdevimpl.webapp.jsp.libraries.JspLibraryLoader;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraries;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryHistoryItem;
import oracle.jdevimpl.webapp.jsp.libraries.model.UserJspLibraryItem;

import org.junit.Test;

public class SavedSettingsTest {
  private static final File HOME = Fixtures.HOME;
  /**
   * The single settings file that both tests write, corrupt and read back.
   */
  private static final URL FILE = URLFactory.newFileURL(new File(Fixtures.SYSTEM, "oracle.j2ee/jsp-libraries.xml"));

  private static JspLibrary lib(File dir, String name) throws Exception {
    String uri = "http://t1/saved/" + name;
    File tld = Fixtures.write(new File(dir, name + ".tld"), Fixtures.tld(uri, "1.0", name));
    return new JspLibrary(tld.getPath(), uri, name, null);
  }

  /**
   * Parses FILE again on each call, so the result reflects the last write to disk rather than the
   * manager's memory.
   */
  private static List<String> savedNames() throws Exception {
    List<String> names = new ArrayList<String>();
    for (UserJspLibraryItem item : JspLibraryLoader.getLibraries(FILE).getUserLibraries())
      names.add(item.getName());
    return names;
  }

  /** User libraries and extension-library history in the file are read at start, and each change rewrites the file. */
  @Test
  public void readAtStartAndSavedOnChange() throws Exception {
    // This TLD lies under HOME and `outside` does not; the next assertions show that only the
    // first is stored as an @oracle.home@ spec, while the second keeps its full URL.
    JspLibrary inHome = lib(new File(HOME, "saved"), "home");
    inHome.setPrefix("hp");
    JspLibrary outside = lib(new File(Fixtures.ROOT, "outside"), "outside");
    // ext is saved only as a history item, carrying a prefix and a runInEditor flag that the
    // manifest below lacks; the later checks show these saved values override the manifest's.
    JspLibrary ext = lib(new File(HOME, "saved"), "ext");
    ext.setPrefix("changed");
    ext.setRunInEditor(true);
    JspLibraryLoader.save(Arrays.asList(inHome, outside), new JspLibraryHistoryItem[] { new JspLibraryHistoryItem(ext) }, FILE);
    UserJspLibraryItem[] items = JspLibraryLoader.getLibraries(FILE).getUserLibraries();
    assertEquals("@oracle.home@saved/home.tld", items[0].getTldURL());
    assertEquals(outside.getTaglibURL().toExternalForm(), items[1].getTldURL());

    // The manifest declares the same TLD and URI as ext, so that library enters the manager as an
    // extension library rather than a user one.
    File manifest = Fixtures.write(new File(HOME, "saved/extension.xml"),
      "<extension><jsp-hook xmlns='http://xmlns.oracle.com/jdeveloper/1013/jsp-hook'><jsplibrary>" +
      "<tldURL>@oracle.home@saved/ext.tld</tldURL><URI>http://t1/saved/ext</URI><displayName>ext</displayName>" +
      "</jsplibrary></jsp-hook></extension>");
    JspLibrariesHandler handler = new JspLibrariesHandler();
    ExtensionHook.readManifest(URLFactory.newFileURL(manifest),
                               new ElementName("http://xmlns.oracle.com/jdeveloper/1013/jsp-hook", "jsp-hook"), handler);
    Ide.fireAddinsLoaded();
    Ide.setRunning(true);

    JspLibraryManager manager = JspLibraryManager.getInstance();
    JspLibrary home = manager.getLibraryFromURI("http://t1/saved/home");
    assertEquals("hp", home.getPrefix());
    assertEquals(inHome.getTaglibURL(), home.getTaglibURL());
    assertTrue(manager.isEditable(home));
    assertEquals(outside.getTaglibURL(), manager.getLibraryFromURI("http://t1/saved/outside").getTaglibURL());
    JspLibrary extension = manager.getLibraryFromURI("http://t1/saved/ext");
    // Extension libraries are read-only in the manager, unlike the user library `home` checked
    // above.
    assertFalse(manager.isEditable(extension));
    assertEquals("changed", extension.getPrefix());
    assertTrue(extension.getRunInEditor());

    manager.addLibrary(lib(new File(HOME, "saved"), "added"), true);
    assertTrue(savedNames().containsAll(Arrays.asList("home", "outside", "added")));
    // Removing a library rewrites the file at once, so the name is gone on the next read.
    manager.removeLibrary(home);
    assertFalse(savedNames().contains("home"));
    extension.setRunInEditor(false);
    // The property-change notice is what rewrites the history; the saved item keeps its prefix
    // "changed" and takes the new false flag.
    manager.notifyObservers(extension, new PropertyChange("runInEditor", true, false));
    JspLibraries saved = JspLibraryLoader.getLibraries(FILE);
    assertEquals(1, saved.getHistory().length);
    assertEquals("changed", saved.getHistory()[0].getPrefix());
    assertFalse(saved.getHistory()[0].isRunInEditor());
  }

  /** An unreadable settings file does not stop the start, and the next change writes a good one. */
  @Test
  public void unreadableFileIgnored() throws Exception {
    // Replaces the settings file with text that is not XML, so reading it at start cannot succeed.
    Fixtures.write(new File(FILE.toURI()), "not xml");
    Ide.removeIdeListener(new JspLibrariesHandler());
    // The next change must still save, and savedNames can only parse the file if a valid one was
    // written over the bad text.
    JspLibraryManager.getInstance().addLibrary(lib(new File(HOME, "saved"), "after"), true);
    assertTrue(savedNames().contains("after"));
  }
}
