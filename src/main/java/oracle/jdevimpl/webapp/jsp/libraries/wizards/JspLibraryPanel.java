/*
 * Lets the user edit JSP tag libraries in a split pane, with a list panel on the left to pick a
 * library and a detail panel on the right to edit it. Every edit goes to a private copy of the
 * shared JspLibraryManager, taken in jbInit. That copy is pushed back only when commitChanges
 * succeeds. A selection change first passes through a vetoable listener, which commits the library
 * being left; a failed commit keeps the old selection and its detail view. initPanel must run
 * after construction so the detail panel gets its lists and the local copy gets the user library
 * list.
 */
package oracle.jdevimpl.webapp.jsp.libraries.wizards;

import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;

import oracle.ide.Context;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryManager;
import oracle.jdeveloper.jsp.libraries.JspLibraryUtils;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.library.ListWrapper;
import oracle.jdeveloper.resource.TagArb;
import oracle.jdevimpl.library.LibraryPanel;
import oracle.jdevimpl.webapp.jsp.libraries.TldUtils;
import oracle.jdevimpl.webapp.jsp.libraries.model.ExtensionJspLibraryManagerListWrapper;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryListWrapper;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryManagerListWrapper;
import oracle.jdevimpl.webapp.jsp.libraries.model.UserJspLibraryManagerListWrapper;

public final class JspLibraryPanel extends LibraryPanel {

    /**
     * Title used for every error dialog raised here, including those from the static validation
     * helpers.
     */
    static final String TITLE = TagArb.getString(25);
    
    /**
     * Creates a new JspLibraryPanel object and initializes
     * the UI components.
     */
    public JspLibraryPanel() {
        super();
        try {
            // A failure here is only printed; the constructor still returns, with whichever fields
            // were set before the exception.
            jbInit();
        }
        catch(java.lang.Exception ex) {
            ex.printStackTrace();
        }
    }

    /* LibraryPanel stuff */
    public String getHelpId() {
        return "f1_idedmanagelibrariesjsplibraries_html";
    }
    
    public void initPanel(ListWrapper[] lists) {
        _detailPanel.initPanel(lists);
        
        // Set user libraries, if present.
        // Assumes user library manager is the same as global JLibraryManager
        for (ListWrapper wrapper : lists)
        {
            // The match is by identity (==) against the global user library list, and only the
            // first matching wrapper is handed to the local manager.
            if (wrapper.getWrappedList() == JLibraryManager.getUserLibraries())
            {
                _localLibraryManager.setUserLibraries(wrapper);
                break;
            }
        }

        // The detail panel shows the current selection before the list panel initializes its
        // selection; a null selection clears the detail panel.
        display(_libListsPanel.getSelectedLibrary());
        _libListsPanel.initializeSelection();
    }

    public ListWrapper[] getLibraryLists() {
        return null;
    }

    public boolean commitChanges() {
        // The library still open in the detail panel is committed first; if that fails, nothing
        // reaches the shared manager and false is returned.
        if (commit(_libListsPanel.getSelectedLibrary())) {
            // Copies the whole local manager, with every accepted edit made during this session,
            // into the shared instance.
            _localLibraryManager.copyTo(JspLibraryManager.getInstance());
            return true;
        }
        return false;
    }

    private void jbInit() {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        // The split pane is the only card, so it fills the panel.
        setLayout(new CardLayout());
        
        // Create copy of master JspLibraryManager
        _localLibraryManager = JspLibraryManager.getInstance().getCopy();

        //create the libraries lists for the left panel
        _localLibrariesList = new JspLibraryManagerListWrapper(_localLibraryManager);
        // Both left-hand lists, user and extension libraries, wrap the same local manager.
        // _localLibrariesList, built just above over that manager, is the one used for contains
        // and editability checks.
        JspLibraryListWrapper[] libraryLists = 
            new JspLibraryListWrapper[] {
                new UserJspLibraryManagerListWrapper(_localLibraryManager),
                new ExtensionJspLibraryManagerListWrapper(_localLibraryManager)
            };
       
        _libListsPanel = new JspLibraryListsPanel(libraryLists);
        // Each selection change in the list panel must pass _selectionVetoListener before it takes
        // effect.
        _libListsPanel.addVetoableChangeListener(JspLibraryListsPanel.SELECTED_LIBRARY_PROPERTY,
                                                 _selectionVetoListener);
        _detailPanel = new JspLibraryDetailPanel(new Context());

        // create the split panel to show the two lists and the library detail panel.
        JSplitPane splitPane = new JSplitPane();
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        splitPane.add(_libListsPanel, JSplitPane.LEFT);
        splitPane.add(_detailPanel, JSplitPane.RIGHT);
      
        add(splitPane, "splitPane");
    }

    /**
     * Returns true when there is nothing to apply or the edit was applied to the local manager.
     * Returns false after showing an error, which the veto listener turns into a veto.
     */
    private boolean commit(JspLibrary originalLib) {

        if (originalLib == null) {
            return true;
        }
      
        // A library outside the local manager's list is accepted without any validation.
        if (!_localLibrariesList.contains(originalLib)) {
            return true;
        }
        
        // Get library from detail panel
        JspLibrary newLib = null; 
        try {
            // The detail panel reports invalid input by throwing IllegalArgumentException; its
            // message becomes the error dialog.
            newLib = _detailPanel.getLibrary();
        }
        catch (IllegalArgumentException stateExc) {
            showError(this, stateExc.getLocalizedMessage(), TITLE);
            return false;
        }

        // When the taglib URL differs from the original, this returns true at once, so the
        // validation, rename and property sync below do not run.
        if (ModelUtil.areDifferent(
                    originalLib.getTaglibURL(), newLib.getTaglibURL())) {
            return true;
        }

        // validate the new taglib URI 
        URL tldArchive = JspLibraryUtils.getTaglibJarFileURL(newLib.getTaglibURL());
        // Fails only when the URL resolves to no TLD jar and the library also lists no libraries.
        if ((tldArchive == null) && (newLib.getLibraries() == null)) {
            showError(this, TagArb.getString(57), TITLE);
            return false;
        }

        // changes are made. so, commit!
        if (ModelUtil.areDifferent(
                    originalLib.getName(), newLib.getName())) {
            // name is changed. so, remove old library and add new library
            if (!validateNewLibrary(this, _localLibrariesList, newLib)) {
                return false;
            }
            
            // check for conflict
            Iterator<JspLibrary> oldNameLibs = _localLibrariesList.getLibraries(originalLib.getName()).iterator();
            // Checks other libraries that still carry the old name, skipping the original by
            // identity. One with the same URI as the edited library blocks the rename.
            while (oldNameLibs.hasNext()) {
                JspLibrary oldNameLib = oldNameLibs.next();
                if (oldNameLib != originalLib) {
                    if (oldNameLib.getURI().equals(newLib.getURI())) {
                        showError(this, TagArb.getString(35), TITLE);
                        return false;
                    }
                }
            }

            // Any library that already has the new name and an equal version blocks the rename.
            // For example, renaming a 1.0 library to a name already used by another 1.0 library
            // fails here.
            Iterator<JspLibrary> newNameLibs = _localLibrariesList.getLibraries(newLib.getName()).iterator();
            while (newNameLibs.hasNext()) {
                JspLibrary newNameLib = newNameLibs.next();
                if (newNameLib.getVersion().equals(newLib.getVersion())) {
                    showError(this, TagArb.getString(34), TITLE);
                    return false;
                }
            }

            // Check if original library was marked as editable.
            boolean wasEditable = _localLibrariesList.isEditable(originalLib);
            
            // The library is removed and re-added rather than changed in place, so the new object
            // ends up last and keeps the original's editable flag.
            _localLibraryManager.removeLibrary(originalLib);
            // Add the new library, so it will be the last added.
            _localLibraryManager.addLibrary(newLib, wasEditable);
            // replace the selected library in the library list panel with modified library.
            _libListsPanel.replaceLibrary(originalLib, newLib);
        } else {
            // name is unchanged, but content of library is modified. So, notify observer.
            List changes = TldUtils.syncPropeties(originalLib, newLib);
            // Observers are notified only when the sync reports at least one changed property.
            if (!changes.isEmpty()) {
                _localLibraryManager.notifyObservers(originalLib, changes);
            }
        }

        return true;
    }

    private void display(JspLibrary lib) {
        if (lib != null) {
            boolean editable = _localLibrariesList.isEditable(lib);
            boolean allowNameChange = true;
            // A non-editable library is shown read-only, but its name may still be changed.
            _detailPanel.setLibrary(lib, !editable, allowNameChange);
        } else {
            // The two-argument overload clears the detail panel.
            _detailPanel.setLibrary(null, false);
        }
    }
    
    protected static boolean validateNewLibrary(Component comp,
                                              JspLibraryListWrapper librariesList,
                                              JspLibrary lib) {
        // This form always shows the message, and reports success as a null error string.
        String err = validateNewLibrary(comp, librariesList, lib, true);
        return err == null;
    }

    protected static String validateNewLibrary(Component comp,
                                              JspLibraryListWrapper librariesList,
                                              JspLibrary lib,
                                              boolean showMessage) {
        String errMsg = null;

        // Validate that library short label doesn't conflict with
        // existing library.
        if (librariesList.contains(lib)) {
            // A clash is judged by the list's contains check; the message quotes the library's
            // short label.
            errMsg =
              TagArb.format(36, "\"" + lib.getShortLabel() + "\"");
        } 

        if (errMsg != null && showMessage) {
            showError(comp, errMsg, TITLE);
        }

        return errMsg;
    }

    protected static void showError(Component comp, String errMsg, String title) {
       // The trailing null is passed straight to MessageDialog.error.
       MessageDialog.error(comp, errMsg, title, null);
    }

    private JspLibraryListsPanel    _libListsPanel;
    private JspLibraryDetailPanel   _detailPanel;
    /**
     * Private working copy of the shared manager; every edit lands here until commitChanges copies
     * it back.
     */
    private JspLibraryManager       _localLibraryManager;
    private JspLibraryListWrapper   _localLibrariesList;
    
    /**
     * Runs before the list panel's selection changes. The old value is committed first, and
     * throwing PropertyVetoException keeps that selection in place. Only after a successful commit
     * is the new value shown.
     */
    private VetoableChangeListener _selectionVetoListener = new VetoableChangeListener() {
          public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
              JspLibrary lib = (JspLibrary)evt.getOldValue();

              if (! commit(lib)) {
                  throw new PropertyVetoException("Library can not be changed.", evt);
              }

              JspLibrary newLib = (JspLibrary)evt.getNewValue();
              display(newLib);
          }
      };
}
