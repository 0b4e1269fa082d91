/*
 * Exercises JDevTaglibUtils on TLD files written under Fixtures.ROOT. getLibraryInfo gives a
 * library's name and versions, getTaglibModel gives an editable or read-only Taglib model, and
 * getTaglibModelSnapshot gives a frozen copy. A JSP 1.1 TLD with a DOCTYPE is kept in OLD_TLD,
 * while newer TLDs come from Fixtures.tld, which these tests show is read as JSP 2.1. Edits made
 * through a model are checked in three places: the IDE node's content, a later snapshot, and the
 * file on disk.
 */
package oracle.jdevimpl.webapp.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.ide.net.URLFactory;
import oracle.jdeveloper.jsp.libraries.Fixtures;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.ElementListEvent;
import oracle.jdeveloper.webapp.taglib.model.ElementListListener;
import oracle.jdeveloper.webapp.taglib.model.Tag;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdevimpl.webapp.IdeHelper;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryBean;

import org.junit.Test;

public class JDevTaglibUtilsTest {
  private static final File ROOT = Fixtures.ROOT;

  /**
   * A JSP 1.1 descriptor using the old element names tlibversion, jspversion, shortname and
   * tagclass. Its short name is "old tags" and it has one tag, a, of class x.A.
   */
  private static final String OLD_TLD =
    "<?xml version=\"1.0\"?>\n" +
    "<!DOCTYPE taglib PUBLIC \"-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.1//EN\"" +
    " \"http://java.sun.com/j2ee/dtds/web-jsptaglibrary_1_1.dtd\">\n" +
    "<taglib><tlibversion>1.0</tlibversion><jspversion>1.1</jspversion>" +
    "<shortname>old tags</shortname><uri>urn:old</uri>" +
    "<tag><name>a</name><tagclass>x.A</tagclass></tag></taglib>\n";

  /** Guards reading name and versions (text in chunks too) from JSP 1.1 and 2.1 TLDs, and a blank bean for a missing one. */
  @Test
  public void getLibraryInfoReadsOldAndNewTlds() throws Exception {
    JspLibraryBean old = JDevTaglibUtils.getLibraryInfo(url(Fixtures.write(new File(ROOT, "info/old.tld"), OLD_TLD)));
    // The short name "old tags" is expected back as "old-tags", with the space turned into a
    // hyphen.
    assertEquals("old-tags", old.getName());
    assertEquals("1.0", old.getVersion());
    assertEquals("1.1", old.getJspVersion());

    // The name is written as new&amp;co, so the reader must decode the entity and join the text on
    // both sides of it to get "new&co".
    File newTld = Fixtures.write(new File(ROOT, "info/new.tld"), Fixtures.tld("urn:new", "2.0", "new&amp;co", "a"));
    JspLibraryBean bean = JDevTaglibUtils.getLibraryInfo(url(newTld));
    assertEquals("new&co", bean.getName());
    assertEquals("2.0", bean.getVersion());
    assertEquals("2.1", bean.getJspVersion());

    // A TLD that does not exist yields a bean with every field null, rather than null or an
    // exception.
    JspLibraryBean missing = JDevTaglibUtils.getLibraryInfo(url(new File(ROOT, "info/missing.tld")));
    assertNull(missing.getName());
    assertNull(missing.getVersion());
    assertNull(missing.getJspVersion());
  }

  /** Guards edits through the read/write model: list events, the node's content, the snapshot, the file left alone. */
  @Test
  public void readWriteModelEditsTheTldNode() throws Exception {
    File file = Fixtures.write(new File(ROOT, "rw/WEB-INF/rw.tld"), Fixtures.tld("urn:rw", "1.0", "rw", "a", "b"));
    URL url = url(file);
    // getTaglibModel fills this buffer with the descriptor version, "2.1" for a Fixtures TLD.
    StringBuffer version = new StringBuffer();
    Taglib model = JDevTaglibUtils.getTaglibModel(url, version);
    assertEquals("2.1", version.toString());
    assertEquals("rw", model.getShortName());

    ElementList tags = model.getTags();
    assertEquals(2, tags.size());
    // Declared final so the anonymous listener can append to it; each event is logged by kind and
    // start index.
    final List<String> events = new ArrayList<String>();
    ElementListListener listener = new ElementListListener() {
      public void elementsAdded(ElementListEvent e) {
        events.add("added " + e.getStartIndex());
      }

      public void elementsRemoved(ElementListEvent e) {
        events.add("removed " + e.getStartIndex());
      }

      public void elementsChanged(ElementListEvent e) {
        events.add("changed " + e.getStartIndex());
      }
    };
    tags.addElementListListener(listener);
    Tag tag = model.createTag();
    tag.setName("c");
    tag.setTagClass("x.C");
    // With tags a and b, adding c fires "added 2", and removing index 0 drops a and fires "removed
    // 0". The last removal, of b, comes after the listener is gone and is not logged, leaving only
    // c.
    tags.add(tag);
    tags.remove(0);
    tags.removeElementListListener(listener);
    tags.remove(0);
    assertEquals(Arrays.asList("added 2", "removed 0"), events);
    assertEquals("c", ((Tag) tags.get(0)).getName());

    // The edits reach the IDE node's content, which has c and no a, while the file on disk still
    // has a, so nothing was saved.
    String node = read(IdeHelper.openNodeURL(url));
    assertTrue(node, node.contains("<name>c</name>"));
    assertFalse(node, node.contains("<name>a</name>"));
    assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("<name>a</name>"));

    // A snapshot built from a JspLibrary at the same URL reflects the unsaved edit: one tag, c. It
    // refuses changes with UnsupportedOperationException, and the live model is untouched by the
    // attempt.
    Taglib snapshot = JDevTaglibUtils.getTaglibModelSnapshot(new JspLibrary(url, "urn:rw", "rw", null));
    assertEquals(1, snapshot.getTags().size());
    assertEquals("c", ((Tag) snapshot.getTags().get(0)).getName());
    try {
      snapshot.setShortName("x");
      fail("snapshot is editable");
    } catch (UnsupportedOperationException expected) {
    }
    assertEquals(1, model.getTags().size());
  }

  /** Guards the read-only model of a JSP 1.1 TLD in a jar, and null for a folder, a missing or an unreadable TLD. */
  @Test
  public void tldInJarIsReadOnly() throws Exception {
    File jar = Fixtures.jar(new File(ROOT, "ro/old.jar"), "META-INF/old.tld", OLD_TLD);
    // A TLD inside a jar is expected to load read-only. Its values read as written, but removing a
    // tag or setting the URI throws UnsupportedOperationException.
    Taglib model = JDevTaglibUtils.getTaglibModel(URLFactory.newJarURL(url(jar), "META-INF/old.tld"));
    assertEquals("1.1", model.getDescriptorVersion());
    assertEquals("1.0", model.getTlibVersion());
    assertEquals("x.A", ((Tag) model.getTags().get(0)).getTagClass());
    try {
      model.getTags().remove(0);
      fail("tag removed from a jar");
    } catch (UnsupportedOperationException expected) {
    }
    try {
      model.setUri("urn:x");
      fail("uri set in a jar");
    } catch (UnsupportedOperationException expected) {
    }
    // A folder, a missing file and the unclosed "<taglib" each yield null rather than an
    // exception.
    assertNull(JDevTaglibUtils.getTaglibModel(url(new File(ROOT, "ro"))));
    assertNull(JDevTaglibUtils.getTaglibModel(url(new File(ROOT, "ro/missing.tld"))));
    assertNull(JDevTaglibUtils.getTaglibModel(url(Fixtures.write(new File(ROOT, "ro/bad.tld"), "<taglib"))));
  }

  private static URL url(File file) {
    return URLFactory.newFileURL(file);
  }

  /**
   * Reads the whole stream as UTF-8 and closes it even when reading fails.
   */
  private static String read(InputStream in) throws Exception {
    try (InputStream stream = in) {
      return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
