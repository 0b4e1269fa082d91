/*
 * Drives JspLibraryPanel, a Swing panel over JSP libraries, without showing it. Helpers register
 * TLD-in-jar libraries with JspLibraryManager, build the panel over the user library list, and
 * reach its tree, fields and buttons by walking the component hierarchy. Labels and button texts
 * come from the same resource bundles the panel uses, so components are found as a user sees them.
 * Results are checked both in the manager and in the JspLibraryListsPanel nested in the panel.
 * Libraries stay registered in the shared manager between tests, so each test uses its own names.
 */
package oracle.jdevimpl.webapp.jsp.libraries.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.bali.xml.addin.resource.SchemaBundle;
import oracle.ide.net.URLFactory;
import oracle.ide.util.TriStateBoolean;
import oracle.jdeveloper.jsp.libraries.Fixtures;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.library.ListWrapper;
import oracle.jdeveloper.library.MutableLibraryList;
import oracle.jdeveloper.resource.TagArb;
import oracle.jdevimpl.webapp.jsp.libraries.metadata.FacesJspTagMapperCacheUtil;

import org.junit.Test;

public class JspLibraryPanelTest {
  private static final File ROOT = Fixtures.ROOT;

  /** Guards OK on the page: an edited name and prefix, and a prefix alone, reach the manager. */
  @Test
  public void committedEditsReachTheManager() throws Exception {
    add("edit", true);
    add("keep", true);
    JspLibraryManager manager = JspLibraryManager.getInstance();

    // Tree labels are the name, a space and the TLD version, so the library "edit" is selected as
    // "edit 1.0".
    JspLibraryPanel panel = open("edit 1.0");
    // Fields are found by their label text from TagArb; a label that is not there fails with an
    // AssertionError.
    field(panel, TagArb.getString(10)).setText("edited");
    field(panel, TagArb.getString(11)).setText("ed");
    // The rename commit must replace "edit" in the manager with "edited" carrying prefix "ed",
    // keep it editable, and drop "edit" from the panel's list.
    assertTrue(panel.commitChanges());
    assertNull(manager.getLibrary("edit"));
    assertEquals("ed", manager.getLibrary("edited").getPrefix());
    assertTrue(manager.isEditable(manager.getLibrary("edited")));
    assertTrue(lists(panel).getLibraries().stream().noneMatch(l -> l.getName().equals("edit")));

    // A fresh panel where only the prefix changes: the library keeps the name "keep" and takes the
    // prefix "kp".
    panel = open("keep 1.0");
    field(panel, TagArb.getString(11)).setText("kp");
    assertTrue(panel.commitChanges());
    assertEquals("kp", manager.getLibrary("keep").getPrefix());
  }

  /** Guards that OK refuses an empty name and prefix, without an exception or a change. */
  @Test
  public void emptyNameAndPrefixIsRefused() throws Exception {
    add("blank", true);
    JspLibraryPanel panel = open("blank 1.0");
    field(panel, TagArb.getString(10)).setText("");
    field(panel, TagArb.getString(11)).setText("");
    // commitChanges reports false, and the manager still holds the prefix "blank" that add set.
    assertFalse(panel.commitChanges());
    assertEquals("blank", JspLibraryManager.getInstance().getLibrary("blank").getPrefix());
  }

  /** Guards that leaving a library whose edit cannot commit is vetoed and keeps it selected. */
  @Test
  public void leavingARefusedEditKeepsTheSelection() throws Exception {
    add("stay", true);
    add("next", true);
    JspLibraryPanel panel = open("stay 1.0");
    field(panel, TagArb.getString(10)).setText("");
    field(panel, TagArb.getString(11)).setText("");
    // Selecting another library while the edit cannot commit must leave "stay 1.0" selected.
    select(panel, "next 1.0");
    assertEquals("stay 1.0", lists(panel).getSelectedLibrary().getShortLabel());
  }

  /** Guards New and Remove being offered for user libraries only, New running headless, and Clear cache. */
  @Test
  public void buttonsFollowTheSelectedList() throws Exception {
    add("usr", true);
    // ext is added as a non-user library and marked a faces tag library, so the cache button later
    // has a flag to reset.
    JspLibrary ext = add("ext", false);
    FacesJspTagMapperCacheUtil.setFacesTagLib(ext, true);
    JspLibraryPanel panel = open("usr 1.0");
    AbstractButton create = button(panel, TagArb.getString(23));
    AbstractButton remove = button(panel, TagArb.getString(24));
    // Both buttons are enabled while a user library is selected, and both are disabled once the
    // non-user ext is selected.
    assertTrue(create.isEnabled() && remove.isEnabled());
    select(panel, "ext 1.0");
    assertFalse(create.isEnabled() || remove.isEnabled());

    select(panel, "usr 1.0");
    int count = lists(panel).getLibraries().size();
    // In this headless run New adds nothing, so the library count is unchanged, yet the selection
    // is cleared.
    create.doClick();
    assertNull(lists(panel).getSelectedLibrary());
    assertEquals(count, lists(panel).getLibraries().size());

    assertEquals(TriStateBoolean.TRUE, FacesJspTagMapperCacheUtil.isFacesTagLib(ext));
    // The bundle label holds an '&' that the button's text lacks, so it is removed before
    // matching. Clicking the button is expected to move ext's faces flag from TRUE back to UNDEF.
    button(panel, SchemaBundle.get("SCHEMAADDIN.UNLOAD_LABEL").replace("&", "")).doClick();
    assertEquals(TriStateBoolean.UNDEF, FacesJspTagMapperCacheUtil.isFacesTagLib(ext));
  }

  /** Guards that every confirmed Java library is removed, not only the first. */
  @Test
  public void removeJavaLibrariesRemovesEveryOne() throws Exception {
    MutableLibraryList list = JLibraryManager.getUserLibraries();
    JLibrary a = list.addLibrary("java-a");
    JLibrary b = list.addLibrary("java-b");
    JLibrary c = list.addLibrary("java-c");
    // removeJavaLibraries is private and static, so it is reached by reflection and invoked with a
    // null receiver. Passing a and b out of a, b and c must remove both, return true, and leave c
    // findable by its ID.
    Method remove = JspLibraryListsPanel.class.getDeclaredMethod("removeJavaLibraries", Collection.class,
                                                                  MutableLibraryList.class);
    remove.setAccessible(true);
    assertEquals(true, remove.invoke(null, Arrays.asList(a, b), list));
    assertNull(list.findLibrary(a.getID()));
    assertNull(list.findLibrary(b.getID()));
    assertEquals(c, list.findLibrary(c.getID()));
  }

  /**
   * Writes a jar holding META-INF/<name>.tld and points a JspLibrary at that entry through a jar
   * URL with URI urn:<name>. It sets the prefix to the name and registers the library, returning
   * the manager's copy for callers to use.
   */
  private static JspLibrary add(String name, boolean user) throws Exception {
    File jar = Fixtures.jar(new File(ROOT, name + ".jar"), "META-INF/" + name + ".tld",
                            Fixtures.tld("urn:" + name, "1.0", name, "t"));
    JspLibrary lib = new JspLibrary(URLFactory.newJarURL(URLFactory.newFileURL(jar), "META-INF/" + name + ".tld"),
                                    "urn:" + name, name, null);
    lib.setPrefix(name);
    return JspLibraryManager.getInstance().addLibrary(lib, user);
  }

  /**
   * Builds the panel over one wrapper of the user Java libraries, then selects label and asserts
   * the selection took, so every test starts from a known library.
   */
  private static JspLibraryPanel open(String label) {
    JspLibraryPanel panel = new JspLibraryPanel();
    panel.initPanel(new ListWrapper[] { new ListWrapper(JLibraryManager.getUserLibraries()) });
    select(panel, label);
    assertEquals(label, lists(panel).getSelectedLibrary().getShortLabel());
    return panel;
  }

  /**
   * Walks the tree depth-first and selects each node whose user object equals label. With several
   * matches the last one visited stays selected; with none, the selection is left as it was.
   */
  private static void select(Container panel, String label) {
    JTree tree = find(panel, JTree.class).get(0);
    Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
    while (nodes.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
      if (label.equals(node.getUserObject()))
        tree.setSelectionPath(new TreePath(node.getPath()));
    }
  }

  /**
   * Returns the first JspLibraryListsPanel that find meets; the tests rely on the panel holding
   * one.
   */
  private static JspLibraryListsPanel lists(Container panel) {
    return find(panel, JspLibraryListsPanel.class).get(0);
  }

  /**
   * Matches labels by exact text and returns the component the label is set for. That component
   * must be a JTextField, or the cast fails.
   */
  private static JTextField field(Container panel, String label) {
    for (JLabel l : find(panel, JLabel.class))
      if (label.equals(l.getText()))
        return (JTextField) l.getLabelFor();
    throw new AssertionError("no field " + label);
  }

  /**
   * Returns the first button, in find's order, whose text is exactly text.
   */
  private static AbstractButton button(Container panel, String text) {
    for (AbstractButton b : find(panel, AbstractButton.class))
      if (text.equals(b.getText()))
        return b;
    throw new AssertionError("no button " + text);
  }

  /**
   * Collects every component of the given type beneath container, recursing into each child
   * container so nested panels are searched too. A parent comes before its children and children
   * keep component order. container itself is not checked.
   */
  private static <T> List<T> find(Container container, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component c : container.getComponents()) {
      if (type.isInstance(c))
        found.add(type.cast(c));
      if (c instanceof Container)
        found.addAll(find((Container) c, type));
    }
    return found;
  }
}
