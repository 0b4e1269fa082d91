/*
 * Builds a tree of JSP tag libraries, with one folder per supplied library list, and lets the user
 * add libraries from a TLD or JAR file, remove them, or clear a cache. The tree is filled once
 * from the lists, minus excluded names, URIs and their JARs, and version-incompatible entries.
 * After that it is kept current by direct node inserts and removals. Three maps are kept in step
 * with every change so that nodes, libraries and owning lists can be looked up from each other.
 * Selection changes go first to vetoable listeners and then to property-change listeners. A veto
 * restores the previous tree selection, and the selected nodes decide which buttons are enabled.
 */
package oracle.jdevimpl.webapp.jsp.libraries.wizards;

import java.awt.AWTEventMulticaster;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.xml.addin.resource.SchemaBundle;
import oracle.ide.Context;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.JarIndex;
import oracle.ide.net.JarUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFilter;
import oracle.ide.net.URLPath;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdeveloper.jsp.libraries.JspLibraryUtils;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.LibraryList;
import oracle.jdeveloper.library.MutableLibraryList;
import oracle.jdeveloper.resource.TagArb;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdevimpl.resource.WizardsArb;
import oracle.jdevimpl.webapp.jsp.libraries.JspLibArb;
import oracle.jdevimpl.webapp.jsp.libraries.TldUtils;
import oracle.jdevimpl.webapp.jsp.libraries.metadata.FacesJspTagMapperCacheUtil;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryListWrapper;
import oracle.jdevimpl.webapp.taglib.JDevTaglibUtils;
import oracle.jdevimpl.wizard.tree.NavigatorTreeCellRenderer;
import oracle.jdevimpl.wizard.tree.NavigatorTreeNode;

public class JspLibraryListsPanel extends JPanel {
  /**
   * The single-library property carries only the first library of the selection; the plural
   * property carries the full old and new selections as arrays.
   */
  public static final String SELECTED_LIBRARY_PROPERTY = "current-library";
  public static final String SELECTED_LIBRARIES_PROPERTY = "current-libraries";

  /**
   * Used as the title of every confirm and error dialog raised by this panel except the
   * archive-error summary.
   */
  final String TITLE = TagArb.getString(25);

  /**
   * Index i of this array corresponds to index i of _libraryListRoots; findLibraryList and
   * findLibraryListNode rely on that pairing.
   */
  private final JspLibraryListWrapper[] _libraryLists;
  private final Collection<String> _excludedLibNames;
  private final Collection<String> _excludedURIs;
  private final int _webAppVersion;
  /**
   * Caches parsed taglib models keyed by the TLD URL's external form, so picking the same file
   * again does not re-parse it.
   */
  private final Map<String, Taglib> _taglibMap = new HashMap<>();

  private JTree _tagTree;
  private DefaultTreeModel _treeModel;
  private NavigatorTreeNode _root;
  /**
   * Folder node per library list, created in jbInit in the same order as _libraryLists and never
   * replaced afterwards.
   */
  private NavigatorTreeNode[] _libraryListRoots;
  /**
   * This map and the next two are always updated together on build, add, replace and remove; a
   * node without an entry here is treated as a folder, not a library.
   */
  private final HashMap<NavigatorTreeNode, JspLibrary> _nodeToLibraryMap =
          new HashMap<>();
  private final HashMap<JspLibrary, NavigatorTreeNode> _libraryToNodeMap =
          new HashMap<>();
  private final HashMap<JspLibrary, JspLibraryListWrapper> _libraryToLibraryListMap =
          new HashMap<>();
  /**
   * Folder node of the single library list that the current selection belongs to, or null when
   * nothing is selected or the selection spans several lists; the new-library action selects and
   * uses it.
   */
  private NavigatorTreeNode _selectionRoot;

  private final JButton _newLibraryBtn = new JButton();
  private final JButton _removeLibraryBtn = new JButton();
  private final JButton _clearCacheBtn = new JButton();
  /**
   * Chain built with AWTEventMulticaster, so one field can hold any number of listeners; it
   * receives the "default" action fired on a double-click in the tree.
   */
  private ActionListener actionListener;
  private final PropertyChangeSupport _propChngSupport =
          new PropertyChangeSupport(this);
  private final VetoableChangeSupport _vetoPropChngSupport =
          new VetoableChangeSupport(this);

  /**
   * Removed and re-added by selectNodes around programmatic selection changes, so that those
   * changes are not validated a second time.
   */
  private TreeSelectionListener _treeSelectionListener =
          new TreeSelectionListener() {
    public void valueChanged(TreeSelectionEvent e) {
      _selectionChanged(e);
    }
  };

  /**
   * One listener serves all three buttons and dispatches on the event source; the cache-clearing
   * button works regardless of the tree selection.
   */
  private ActionListener _buttonActionListener =
          new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == _newLibraryBtn) {
        _createNewLibrary();
      } else if (e.getSource() == _removeLibraryBtn) {
        _removeLibrary();
      } else if (e.getSource() == _clearCacheBtn) {
        FacesJspTagMapperCacheUtil.clearCache();
      }
    }
  };

  /**
   * The exclusion collections are checked on every tree build and must not be null. A
   * webAppVersion of -1 together with empty collections means no filter description is shown above
   * the tree.
   */
  public JspLibraryListsPanel(JspLibraryListWrapper[] jspLibraryLists,
                              Collection<String> excludeLibNames,
                              Collection<String> excludeURIs,
                              int webAppVersion) {
    super();
    _libraryLists = jspLibraryLists;
    _webAppVersion = webAppVersion;
    _excludedLibNames = excludeLibNames;
    _excludedURIs = excludeURIs;
    // An exception thrown while building the UI is only printed, so the constructor still returns,
    // possibly with an incomplete panel.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public JspLibraryListsPanel(JspLibraryListWrapper[] jspLibraryLists) {
    // Uses -1 and empty exclusion lists, so the panel shows no filter description.
    this(jspLibraryLists, Collections.EMPTY_LIST, Collections.EMPTY_LIST, -1);
  }

  public synchronized void addActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  public synchronized void removeActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  /**
   * Reads the listener chain under the same lock used by add/remove, then calls it outside the
   * lock, so listeners that register or unregister during dispatch cannot deadlock against it.
   */
  protected void processEvent(ActionEvent e) {
    ActionListener listener = null;
    synchronized (this) {
      listener = actionListener;
    }
    if (listener != null) {
      listener.actionPerformed(e);
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    _propChngSupport.addPropertyChangeListener(listener);
  }

  public void addPropertyChangeListener(String propertyName,
                                        PropertyChangeListener listener) {
    _propChngSupport.addPropertyChangeListener(propertyName, listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    _propChngSupport.removePropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(String propertyName,
                                           PropertyChangeListener listener) {
    _propChngSupport.removePropertyChangeListener(propertyName, listener);
  }

  public void addVetoableChangeListener(VetoableChangeListener listener) {
    _vetoPropChngSupport.addVetoableChangeListener(listener);
  }

  public void addVetoableChangeListener(String propertyName,
                                        VetoableChangeListener listener) {
    _vetoPropChngSupport.addVetoableChangeListener(propertyName, listener);
  }

  public void removeVetoableChangeListener(VetoableChangeListener listener) {
    _vetoPropChngSupport.removeVetoableChangeListener(listener);
  }

  public void removeVetoableChangeListener(String propertyName,
                                           VetoableChangeListener listener) {
    _vetoPropChngSupport.removeVetoableChangeListener(propertyName, listener);
  }

  /**
   * Selects the first library of the first list that has any libraries, e.g. with lists [empty,
   * {A, B}] it selects A under the second folder.
   */
  void initializeSelection() {
    for (NavigatorTreeNode libraryListRoot : _libraryListRoots) {
      if (libraryListRoot.getChildCount() > 0) {
        TreePath path = new TreePath(((NavigatorTreeNode)libraryListRoot.getChildAt(0)).getPath());
        _tagTree.setSelectionPath(path);
        return;
      }
    }

    // Only reached when no list has a library; row 0 is then the first list folder because the
    // root itself is hidden.
    _tagTree.setSelectionRow(0);
    _tagTree.requestFocus();
  }

  public void allowMutlipleSelection(boolean allow) {
    if (allow)
      _tagTree.getSelectionModel().
        setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    else
      _tagTree.getSelectionModel().
        setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  }

  /**
   * Returns the map's live key set, so it reflects later additions and removals and includes only
   * libraries currently shown in the tree.
   */
  public Collection<JspLibrary> getLibraries() {
    return _libraryToNodeMap.keySet();
  }

  /**
   * Returns an empty list rather than null when nothing is selected, because
   * JTree.getSelectionPaths returns null in that case.
   */
  private List<NavigatorTreeNode> _getSelectedNodes() {
    ArrayList<NavigatorTreeNode> nodes = new ArrayList<>();
    TreePath[] paths = _tagTree.getSelectionPaths();
    if (paths != null) {
      for (TreePath path : paths) {
        nodes.add((NavigatorTreeNode)path.getLastPathComponent());
      }
    }
    return nodes;
  }

  private ArrayList<JspLibrary> _getSelectedLibraries() {
    return _getSelectedLibraries(_getSelectedNodes());
  }

  /**
   * Folder nodes map to no library and are dropped, so the result can be shorter than the node
   * list or empty.
   */
  private ArrayList<JspLibrary> _getSelectedLibraries(List<NavigatorTreeNode> nodes) {
    ArrayList<JspLibrary> selectedLibs = new ArrayList<>();
    for (NavigatorTreeNode node : nodes) {
      JspLibrary selectedLib = getLibrary(node);
      if (selectedLib != null) {
        selectedLibs.add(selectedLib);
      }
    }
    return selectedLibs;
  }

  /**
   * Selected library nodes in selection-path order; folders in the selection are skipped.
   */
  public JspLibrary[] getSelectedLibraries() {
    ArrayList<JspLibrary> selectedLibs = _getSelectedLibraries();
    return selectedLibs.toArray(new JspLibrary[selectedLibs.size()]);
  }
  /**
   * Gets the last selected library.
   * @return The JSP library, or <b>null</b> if the current selection is not
   * a JSP library. 
   */
  public JspLibrary getSelectedLibrary() {
    // Null when nothing is selected; getLibrary accepts null and also returns null for folder
    // nodes.
    NavigatorTreeNode node = (NavigatorTreeNode)_tagTree.getLastSelectedPathComponent();
    return getLibrary(node);
  }

  /**
   * Replaces a library with another library.
   * @param oldLib The existing library to be replaced.
   * @param newLib The library to replace oldLib.
   */
  public void replaceLibrary(JspLibrary oldLib, JspLibrary newLib) {
    // oldLib's entries move to newLib. The node keeps its place in the tree, and only its label
    // changes.
    NavigatorTreeNode node = getNode(oldLib);
    if (node != null) {
      // Replace the node in the map
      _nodeToLibraryMap.put(node, newLib);
      // Replace the library to node
      _libraryToNodeMap.remove(oldLib);
      _libraryToNodeMap.put(newLib, node);
      // Put the new library in the Lib->Lib List map.
      _libraryToLibraryListMap.put(newLib, _libraryToLibraryListMap.remove(oldLib));
      // Replace the display name
      String displayName = newLib.getShortLabel();
      node.setUserObject(displayName);
    }
  }

  /**
   * The tree must exist before buildTagTree, because building expands rows, and the initial
   * selectNode(_root) runs last so that the listeners wired above are already present.
   */
  private void jbInit() {
    Icon folderIcon = OracleIcons.getIcon("folder.png");
    _root = new NavigatorTreeNode(TagArb.getString(18), true, folderIcon);
    // Make a root node per library list
    _libraryListRoots = new NavigatorTreeNode[_libraryLists.length];
    for (int i = 0; i < _libraryListRoots.length; i++) {
      _libraryListRoots[i] =
              new NavigatorTreeNode(_libraryLists[i].getListDisplayName(), true, folderIcon);
      _root.add(_libraryListRoots[i]);
    }

    // With asksAllowsChildren set, a node counts as a leaf based on its allows-children flag
    // rather than on how many children it has.
    _treeModel = new DefaultTreeModel(_root, true);
    _tagTree = new JTree(_treeModel);
    _tagTree.setCellRenderer(new NavigatorTreeCellRenderer(_tagTree.getCellRenderer()));
    _tagTree.setShowsRootHandles(true);
    // The root is hidden, so the list folders appear as the top level of the tree.
    _tagTree.setRootVisible(false);
    _tagTree.putClientProperty("JTree.lineStyle", "Angled");
    // Single selection is the default; allowMutlipleSelection switches between this and
    // discontiguous selection.
    _tagTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    buildTagTree();

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new CardLayout());
    ResourceUtils.resButton(_newLibraryBtn, TagArb.getString(23));

    ResourceUtils.resButton(_removeLibraryBtn, TagArb.getString(24));
    ResourceUtils.resButton(_clearCacheBtn, SchemaBundle.get("SCHEMAADDIN.UNLOAD_LABEL"));

    // One row of three equal-width cells with a 2-pixel horizontal gap.
    JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 2, 0));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder());
    buttonPanel.add(_newLibraryBtn);
    buttonPanel.add(_removeLibraryBtn);
    buttonPanel.add(_clearCacheBtn);

    JScrollPane jScrollPane1 = new JScrollPane();
    jScrollPane1.setViewportView(_tagTree);
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createEmptyBorder());
    // Row counter for the GridBag layout, so the tree and buttons move down one row when the
    // description label is present.
    int row = 0;
    // The description appears whenever a version filter or any name or URI exclusion is in effect.
    if (_webAppVersion != -1 ||
        !_excludedLibNames.isEmpty() ||
        !_excludedURIs.isEmpty()) {
      // show information about the libraries filtered.
      String versionLabel;
      // Four version codes have their own labels; any other value shows "unknown". The label is
      // used only by the texts that mention a version.
      switch (_webAppVersion) {
      case 514:
        versionLabel = JspLibArb.getString(JspLibArb.JSP_LIB_LIST_PANEL_WEB_APP_2_2_VERSION);
        break;
      case 515:
        versionLabel = JspLibArb.getString(JspLibArb.JSP_LIB_LIST_PANEL_WEB_APP_2_3_VERSION);
        break;
      case 516:
        versionLabel = JspLibArb.getString(JspLibArb.JSP_LIB_LIST_PANEL_WEB_APP_2_4_VERSION);
        break;
      case 517:
        versionLabel = JspLibArb.getString(JspLibArb.JSP_LIB_LIST_PANEL_WEB_APP_2_5_VERSION);
        break;
      default:
        versionLabel = "unknown";
      }

      String label;
      // TEXT1 is used when only name or URI exclusions apply, TEXT2 when only the version filter
      // applies, and TEXT3 when both apply.
      if (_webAppVersion == -1)
        label = JspLibArb.getString(JspLibArb.JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT1);
      else if (_excludedLibNames.isEmpty() && _excludedURIs.isEmpty())
        label = JspLibArb.format(JspLibArb.JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT2, versionLabel);
      else
        label = JspLibArb.format(JspLibArb.JSP_LIB_LIST_PANEL_DESCRIPTION_TEXT3, versionLabel);
      MultiLineLabel infoLabel = new MultiLineLabel(label);

      // Gets weight like the tree, so it shares vertical space instead of collapsing to a single
      // line.
      add(infoLabel,
          new GridBagConstraints(0, row++, 1, 1, 0.9, 1.0, GridBagConstraints.WEST,
                                 GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 5, 5));
    }
    add(jScrollPane1,
        new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // Zero weights and no fill keep the buttons at their preferred size, right-aligned under the
    // tree.
    add(buttonPanel,
        new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                               GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    _newLibraryBtn.addActionListener(_buttonActionListener);
    _removeLibraryBtn.addActionListener(_buttonActionListener);
    _clearCacheBtn.addActionListener(_buttonActionListener);
    _tagTree.addTreeSelectionListener(_treeSelectionListener);
    // Only the press that reports a click count of 2 fires the action, with the tree as source and
    // "default" as the command.
    MouseListener ml = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        if (e.getClickCount() == 2) {
          processEvent(new ActionEvent(_tagTree, e.getID(), "default"));
        }
      }
    };
    _tagTree.addMouseListener(ml);
    // The root maps to no library, so no property events fire. selected() then finds no list and
    // disables both the new and remove buttons.
    selectNode(_root);
  }

  /**
   * Clears the folders and all three maps before refilling, so it can run on an already populated
   * tree.
   */
  private void buildTagTree() {
    // remove library list roots' children.
    for (int i = 0; i < _libraryListRoots.length; i++) {
      _libraryListRoots[i].removeAllChildren();
    }

    _nodeToLibraryMap.clear();
    _libraryToNodeMap.clear();
    _libraryToLibraryListMap.clear();

    // The set orders libraries by short label, ignoring case, and drops any library that compares
    // equal to one already added. For example, "Core" from a second list is dropped if "core" came
    // from the first.
    Collection<JspLibrary> libraries =
            new TreeSet<>(new JspLibraryComparator());
    // Filled during the same pass that checks it, so a JAR is only excluded for libraries that are
    // visited after the excluded library in list order.
    Set<String> excludedJars = new HashSet<>();

    for (JspLibraryListWrapper libraryList : _libraryLists) {
      for (JspLibrary lib : libraryList.getLibraries()) {
        if (!_excludedLibNames.contains(lib.getName()) &&
            !_excludedURIs.contains(lib.getURI())) {
          // Libraries that pass the name and URI filters must also be compatible with the web-app
          // version before they are listed.
          if (TldUtils.isCompatible(lib, _webAppVersion, true)) {
            URL jarURL = JspLibraryUtils.getTaglibJarFileURL(lib.getTaglibURL());
            // A library with no taglib JAR is never skipped for JAR reasons; a JAR-packaged
            // library is skipped when a previously excluded library came from the same JAR.
            if (jarURL == null || !excludedJars.contains(jarURL.toExternalForm())) {
              libraries.add(lib);
            }
          }
        } else {
          // If the library name matches an exclude name, remember its jar (if it's a jar'd library)
          URL jarURL = JspLibraryUtils.getTaglibJarFileURL(lib.getTaglibURL());
          if (jarURL != null) {
            excludedJars.add(jarURL.toExternalForm());
          }
        }
      }
    }

    // Each surviving library gets a node under the first list, in array order, that contains it.
    // Because the set is sorted, folder children appear alphabetically.
    for (JspLibrary l : libraries) {
      String displayName = l.getShortLabel();
      NavigatorTreeNode node =
              new NavigatorTreeNode(displayName, false, WizardsArb.getIcon(390));
      NavigatorTreeNode listRootNode = null;
      JspLibraryListWrapper list = null;
      // A library held by more than one list is shown only under the first one.
      for (int i = 0; i < _libraryLists.length; i++) {
        if (_libraryLists[i].contains(l)) {
          list = _libraryLists[i];
          listRootNode = _libraryListRoots[i];
          break;
        }
      }
      if (list != null) {
        // add the node under it's library list root
        _treeModel.insertNodeInto(node, listRootNode, listRootNode.getChildCount());
        _nodeToLibraryMap.put(node, l);
        _libraryToNodeMap.put(l, node);
        _libraryToLibraryListMap.put(l, list);
      }
    }

    // Reload makes the whole structure visible to the tree view at once before any rows are
    // expanded.
    _treeModel.reload(_root);
    // expand the first three rows
    int count = 3;
    // Expands rows 2, 1 and 0 in that order. Working upward means each expansion only shifts rows
    // below it, so the indices still to expand stay valid.
    while (--count >= 0) {
      _tagTree.expandRow(count);
    }
  }

  /**
   * Folder nodes have no library and are ignored.
   */
  private void removeLibrary(NavigatorTreeNode node) {
    JspLibrary lib = getLibrary(node);
    if (lib == null) {
      return;
    }

    boolean ok = false;
    Collection<JspLibrary> otherLibs = Collections.EMPTY_LIST;
    JspLibraryListWrapper libraryList = _libraryToLibraryListMap.get(lib);
    // For a library packaged in a JAR, the other libraries from the same JAR in the same list are
    // collected and removed along with it.
    if (isDistributedLib(lib)) {
      // could be packaged library
      URL jarURL = JspLibraryUtils.getTaglibJarFileURL(lib.getTaglibURL());
      // The selected library is taken out of the sibling set. If siblings remain, one
      // multi-library confirmation replaces the single confirmation and a refusal cancels
      // everything.
      otherLibs = TldUtils.findAllLibsInJar(jarURL, libraryList.getLibraries());
      otherLibs.remove(lib);
      if (!otherLibs.isEmpty()) {
        if (!confirmMultiLibRemove(lib, otherLibs))
          return;

        ok = true;
      }
    }

    // When the list no longer resolves the library's URI, removal proceeds without asking;
    // otherwise the user is asked unless the multi-library dialog already agreed.
    if (libraryList.getLibraryFromURI(lib.getURI()) == null) {
      ok = true;
    } else if (!ok) {
      // The node's label is wrapped in double quotes before being formatted into the confirmation
      // text.
      String msg = TagArb.format(42, "\"" + (String)node.getUserObject() + "\"");
      ok = MessageDialog.confirm(this, msg, TITLE, null);
    }
    if (ok) {
      // removed associated libs first
      for (JspLibrary dependantLib : otherLibs) {
        NavigatorTreeNode treeNode = _libraryToNodeMap.get(dependantLib);
        if (treeNode == null) {
          continue;
        }
        if (libraryList.removeLibrary(dependantLib)) {
          _treeModel.removeNodeFromParent(treeNode);
          _nodeToLibraryMap.remove(treeNode);
          _libraryToNodeMap.remove(dependantLib);
          _libraryToLibraryListMap.remove(dependantLib);
        }
      }

      // Java libraries are looked up before the JSP library is removed, because the lookup uses
      // the library's own library ids.
      Collection<JLibrary> javaLibs = findJavaLibraries(lib, libraryList.getJavaLibraries());
      // The tree and maps change only if the list reports the removal; afterwards the parent
      // folder is selected so the buttons reflect a folder selection.
      if (libraryList.removeLibrary(lib)) {
        NavigatorTreeNode libraryListNode =
                (NavigatorTreeNode)node.getParent();
        _treeModel.removeNodeFromParent(node);
        _nodeToLibraryMap.remove(node);
        _libraryToNodeMap.remove(lib);
        _libraryToLibraryListMap.remove(lib);
        selectNode(libraryListNode);
      }

      // Java libraries referenced by the removed library are offered for removal separately, even
      // when the JSP library itself was not removed.
      if (!javaLibs.isEmpty()) {
        boolean removeJavaLibs = confirmJLibRemoval(javaLibs);
        if (removeJavaLibs)
          removeJavaLibraries(javaLibs, libraryList.getJavaLibraries());
      }
    }
  }

  private JspLibrary getLibrary(NavigatorTreeNode node) {
    if (node == null)
      return null;
    return _nodeToLibraryMap.get(node);
  }

  private NavigatorTreeNode getNode(JspLibrary lib) {
    if (lib == null)
      return null;
    return _libraryToNodeMap.get(lib);
  }

  /**
   * Returns false and leaves the tree unchanged when a listener vetoes. Otherwise it replaces the
   * whole selection with the given nodes and recomputes button state.
   */
  private boolean selectNodes(List<NavigatorTreeNode> nodes, boolean allowVeto) {
    ArrayList<JspLibrary> selectedLibs = _getSelectedLibraries();
    List<JspLibrary> newLibs = _getSelectedLibraries(nodes);

    if (changeSelection(selectedLibs, newLibs, allowVeto)) {
      // Detaching the tree listener keeps the clear and add calls below from starting
      // _selectionChanged, which would fire and validate again.
      _tagTree.removeTreeSelectionListener(_treeSelectionListener);
      _tagTree.clearSelection();
      for (NavigatorTreeNode node : nodes) {
        TreePath path = new TreePath(node.getPath());
        _tagTree.addSelectionPath(path);
      }
      _tagTree.addTreeSelectionListener(_treeSelectionListener);
      // Called directly because the tree listener was detached during the update.
      selected(nodes);
      return true;
    }
    return false;
  }

  private boolean selectNode(NavigatorTreeNode node) {
    return selectNodes(Collections.singletonList(node), true);
  }

  /**
   * Method used to select nodes by user selection.
   * @param nodes
   */
  private void selected(List<NavigatorTreeNode> nodes) {
    // Works out whether all nodes belong to one list, for the new button, and whether every node
    // is a library in a list that reports it editable, for the remove button. An empty list
    // disables both.
    JspLibraryListWrapper selectedList = null;
    boolean enableRemove = false;

    if (nodes.size() > 0) {
      boolean selectionAcrossLists = false;
      enableRemove = true;
      for (NavigatorTreeNode node : nodes) {
        // Returns a list only for folder nodes; a library node falls back to its parent folder in
        // the next step.
        JspLibraryListWrapper libraryList = findLibraryList(node);
        // Select the library list of its object is a library.
        if ((libraryList == null) && (node.getParent() != null)) {
          libraryList = findLibraryList(node.getParent());
        }
        if (selectedList == null)
          selectedList = libraryList;
        else if (selectedList != libraryList) {
          selectionAcrossLists = true;
        }
        // Check if we want to enable.
        JspLibrary lib = getLibrary(node);
        boolean libEditable = false;
        if ((lib != null) && (libraryList != null)) {
          libEditable = libraryList.isEditable(lib);
        }
        enableRemove = enableRemove && libEditable;
      }
      if (selectionAcrossLists)
        selectedList = null;
    }
    // Null selectedList yields a null root, which also happens when the selection spans lists.
    _selectionRoot = findLibraryListNode(selectedList);
    // New is enabled only for one list that allows modification.
    _newLibraryBtn.setEnabled(selectedList != null && selectedList.isModifiable());
    _removeLibraryBtn.setEnabled(enableRemove);
  }

  /**
   * First fire a veto change and then fire a property change for selected JspLibrary.
   * @param oldLibs Previous libraries.
   * @param newLibs libraries being selected.
   * @param allowVeto true if the selection change may be vetoed.
   * @return true if the property change was not vetoed.
   */
  private boolean changeSelection(List<JspLibrary> oldLibs, List<JspLibrary> newLibs, boolean allowVeto) {
    // Nothing fires when both selections are empty.
    if (oldLibs.isEmpty() && newLibs.isEmpty())
      return true;
    JspLibrary firstOldLib = oldLibs.isEmpty() ? null : oldLibs.get(0);
    JspLibrary firstNewLib = newLibs.isEmpty() ? null : newLibs.get(0);
    // Listeners only get a veto chance on the single-library property. As with the standard change
    // support, nothing fires when the first old and first new libraries are equal and non-null, so
    // such changes cannot be vetoed.
    if (allowVeto) {
      try {
        _vetoPropChngSupport.fireVetoableChange(SELECTED_LIBRARY_PROPERTY,
                                                firstOldLib, firstNewLib);
        _propChngSupport.firePropertyChange(SELECTED_LIBRARY_PROPERTY,
                                            firstOldLib, firstNewLib);
        // Freshly created arrays are never equal to each other, so this event fires even when the
        // contents are the same.
        _propChngSupport.firePropertyChange(SELECTED_LIBRARIES_PROPERTY,
                                            oldLibs.toArray(new JspLibrary[oldLibs.size()]),
                                            newLibs.toArray(new JspLibrary[newLibs.size()]));
        return true;
      } catch (PropertyVetoException vetoed) {
        return false;
      }
    }
    // Used when restoring a selection after a veto, so the restore cannot itself be vetoed.
    _propChngSupport.firePropertyChange(SELECTED_LIBRARY_PROPERTY, firstOldLib, firstNewLib);
    _propChngSupport.firePropertyChange(SELECTED_LIBRARIES_PROPERTY,
                                        oldLibs.toArray(new JspLibrary[oldLibs.size()]),
                                        newLibs.toArray(new JspLibrary[newLibs.size()]));
    return true;
  }

  // Invoked by the JTree control when a selection change occurs
  private void _selectionChanged(TreeSelectionEvent e) {
    // The tree has already applied the change, so the current selection is the new one and the
    // previous one is rebuilt by undoing the event.
    ArrayList<JspLibrary> selectedLibs = _getSelectedLibraries();
    // Undoing the event: an added library is removed and a removed library is added back. For
    // example, with current [B] after A was deselected and B selected, the rebuilt previous
    // selection is [A].
    ArrayList<JspLibrary> prevLibs = new ArrayList<>(selectedLibs);
    TreePath[] changedPaths = e.getPaths();
    for (int i = 0; i < changedPaths.length; i++) {
      TreePath changedPath = changedPaths[i];
      NavigatorTreeNode changedNode =
              (NavigatorTreeNode)changedPath.getLastPathComponent();
      JspLibrary changedLib = getLibrary(changedNode);
      if (changedLib != null) {
        if (e.isAddedPath(i))
          prevLibs.remove(changedLib);
        else
          prevLibs.add(changedLib);
      }
    }
    // On acceptance only button state is updated. The tree already shows the new selection.
    if (changeSelection(prevLibs, selectedLibs, true)) {
      selected(_getSelectedNodes());
    } else {
      // The previous node list, folders included, is rebuilt the same way, so that a veto restores
      // exactly the old tree selection.
      ArrayList<NavigatorTreeNode> prevNodes = new ArrayList<>(_getSelectedNodes());
      for (int i = 0; i < changedPaths.length; i++) {
        NavigatorTreeNode changedNode =
                (NavigatorTreeNode)changedPaths[i].getLastPathComponent();
        if (e.isAddedPath(i))
          prevNodes.remove(changedNode);
        else
          prevNodes.add(changedNode);
      }
      // Restores without a veto, so the listeners receive a change from the rejected selection
      // back to the old one.
      selectNodes(prevNodes, false);
    }
  }

  private void _createNewLibrary() {
    // The new button is enabled only when _selectionRoot is a list folder. Selecting that folder
    // first gives listeners a chance to veto, and a veto cancels the action.
    boolean ok = selectNode(_selectionRoot);
    if (!ok)
      return;

    // The chooser opens at the chosen list's root folder and offers only TLD or JAR resources that
    // no list already uses.
    JspLibraryListWrapper selectedLibraryList = findLibraryList(_selectionRoot);
    URLChooser chooser =
            DialogUtil.newURLChooser(selectedLibraryList.getListRootFolder());
    chooser.setURLFilter(_tldFilter);
    chooser.setSelectionScope(0);
    // Jar files are not browsable as directories
    chooser.setShowJarsAsDirs(false);
    // Only a result of 0 continues; any other result ends the action without changes.
    int option = chooser.showOpenDialog(this);
    JspLibrary library = null;
    if (option == 0) {
      URL selectedURL = chooser.getSelectedURL();
      // A single TLD file produces one library; it is validated, announced to observers, added and
      // selected.
      if (isTaglibUrl(selectedURL)) {
        Taglib taglib = getTaglibModel(selectedURL);
        library = TldUtils.createNewLibrary(taglib, selectedURL);
        if (library != null) {
          // The two-argument-plus-library form of validation is expected to report problems
          // itself, since no message is shown here.
          if (JspLibraryPanel.validateNewLibrary(this, selectedLibraryList, library)) {
            // Notify the observers
            JspLibraryManager.getInstance().
                    notifyObserversJspLibraryCreateEvents(selectedLibraryList, library);
            // Just one library, perform normal operation of creating one library.
            addNewLibrary(selectedLibraryList, library, true);
          }
        } else {
          JspLibraryPanel.showError(this, TagArb.getString(31), TITLE);
        }
      } else if (".jar".equals(URLFileSystem.getSuffix(selectedURL))) {
        Collection<JspLibrary> libraries =
                TldUtils.createNewLibraries(selectedURL, selectedLibraryList);
        // Each library is removed from the copy before the copy is searched, so a hit means
        // another equal library exists. For example, [A, B, A2] with A equal to A2 fails on the
        // first pass. Equality is decided by JspLibrary.equals.
        Collection<JspLibrary> librariesCopy = new ArrayList<>(libraries);
        // Check each created library against all others from jar (i.e. check on duplicate shortnames).
        // Use optimized looping - a temp library list used, shrinking with each iteration
        for (JspLibrary newLibrary : libraries) {
          librariesCopy.remove(newLibrary);
          if (librariesCopy.contains(newLibrary)) {
             JspLibraryPanel.showError(this,
               TagArb.format(38, "\"" + newLibrary.getShortLabel() + "\""), TITLE);
            return;
          }
        }
        // The duplicate check above already passed for an empty collection, so the empty case is
        // reported here.
        if (libraries.size() < 1) {
          // no libraries found in the jar
          JspLibraryPanel.showError(this, TagArb.getString(31), TITLE);
        } else {
          // Validate the libraries first.
          Map<JspLibrary, String> errorMap =
            new LinkedHashMap<>();
          for (JspLibrary lib : libraries) {
            String errMsg = JspLibraryPanel.validateNewLibrary(this, selectedLibraryList, lib, false);
            if (errMsg != null) {
              errorMap.put(lib, errMsg);
            }
          }
          // Every validation failure is gathered first and shown together, and then nothing is
          // added.
          if (errorMap.size() > 0) {
            // Message each error
            showArchiveErrors(this, errorMap);
          } else {
            // The JAR's file name is used as the name of a new Java library entry whose class path
            // is the JAR root.
            String libraryName = URLFileSystem.getFileName(selectedURL);
            // Create a java library reference for the
            // jar file containing the taglibs
            JLibrary lib =
              selectedLibraryList.getJavaLibraries().addLibrary(libraryName);
            // If the Java library could not be created, the JSP libraries are still added but are
            // not linked to any Java library.
            if (lib != null) {
              libraryName = lib.getID().toString();
              URLPath path = new URLPath(URLFactory.newJarURL(selectedURL, ""));
              lib.setClassPath(path);
              lib.setDeployedByDefault(true);
            }
            // The loop handles all but the last library. With 3 libraries, lastLibIndex is 2, the
            // loop runs for i = 0 and 1, and the third is handled after it. With 1 library the
            // loop does not run.
            int lastLibIndex = libraries.size() - 1;
            Iterator<JspLibrary> libIter = libraries.iterator();
            int i = 0;

            while (i++ < lastLibIndex) {
              JspLibrary newLibrary = libIter.next();
              // Set the new library name on the jsp library objects being created
              if (lib != null) {
                newLibrary.setLibraries(libraryName);
              }
              JspLibraryManager.getInstance().
                      notifyObserversJspLibraryCreateEvents(selectedLibraryList, newLibrary);
              addNewLibrary(selectedLibraryList, newLibrary, false);
            }
            // Fetch the last library separately, it is the one to be selected
            JspLibrary lastNewLibrary = libIter.next();
            // Set the new library name on the jsp library objects being created
            if (lib != null) {
              lastNewLibrary.setLibraries(libraryName);
            }
            JspLibraryManager.getInstance().
                    notifyObserversJspLibraryCreateEvents(selectedLibraryList, lastNewLibrary);
            // Only the last one should be selected in the tag library tree
            addNewLibrary(selectedLibraryList, lastNewLibrary, true);
          }
        }
      }
    }
  }

  /**
   * Nothing happens when the list is not one of this panel's lists or when the list rejects the
   * library. The maps are updated before the node is inserted, so listeners on the tree model can
   * already resolve the new node.
   */
  private void addNewLibrary(JspLibraryListWrapper libraryList, JspLibrary lib, boolean select) {
    NavigatorTreeNode libraryListNode = findLibraryListNode(libraryList);
    if (libraryListNode != null && libraryList.addLibrary(lib)) {
      String displayName = lib.getShortLabel();
      NavigatorTreeNode node =
              new NavigatorTreeNode(displayName, false,
                                    WizardsArb.getIcon(390));
      _nodeToLibraryMap.put(node, lib);
      _libraryToNodeMap.put(lib, node);
      _libraryToLibraryListMap.put(lib, libraryList);
      _treeModel.insertNodeInto(node, libraryListNode, libraryListNode.getChildCount());

      // Selection goes through the vetoable path; a veto leaves the new node in the tree but
      // unselected.
      if (select)
        selectNode(node);
    }
  }
  /**
   * Shared by every URL chooser opened from this panel.
   */
  private URLFilter _tldFilter = new TldURLFilter();

  private class TldURLFilter extends DefaultURLFilter {
    public TldURLFilter() {
      super(TagArb.getString(41), new String[]{".tld", ".jar"} /* NOI18N */);
    }

    /**
     * After the suffix check, the resource must actually hold a TLD and must not already belong to
     * any list.
     */
    public boolean accept(URL url) {
      if (!super.accept(url))
        return false;
      return isTldResource(url) && !usedTldResource(url);
    }
  }

  /**
   * A URL counts as used when any list has an unpackaged library at it, or any packaged library
   * coming from it.
   */
  private boolean usedTldResource(URL url) {
    for (JspLibraryListWrapper libraryList : _libraryLists) {
      if (libraryList.getUnpackagedLibrary(url) != null ||
              libraryList.getPackagedLibraries(url).iterator().hasNext())
        return true;
    }
    return false;
  }

  /**
   * Checks, in order: an existing .tld file, then taglib.tld at the JAR root, then
   * META-INF/taglib.tld, then any META-INF entry ending in .tld, including nested paths.
   */
  private boolean isTldResource(URL url) {
    if (isTaglibUrl(url))
      return true;

    // Any non-TLD resource that is not a JAR is rejected at this point.
    if (!".jar".equals(URLFileSystem.getSuffix(url)))
      return false;

    // check for taglib.tld at the jar root
    URL defaultJarTld = 
      URLFactory.newJarURL(url, "taglib.tld");
    if (isTaglibUrl(defaultJarTld)) {
      return true;
    }
    // check for META-INF/taglib.tld
    defaultJarTld = 
      URLFactory.newJarURL(url, "META-INF/taglib.tld"); /* NOI18N */
    if (isTaglibUrl(defaultJarTld)) {
      return true;
    }

    // no default taglib, look for any META-INF/*.tld
    URL jarURL = URLFactory.newJarURL(url, "");
    // An unreadable JAR is treated as holding no TLD.
    try {
      JarIndex index = JarUtil.getJarIndex(jarURL);

      String[] entries = index.getEntries();

      for (int i = 0; i < entries.length; i++) {

        String entry = entries[i];
        // Both the prefix and the suffix checks are case-sensitive.
        if (entry.startsWith("META-INF/") && /* NOI18N */
            entry.endsWith(".tld")) { /* NOI18N */
          return true;
        }
      }

    } catch (IOException ioExc) {
      // ignore
    } finally {
      // Runs even when getting the index failed, so every getJarIndex call is paired with a
      // release.
      JarUtil.releaseJarIndex(jarURL);
    }

    return false;
  }

  /**
   * Requires the .tld suffix and that the resource exists; a null URL returns false.
   */
  private boolean isTaglibUrl(URL tldURL) {
    return (tldURL != null &&
            ".tld".equals(URLFileSystem.getSuffix(tldURL)) && /* NOI18N */
            URLFileSystem.exists(tldURL));
  }

  /**
   * Returns null for non-TLD URLs and for parse failures. Failures are not cached, so picking the
   * same file again retries the parse.
   */
  private Taglib getTaglibModel(URL tldURL) {
    if (isTaglibUrl(tldURL)) {
      Taglib taglib = _taglibMap.get(tldURL.toExternalForm());
      if (taglib != null)
        return taglib;

      try {
        taglib = JDevTaglibUtils.getTaglibModel(tldURL);
        _taglibMap.put(tldURL.toExternalForm(), taglib);
        return taglib;
      } catch (Exception exception) {
        return null;
      }
    }
    return null;
  }

  private void _removeLibrary() {
    // The remove button is only enabled with a non-empty selection. Under multiple selection, only
    // the first selected path is removed.
    removeLibrary((NavigatorTreeNode)_tagTree.getSelectionPath().getLastPathComponent());
  }

  /**
   * Lists the sibling labels one per line after a leading newline, separated by commas.
   */
  private boolean confirmMultiLibRemove(JspLibrary initialLib, Collection<JspLibrary> libs) {
    StringBuffer libList = new StringBuffer("\n");
    Iterator<JspLibrary> libIter = libs.iterator();
    while (libIter.hasNext()) {
      libList.append(libIter.next().getShortLabel());
      if (libIter.hasNext())
        libList.append(",\n");
    }
    String msg = TagArb.format(76,
                                          new String[] { initialLib.getShortLabel(), libList.toString() });
    return MessageDialog.confirm(this, msg, TITLE, null);
  }

  protected static void showArchiveErrors(Component comp,
                                           Map<JspLibrary, String> errorMap) {
    // The caller must pass a non-empty map, as the only caller here does. With an empty map the
    // trimming below would receive a negative length.
    StringBuffer msg = new StringBuffer();
    for (Map.Entry<JspLibrary, String> entry : errorMap.entrySet()) {
      String tldMsg = entry.getValue();
      msg.append(tldMsg);
      msg.append("\n"); // NOI18N
    }
    // Drops the newline after the last message.
    String msgStr = msg.substring(0, msg.length() - 1);
    JspLibraryPanel.showError(comp, msgStr, TagArb.getString(37));
  }

  /**
   * Counts a library as distributed when its taglib URL points inside a JAR.
   */
  private boolean isDistributedLib(JspLibrary lib) {
    return (JspLibraryUtils.getTaglibJarFileURL(lib.getTaglibURL()) != null);
  }

  private static Collection<JLibrary> findJavaLibraries(JspLibrary jspLib, LibraryList libraryList) {
    Collection<JLibrary> javaLibs = new LinkedList<>();
    // Ids that the list cannot resolve are skipped, so the result may be empty.
    for (Object id : jspLib.getLibraryIds(new Context())) {
      JLibrary lib = libraryList.findLibrary(id);
      if (lib != null) {
        javaLibs.add(lib);
      }
    }
    return javaLibs;
  }

  /**
   * Compares by identity, not equals, and returns the folder at the same index; null for a list
   * this panel was not built with.
   */
  private NavigatorTreeNode findLibraryListNode(JspLibraryListWrapper libraryList) {
    for (int i = 0; i < _libraryLists.length; i++) {
      if (_libraryLists[i] == libraryList) {
        return _libraryListRoots[i];
      }
    }
    return null;
  }

  /**
   * Identity match against the folder nodes, so library nodes and the root return null.
   */
  private JspLibraryListWrapper findLibraryList(TreeNode libraryListNode) {
    for (int i = 0; i < _libraryListRoots.length; i++) {
      if (_libraryListRoots[i] == libraryListNode) {
        return _libraryLists[i];
      }
    }

    return null;
  }

  private boolean confirmJLibRemoval(Collection<JLibrary> jLibs)
  {
    // Labels that are null are left out of the list shown in the confirmation.
    StringBuffer libList = new StringBuffer("\n"); // NOI18N
    Iterator<JLibrary> libIter = jLibs.iterator();

    while (libIter.hasNext()) {
      String libName = (libIter.next()).getShortLabel();
      if (libName != null)
      {
        libList.append(libName);
        if (libIter.hasNext())
          libList.append(",\n"); // NOI18N
      }
    }
    String msg = TagArb.format(78,
                               libList.toString()) ;
    return MessageDialog.confirm(this, msg, TITLE, null);
  }

  private static boolean removeJavaLibraries(Collection<JLibrary> javaLibs,
                                             MutableLibraryList libraryList) {
    boolean removed = false;
    for (JLibrary lib : javaLibs) {
      // Each library is removed even after an earlier success, because remove is called before the
      // || is evaluated.
      removed = libraryList.remove(lib) || removed;
    }
    return removed;
  }

  private static class JspLibraryComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      JspLibrary lib1 = (JspLibrary)o1;
      String s1 = lib1.getShortLabel();
      JspLibrary lib2 = (JspLibrary)o2;
      String s2 = lib2.getShortLabel();
      // Two libraries whose short labels differ only in case compare as equal, which is what makes
      // the tree's sorted set drop one of them.
      return String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
    }
  }
}
