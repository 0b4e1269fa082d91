/*
 * Lets the user pick an ordered set of libraries with a shuttle: the left list offers available
 * libraries and the right list holds the chosen ones. Both list models hold library IDs rather
 * than library objects. _libMap, filled from the given LibraryList array, turns an ID back into
 * its JLibrary for display names, sorting and the class path field. setLibraryLists loads the
 * available side, setLibraries fills the chosen side, and getLibraries maps the chosen IDs back to
 * libraries. Below the shuttle a field shows the class path of the single library selected in
 * whichever list last gained focus or changed selection.
 */
package oracle.jdevimpl.webapp.jsp.libraries.wizards;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.bali.ewt.shuttle.ShuttleEvent;
import oracle.bali.ewt.shuttle.ShuttleListener;
import oracle.bali.share.sort.Comparator;
import oracle.ide.controls.JScrollingLabel;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.library.LibraryList;
import oracle.jdeveloper.resource.ControlsArb;

public final class LibraryListPanel
    extends JPanel
{

    GridBagLayout layMain = new GridBagLayout();
    Shuttle libShuttle = new Shuttle();
    // Need separate DefaultListModel objects for each JList
    DefaultListModel fromModel = new DefaultListModel();
    DefaultListModel toModel = new DefaultListModel();
    JList fromList = new JList();
    JList toList = new JList();
    /**
     * A single renderer instance serves both lists, so unknown IDs show in red on either side.
     */
    DefaultListCellRenderer renderer = new ToListRenderer();
    /**
     * Wraps the picker's comparator so items sort by library short label instead of raw ID.
     */
    ListPicker fromPicker = new ListPicker(fromList) {
        protected Comparator getComparator() {
            Comparator comp = super.getComparator();
            return new LibraryIDComparator(comp);
        }
    };
    /**
     * The right side can be reordered, and getLibraries returns IDs in that order.
     */
    ListPicker toPicker = new ReorderableListPicker(toList) {
        protected Comparator getComparator() {
            Comparator comp = super.getComparator();
            return new LibraryIDComparator(comp);
        }
    };
    JLabel fromLabel = new JLabel();
    JLabel toLabel = new JLabel();

    JPanel pnlClsPath = new JPanel();
    GridBagLayout layClsPath = new GridBagLayout();
    JLabel lblClsPath = new JLabel();
    JScrollingLabel fldClsPath = new JScrollingLabel();
    
    LibraryList[] _lists;
    /**
     * Maps each library ID to its JLibrary. When several lists hold the same ID, the one loaded
     * last replaces the earlier ones.
     */
    HashMap _libMap = new HashMap();

    private static final String CLASS_PATH_LABEL_BASE =
        ControlsArb.getString(23);
    
    private JList _currentList;

    /**
     * Constructor
     */
    public LibraryListPanel()
    {
        // Defaults to every library list known to the global library manager.
        this(JLibraryManager.getAllLibraryLists());
    }

    /**
     * Constructor
     */
    public LibraryListPanel(LibraryList[] libraryLists)
    {
        super();
        try
        {
            // Any exception from jbInit is swallowed without a trace.
            jbInit();
        }
        catch (Exception ex)
        {
        }
        setLibraryLists(libraryLists);
        // Passing null clears the class path field, since no list counts as current.
        _updateSelection(null);
    }

    public void setLibraryLists(LibraryList[] lists)
    {
        _lists = lists;
        // With null, the available list keeps whatever it held before.
        if (_lists != null)
        {
            _loadLibraries();
        }
    }

    public void setLibraries(Object[] libIDs)
    {
        toModel.clear();
        if (libIDs != null)
        {
            for (int i = 0; i < libIDs.length; i++)
            {
                Object libID = libIDs[i];
                JLibrary lib = _findLibrary(libID);
                // Known IDs are taken off the left side. Unknown IDs still go to the right side,
                // where they render in red under their raw ID.
                if (lib != null)
                {
                    fromModel.removeElement(libID);
                }
                toModel.addElement(libID);
            }
        }
        _updateSelection(null);
        // update GUI
        boolean enabled = libShuttle.isEnabled();
        // Toggling the enabled state twice leaves it unchanged and serves only to refresh the
        // shuttle.
        libShuttle.setEnabled(!enabled);
        libShuttle.setEnabled(enabled);
    }

    public JLibrary[] getLibraries()
    {
        int count = toModel.size();
        JLibrary[] result = new JLibrary[count];
        for (int i = 0; i < count; i++)
        {
            // An ID with no entry in _libMap yields a null element, so the array always has one
            // slot per right-hand item.
            result[i] = _findLibrary(toModel.elementAt(i));
        }
        return result;
    }

    private void jbInit()
        throws Exception
    {
        // One observer handles focus, selection and shuttle events for both lists, each time
        // reporting which list was the source.
        UIObserver uiObserver = new UIObserver();
        libShuttle.setToPicker(toPicker);
        libShuttle.setFromPicker(fromPicker);
        fromList.setModel(fromModel);
        fromList.addFocusListener(uiObserver);
        fromList.addListSelectionListener(uiObserver);
        fromList.setCellRenderer(renderer);
        libShuttle.addShuttleListener(uiObserver);
        toList.setModel(toModel);
        toList.addFocusListener(uiObserver);
        toList.addListSelectionListener(uiObserver);
        toList.setCellRenderer(renderer);
        // Only the left side is kept sorted; the right side keeps the user's order.
        fromPicker.setItemsSorted(true);

        ResourceUtils.resLabel(fromLabel,
                               fromList,
                               ControlsArb.getString(18));
        ResourceUtils.resLabel(toLabel,
                               toList,
                               ControlsArb.getString(19));
        lblClsPath.setText(CLASS_PATH_LABEL_BASE);
        
        // The "FromHeader" and "ToHeader" constraints place the labels as the shuttle's column
        // headers.
        libShuttle.add(fromLabel, "FromHeader");
        libShuttle.add(toLabel, "ToHeader");
        
        pnlClsPath.setLayout(layClsPath);
        pnlClsPath.add(
                lblClsPath,
                new GridBagConstraints(0,
                                       0,
                                       1,
                                       1,
                                       0.0,
                                       0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 5),
                                       0,
                                       0));
        // Only the path field takes extra width (weightx 1.0), so the label keeps its preferred
        // size.
        pnlClsPath.add(
                fldClsPath,
                new GridBagConstraints(1,
                                       0,
                                       1,
                                       1,
                                       1.0,
                                       0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 5),
                                       0,
                                       0));

        this.setLayout(layMain);
        // The shuttle grows in both directions, while the class path row below it only stretches
        // horizontally.
        this.add(libShuttle,
                 new GridBagConstraints(0,
                                        0,
                                        1,
                                        1,
                                        1.0,
                                        1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 5, 0),
                                        0,
                                        0));
        this.add(pnlClsPath,
                 new GridBagConstraints(0,
                                        1,
                                        1,
                                        1,
                                        1.0,
                                        0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0),
                                        0,
                                        0));
    }

    private void _loadLibraries()
    {
        // Rebuilds the available side and the ID map from scratch on each call.
        fromModel.clear();
        _libMap.clear();
        if (_lists != null)
        {
            for (int i = 0; i < _lists.length; i++)
            {
                List l = _lists[i].getLibraryList();
                Iterator iter = l.iterator();
                while (iter.hasNext())
                {
                    JLibrary lib = (JLibrary)iter.next();
                    Object libID = lib.getID();
                    _libMap.put(libID, lib);
                }
            }
        }
        // Filled from the map keys, so an ID found in several lists appears once, less the IDs
        // already selected; map order is arbitrary, hence the resort.
        Iterator iter = _libMap.keySet().iterator();
        while (iter.hasNext())
        {
            Object libID = iter.next();
            if (!toModel.contains(libID))
                fromModel.addElement(libID);
        }

        _resortLibraries();
    }

    private void _resortLibraries()
    {
        // Switching sorting off and back on makes the picker re-sort the items just added.
        fromPicker.setItemsSorted(false);
        fromPicker.setItemsSorted(true);
    }

    private void _updateSelection(Object src)
    {
        // Any other source, such as the null passed from the constructor and setLibraries, leaves
        // no current list and clears the field.
        if (src == fromList)
        {
            _currentList = fromList;
        }
        else if (src == toList)
        {
            _currentList = toList;
        }
        else
        {
            _currentList = null;
        }
        
        String clsPath = null;
        if (_currentList != null)
        {
            Object[] sel = _currentList.getSelectedValues();
            // A path is shown only when exactly one item is selected. A known library without a
            // class path, or an unknown ID, shows an empty field.
            if (sel != null && sel.length == 1)
            {
                Object libID = sel[0];
                JLibrary lib = _findLibrary(libID);
                clsPath = (lib != null && lib.getClassPath() != null) ?
                                       lib.getClassPath().toString() : "";
           }
        }
        if (clsPath != null)
        {
            fldClsPath.setText(clsPath);
            // Moving the caret to 0 shows the start of a long path rather than its end.
            fldClsPath.setCaretPosition(0);
        }
        else
        {
            fldClsPath.setText("");
        }
    }

    private JLibrary _findLibrary(Object libID)
    {
        return (JLibrary)_libMap.get(libID);
    }

    private String _getLibraryName(Object item)
    {
        JLibrary lib = _findLibrary(item);
        if (lib != null)
        {
            return lib.getShortLabel();
        }
        // Returns null for IDs missing from _libMap; the renderers then fall back to the raw ID.
        return null;
    }

    private class UIObserver
        implements FocusListener, ListSelectionListener, ShuttleListener
    {

        public void focusGained(FocusEvent e)
        {
            Object source = e.getSource();
            _updateSelection(source);
        }

        public void focusLost(FocusEvent e)
        {
        }

        public void valueChanged(ListSelectionEvent e)
        {
            Object source = e.getSource();
            _updateSelection(source);
        }

        private void _scrollList(JList list)
        {
            int idx = list.getMinSelectionIndex();
            list.ensureIndexIsVisible(idx);
        }

        public void shuttleItemsMoved(ShuttleEvent event)
        {
            // After items move to the right side, that list scrolls to its first selected item.
            _scrollList(toList);
        }

        public void shuttleItemsRemoved(ShuttleEvent event)
        {
            Transferable[] items = event.getItems();
            for (int i = 0; i < items.length; i++)
            {
                // Items carry their library ID under the String flavor defined at the end of the
                // class.
                if (items[i].isDataFlavorSupported(LIBRARY_FLAVOR))
                {
                    try
                    {
                        Object libID = items[i].getTransferData(LIBRARY_FLAVOR);
                        JLibrary lib = _findLibrary(libID);
                        // only remove library from list if not in LibraryList!
                        if (lib == null)
                        {
                            // An unknown ID coming back from the right side is dropped, so it
                            // never becomes available on the left.
                            fromModel.removeElement(libID);
                        }
                    }
                    catch (IOException e)
                    {
                        // A failed transfer is printed, and the loop moves on to the next item.
                        e.printStackTrace();
                    }
                    catch (UnsupportedFlavorException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            _scrollList(fromList);
        }

        public void shuttleItemsReordered(ShuttleEvent event)
        {
            _scrollList(toList);
        }
    }

    private class ToListRenderer
        extends DefaultListCellRenderer
    {

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            // Shows the short label in place of the ID. An ID without a library shows the ID
            // itself.
            String name = _getLibraryName(value);
            if (name != null)
            {
                value = name;
            }
            Component cmp =
                super.getListCellRendererComponent(list,
                                                   value,
                                                   index,
                                                   isSelected,
                                                   cellHasFocus);
            if (name == null)
            {
                // Set after the superclass call, which assigns the normal foreground, so red wins
                // for unknown IDs.
                cmp.setForeground(Color.red);
            }
            return cmp;
        }
    }

    private class FromListRenderer
        extends DefaultListCellRenderer
    {

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            String name = _getLibraryName(value);
            if (name != null)
            {
                value = name;
            }
            return super.getListCellRendererComponent(list,
                                                      value,
                                                      index,
                                                      isSelected,
                                                      cellHasFocus);
        }
    }
    
    // Compare results of translation of object ID to name
    
    private class LibraryIDComparator
        implements Comparator
    {

        private final Comparator m_NameComparator;
        
        LibraryIDComparator(Comparator nameComparator)
        {
            m_NameComparator = nameComparator;
        }
        
        public int compare(Object item1, Object item2)
        {
            // Compares short labels; either argument is null when its ID has no library in
            // _libMap.
            return m_NameComparator.compare(_getLibraryName(item1),
                                            _getLibraryName(item2));
        }
    }  
    
    /**
     * Flavor under which shuttle items carry their library ID as a java.lang.String.
     */
    private static final DataFlavor LIBRARY_FLAVOR =
        new DataFlavor(String.class, "java.lang.String");
}
