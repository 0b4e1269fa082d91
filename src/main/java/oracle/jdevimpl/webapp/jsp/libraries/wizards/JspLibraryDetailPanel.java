/*
 * A Swing panel that shows one JSP tag library's settings and lets the user edit its prefix,
 * display name, run-in-editor and palette flags, and its dependent libraries. setLibrary copies
 * the given library into _currentLibrary and fills the fields from it, or clears and disables the
 * panel when given null. The browse and customize dialogs write their results straight into that
 * copy. getLibrary copies the prefix, name and checkbox states onto the copy only when it is
 * called. initPanel supplies the library lists; before that call, library IDs are shown as their
 * raw strings.
 */
package oracle.jdevimpl.webapp.jsp.libraries.wizards;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.xml.util.XmlNameUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLTextField;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.LibraryList;
import oracle.jdeveloper.resource.TagArb;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdevimpl.webapp.jsp.libraries.model.DerivedJspLibrary;
import oracle.jdevimpl.webapp.taglib.JDevTaglibUtils;

public class JspLibraryDetailPanel extends JPanel {
    private final JLabel _tldUrlLbl = new JLabel();
    private final URLTextField _tldFld = new URLTextField(null, false);
    private final JLabel _libraryVersionLbl = new JLabel();
    private final JLabel _libraryVersionValueLbl = new JLabel();
    private final JLabel _jspVersionLbl = new JLabel();
    private final JLabel _jspVersionValueLbl = new JLabel();
    private final JLabel _uriLbl = new JLabel();
    private final JTextField _uriFld = new JTextField();
    private final JLabel _librariesLbl = new JLabel();
    private final JTextField _librariesFld = new JTextField();
    /**
     * When true, the libraries browse button is never added to the layout, and rows that would
     * span its column span two grid columns instead of three.
     */
    private boolean _noLibBrwsButton;
    private final JButton _librariesBrowseBtn = new JButton();
    private final JLabel _displayNameLbl = new JLabel();
    private final JTextField _displayNameFld = new JTextField();
    private final JLabel _prefixLbl = new JLabel();
    private final JTextField _prefixFld = new JTextField();
    private final JCheckBox _runInEditorBox = new JCheckBox();
    private final JCheckBox _showInPaletteBox = new JCheckBox();
    private final JButton _customizeRunInEditorBtn = new JButton();

    /**
     * IDE context passed to JspLibrary.getLibraryIds to turn the library's stored library string
     * into IDs.
     */
    private Context _context;

    /**
     * Lists that resolveLibraryID searches in order and that the browse dialog is built from. It
     * is null until initPanel is called, and while it is null no ID resolves.
     */
    private LibraryList[] _currentLibraryList;

    /**
     * Working copy of the library on display, or null when the panel is cleared. getLibrary
     * returns this same object, so every call mutates and returns one instance.
     */
    private JspLibrary _currentLibrary;

    /**
     * Filters keystrokes typed into the prefix field so that only characters XmlNameUtils accepts
     * in an XML name get through. Consuming the KEY_TYPED event keeps the character out of the
     * field.
     */
    private KeyListener _keyListener = new KeyListener () {
        @Override
        public void keyTyped(KeyEvent e) {
            if (e.getSource() == _prefixFld) {
                char c = e.getKeyChar();
                if (c == Character.UNASSIGNED && !XmlNameUtils.isNameStartChar(c)) {
                    e.consume();
                }
                // Any character above the null character that XmlNameUtils does not accept as a
                // name character is dropped.
                if ((c > Character.MIN_VALUE) && !XmlNameUtils.isNameChar(c)) {
                    e.consume();
                }
            }
        }

        @Override
        public void keyPressed (KeyEvent e) {}
        @Override
        public void keyReleased (KeyEvent e) {}
    };

    /**
     * One listener is registered in jbInit on the browse button, the run-in-editor checkbox and
     * the customize button, and it dispatches by event source.
     */
    private ActionListener _buttonActionListener = new ActionListener () {
            @Override
            public void actionPerformed (ActionEvent e) {
                if (e.getSource() == _librariesBrowseBtn) {
                    _browseLibraries ();
                }
                else if (e.getSource() == _runInEditorBox) {
                    _runInEditorChanged ();
                }
                else if (e.getSource() == _customizeRunInEditorBtn) {
                    _customizeRunInEditor ();
                }
            }
        };

    /**
     * The context and the browse-button flag must be stored before jbInit runs, because jbInit
     * reads _noLibBrwsButton to choose the layout. Any exception from building the panel is
     * printed, and construction still completes.
     */
    public JspLibraryDetailPanel(final Context cxt, final boolean noLibBrwsButton) {
        super();

        try {
            _context = cxt;
            _noLibBrwsButton = noLibBrwsButton;
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the panel with the libraries browse button shown.
     */
    public JspLibraryDetailPanel(final Context cxt) {
      this(cxt, false);
    }

    /**
     * The array is kept as given. It is used for resolving IDs to labels and for the browse
     * dialog.
     */
    public void initPanel(final LibraryList[] lists) {
        this._currentLibraryList =  lists;
    }

    /**
     * Returns null when no library is set. Otherwise it writes the prefix, the display name and
     * both checkbox states onto the working copy and returns it. The TLD URL, URI and library
     * fields are not read here; library changes reach the copy through the browse dialog. An empty
     * display name falls back to the prefix: with prefix "c" and an empty name field, the library
     * is named "c".
     */
    public JspLibrary getLibrary () {
        if (_currentLibrary == null) {
            return null;
        }

        String prefix = _prefixFld.getText();
        String displayName = ModelUtil.hasLength(_displayNameFld.getText())?
            _displayNameFld.getText(): prefix;
        boolean runInEditor = _runInEditorBox.isSelected();
        boolean showInPalette = _showInPaletteBox.isSelected();

        JspLibrary lib = _currentLibrary;

        lib.setPrefix(prefix);
        lib.setName(displayName);
        lib.setRunInEditor(runInEditor);
        lib.setShowInPalette(showInPalette);

        return lib;
    }

    /**
     * Shows a library with renaming allowed, which takes effect only when customizeOnly is false.
     */
    public void setLibrary (final JspLibrary library, final boolean customizeOnly) {
      setLibrary(library, customizeOnly, true);
    }

    /**
     * A null library clears the panel and disables editing. For a non-null library, customizeOnly
     * keeps the display name read-only and the browse button off, while the prefix, the checkboxes
     * and customization stay usable. allowRename additionally gates whether the display name can
     * be edited.
     */
    public void setLibrary (final JspLibrary library, final boolean customizeOnly, final boolean allowRename) {
      if (library == null) {
          clear ();
      }
      else {
          customizeLibrary (library);
          // This must run after customizeLibrary, because the customize button's state depends on
          // the checkbox value and the working copy's TLD URL that were just set.
          enableLibraryEditing (true, customizeOnly, allowRename);
      }
    }

    /**
     * Returns the panel to the empty, disabled state used when no library is selected.
     */
    private void clear () {
        _currentLibrary = null;
        clearPanel ();
        enableLibraryEditing (false, true, false);
    }

    /**
     * Makes the working copy. For a DerivedJspLibrary that has a base library, the copy's TLD URL
     * is replaced by the base library's TLD URL.
     */
    private void customizeLibrary (final JspLibrary library) {
        URL tldURL = null;

        // if derived, get base library to determine tlUrl
        if (library instanceof DerivedJspLibrary) {
            DerivedJspLibrary derivedLibrary = (DerivedJspLibrary)library;
            // A derived library without a base keeps its own TLD URL in the copy.
            if (derivedLibrary.getBaseLibrary() != null) {
                tldURL =  derivedLibrary.getBaseLibrary().getTaglibURL();
            }
        }

        // clone rather than modifying provided library directly
        _currentLibrary = new JspLibrary(library);

        // if customizing a derived library, reset TLD URL in customized
        // library to base library TLD URL
        if (tldURL != null) {
            _currentLibrary.setTaglibURL(tldURL);
        }

        // The fields are filled from the argument rather than the copy. For a derived library with
        // a base, the TLD field therefore shows the derived library's URL while the copy holds the
        // base library's URL.
        display(library);
    }

    /**
     * Attaches resource-based labels and mnemonics to each field, lays out the fields as
     * label-over-field rows in one GridBag, wires the listeners, and leaves the panel cleared and
     * disabled.
     */
    private void jbInit () {

        ResourceUtils.resLabel(_tldUrlLbl, _tldFld,
                               TagArb.getString(6));
        ResourceUtils.resLabel(_libraryVersionLbl, _libraryVersionValueLbl,
                               TagArb.getString(7));
        ResourceUtils.resLabel(_jspVersionLbl, _jspVersionValueLbl,
                               TagArb.getString(8));
        ResourceUtils.resLabel(_librariesLbl, _librariesFld,
                               TagArb.getString(56));
        ResourceUtils.resButton(_librariesBrowseBtn,
                                TagArb.getString(13));
        ResourceUtils.resLabel(_uriLbl, _uriFld,
                               TagArb.getString(9));
        ResourceUtils.resLabel(_displayNameLbl, _displayNameFld,
                               TagArb.getString(10));
        ResourceUtils.resLabel(_prefixLbl, _prefixFld,
                               TagArb.getString(11));
        ResourceUtils.resButton(_runInEditorBox,
                                TagArb.getString(46));
        ResourceUtils.resButton(_showInPaletteBox,
                                TagArb.getString(47));
        ResourceUtils.resButton(_customizeRunInEditorBtn,
                                TagArb.getString(14));

        // Column span for rows that must also cover the browse button's column 2 when the button
        // is present: three columns with the button, two without.
        int totalWidth = _noLibBrwsButton ? 2 : 3;

        this.setBorder(BorderFactory.createEmptyBorder());
        this.setLayout(new GridBagLayout ());
        this.add(_tldUrlLbl, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                    new Insets(0, 5, 0, 5), 0, 0));
        this.add(_tldFld, new GridBagConstraints(0, 1, totalWidth, 1, 1.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                 new Insets(2, 5, 0, 5), 0, 0));


        // The version labels sit together on row 2 in a nested panel: a 12-pixel indent, the
        // library version, the JSP version, then glue with weight 1.0 that takes the extra width
        // so the labels stay left-aligned.
        JPanel libInfoPanel = new JPanel();
        libInfoPanel.setBorder(BorderFactory.createEmptyBorder());
        libInfoPanel.setLayout(new GridBagLayout ());
        _libraryVersionLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        _showInPaletteBox.setVerticalAlignment(SwingConstants.TOP);
        libInfoPanel.add(Box.createHorizontalStrut(12), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                               new Insets(0, 0, 0, 0), 0, 0));
        libInfoPanel.add(_libraryVersionLbl, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                    new Insets(0, 0, 0, 5), 0, 0));
        libInfoPanel.add(_libraryVersionValueLbl, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                         new Insets(0, 0, 0, 5), 0, 0));
        libInfoPanel.add(_jspVersionLbl, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                new Insets(0, 5, 0, 5), 0, 0));
        libInfoPanel.add(_jspVersionValueLbl, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                     new Insets(0, 0, 0, 0), 0, 0));
        libInfoPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0,
                                                                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                            new Insets(0, 0, 0, 0), 0, 0));
        this.add(libInfoPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
                                                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(5, 5, 5, 5), 0, 0));
        this.add(_uriLbl, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(5, 5, 0, 5), 0, 0));
        this.add(_uriFld, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
                                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                 new Insets(2, 5, 0, 5), 0, 0));
        this.add(_librariesLbl, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                                                       GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                       new Insets(5, 5, 0, 5), 0, 0));
        this.add(_librariesFld, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0,
                                                       GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                       new Insets(2, 5, 0, 5), 0, 0));
        // The browse button shares row 6 with the libraries field and sits in column 2 to its
        // right.
        if (!_noLibBrwsButton) {
            this.add(_librariesBrowseBtn, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
                                                                 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                                 new Insets(2, 0, 0, 5), 0, 0));
        }
        this.add(_displayNameLbl, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                         new Insets(5, 5, 0, 5), 0, 0));
        this.add(_displayNameFld, new GridBagConstraints(0, 8, 2, 1, 1.0, 0.0,
                                                         GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                         new Insets(2, 5, 0, 5), 0, 0));
        this.add(_prefixLbl, new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0,
                                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                    new Insets(5, 5, 0, 5), 0, 0));
        this.add(_prefixFld, new GridBagConstraints(0, 10, 2, 1, 1.0, 0.0,
                                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                    new Insets(2, 5, 0, 5), 0, 0));
        this.add(_runInEditorBox, new GridBagConstraints(0, 11, totalWidth, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                         new Insets(5, 5, 0, 5), 0, 0));

        // customize button and filler
        JPanel customizeRunInEditorPanel = new JPanel();
        // This nested panel indents the customize button 12 pixels under the run-in-editor
        // checkbox, and glue takes the rest of the width.
        customizeRunInEditorPanel.setBorder(BorderFactory.createEmptyBorder());
        customizeRunInEditorPanel.setLayout(new GridBagLayout ());
        customizeRunInEditorPanel.add(Box.createHorizontalStrut(12), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                                             GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                             new Insets(0, 0, 0, 0), 0, 0));
        customizeRunInEditorPanel.add(_customizeRunInEditorBtn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                        new Insets(0, 0, 0, 5), 0, 0));
        customizeRunInEditorPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                                                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                           new Insets(0, 0, 0, 0), 0, 0));
        this.add(customizeRunInEditorPanel, new GridBagConstraints(0, 12, 1, 1, 1.0, 0.0,
                                                                   GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                   new Insets(5, 5, 5, 5), 0, 0));

        this.add(_showInPaletteBox, new GridBagConstraints(0, 13, totalWidth, 1, 0.0, 0.0,
                                                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                           new Insets(5, 5, 0, 5), 0, 0));
        // An empty label with both weights at 1.0 absorbs all leftover space, so the rows above
        // stay packed at the top.
        this.add(new JLabel(""), new GridBagConstraints(0, 14, 2, 1, 1.0, 1.0,
                                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                        new Insets(5, 5, 0, 5), 0, 0));

        _prefixFld.addKeyListener(_keyListener);
        _librariesBrowseBtn.addActionListener(_buttonActionListener);
        _customizeRunInEditorBtn.addActionListener(_buttonActionListener);
        _runInEditorBox.addActionListener(_buttonActionListener);

        _tldUrlLbl.setEnabled(true);
        _libraryVersionValueLbl.setEnabled (true);
        _jspVersionValueLbl.setEnabled (true);
        _uriLbl.setEnabled(true);

        // The panel starts disabled, with placeholder values, until setLibrary supplies a library.
        enableLibraryEditing (false, true, false);
        clearPanel ();

        HelpSystem.getHelpSystem().
            registerTopic(this, "f1_jsptaglibrariescustomsettings_html");
    }

    /**
     * True only for a non-null URL that exists and whose suffix is exactly ".tld". A directory or
     * a URL with any other suffix gives false.
     */
    private boolean isTaglibUrl(final URL tldURL) {
        return (tldURL != null &&
                URLFileSystem.exists(tldURL) &&
                ".tld".equals(URLFileSystem.getSuffix(tldURL)));
    }

    /**
     * Clearing first means that fields the library leaves unset, such as an empty version or no
     * libraries, keep the placeholders instead of the previous library's values.
     */
    private void display (final JspLibrary library) {
        clearPanel ();

        _tldFld.setText (library.getTaglibURL().toString());
        if (ModelUtil.hasLength(library.getVersion())) {
          _libraryVersionValueLbl.setText (library.getVersion());
        }
        _jspVersionValueLbl.setText (library.getJspVersion());
        _uriFld.setText (library.getURI());
        // Libraries are shown by their resolved short labels where possible, joined with ";".
        if (ModelUtil.hasLength(library.getLibraries())) {
            _librariesFld.setText (librariesToDisplayString(library.getLibraryIds(_context)));
        }
        _displayNameFld.setText (library.getName());
        _prefixFld.setText (library.getPrefix());
        _runInEditorBox.setSelected (library.getRunInEditor());
        // Here the customize button only follows the run-in-editor flag. When setLibrary is the
        // caller, enableLibraryEditing runs next and re-evaluates the button with the directory
        // check.
        _customizeRunInEditorBtn.setEnabled(library.getRunInEditor());
        _showInPaletteBox.setSelected(library.getShowInPalette());
    }

    /**
     * The version labels get three spaces rather than empty text, the text fields are emptied, and
     * both checkboxes are unchecked. The customize button and _currentLibrary are left untouched.
     */
    private void clearPanel () {
        _tldFld.setText ("");
        _jspVersionValueLbl.setText("   ");
        _libraryVersionValueLbl.setText("   ");
        _uriFld.setText ("");
        _librariesFld.setText ("");
        _prefixFld.setText ("");
        _displayNameFld.setText ("");
        _runInEditorBox.setSelected (false);
        _showInPaletteBox.setSelected(false);
    }

    /**
     * The TLD URL and URI fields are never editable, and the libraries field is only changed
     * through the browse button. With enable false every control is disabled. With enable true,
     * customizeOnly decides whether the display name can be edited and whether browsing is
     * allowed.
     */
    private void enableLibraryEditing (final boolean enable, final boolean customizeOnly, final boolean allowRename) {
        boolean fullyEditable = enable && !customizeOnly;

        _tldFld.setEditable(false);
        _uriFld.setEditable(false);
        _displayNameFld.setEnabled(enable);
        _displayNameFld.setEditable(allowRename && fullyEditable);
        _librariesFld.setEnabled(enable);
        _librariesFld.setEditable(false);
        _librariesBrowseBtn.setEnabled(fullyEditable);
        _prefixFld.setEnabled (enable);
        _prefixFld.setEditable (enable);
        _runInEditorBox.setEnabled(enable);

        // The customize button needs editing enabled and run-in-editor checked. It is also
        // switched off when the working copy's TLD URL is a directory path. This is the same rule
        // _runInEditorChanged applies.
        boolean enableCustomization = enable && _runInEditorBox.isSelected();
        if (enableCustomization && (_currentLibrary != null)) {
            enableCustomization = !URLFileSystem.isDirectoryPath(_currentLibrary.getTaglibURL());
        }
        _customizeRunInEditorBtn.setEnabled(enableCustomization);
        _showInPaletteBox.setEnabled(enable);
    }

    /**
     * Opens a library chooser built over the current library lists and preselects the working
     * copy's libraries. When the user confirms, the chosen library IDs are joined with ";", stored
     * on the copy, and shown in the field as labels.
     */
    private void _browseLibraries() {
        JEWTDialog dlg = new JEWTDialog(Ide.getMainWindow(),
                                        TagArb.getString(58),
                                        7);

        LibraryListPanel libraryListPanel = new LibraryListPanel(_currentLibraryList);
        dlg.setContent(libraryListPanel);
        if (_currentLibrary != null) {
            // Preselection uses the IDs derived from the library string through _context.
            libraryListPanel.setLibraries(_currentLibrary.getLibraryIds(_context));
        }

        HelpSystem.getHelpSystem().registerTopic((JComponent) dlg.getContent(),"f1_chooserlibraries_html");
        // Only when runDialog returns true are the choices stored. Otherwise the working copy and
        // the field stay as they were.
        if(WizardLauncher.runDialog(dlg)) {
            StringBuffer currentLibraries = new StringBuffer();
            JLibrary[] libraries = libraryListPanel.getLibraries();
            // A null entry adds no ID but still gets a separator, so the entries a, null, b
            // produce "a;;b".
            if (libraries.length > 0) {
                for (int i = 0; i < libraries.length; i++) {
                    JLibrary library = libraries[i];
                    if (library != null) {
                        currentLibraries.append(library.getID().toString());
                    }
                    if (i != libraries.length-1) {
                        currentLibraries.append(";");
                    }
                }
            }

            // With no working copy, the field is emptied even though libraries were chosen.
            String selectedLibs = "";
            if (_currentLibrary != null) {
                _currentLibrary.setLibraries(currentLibraries.toString ());
                selectedLibs = librariesToDisplayString(_currentLibrary.getLibraryIds(_context));
            }

            _librariesFld.setText(selectedLibs);
        }
    }

    /**
     * Runs on each click of the run-in-editor checkbox and applies the same TLD-directory rule as
     * enableLibraryEditing. A disabled checkbox produces no click events, so the enable flag is
     * not checked here.
     */
    private void _runInEditorChanged () {
        boolean enableCustomization = _runInEditorBox.isSelected();
        if (enableCustomization && (_currentLibrary != null)) {
            enableCustomization = !URLFileSystem.isDirectoryPath(_currentLibrary.getTaglibURL());
        }
        _customizeRunInEditorBtn.setEnabled(enableCustomization);
    }

    /**
     * Does nothing without a working copy or when JDevTaglibUtils finds no Taglib model for it.
     * Otherwise the dialog opens with the library's current customized tag names, and unless the
     * user cancels, those names are replaced by the panel's "don't run" tag names.
     */
    private void _customizeRunInEditor() {
        if (_currentLibrary == null) {
            return;
        }

        Taglib model = JDevTaglibUtils.getTaglibModel(_currentLibrary);
        if (model == null) {
            // no taglib model to customize
            return;
        }

        JEWTDialog dlg = new JEWTDialog(Ide.getMainWindow(),
                                        TagArb.getString(48),
                                        7);

        RunInEditorCustomizerPanel customizerPanel = new RunInEditorCustomizerPanel();
        Collection customizedTagNames =
            Arrays.asList(_currentLibrary.getCustomizedRunInEditorTagNames());
        customizerPanel.initialize(model, customizedTagNames, true, _context);
        dlg.setContent(customizerPanel);

        HelpSystem.getHelpSystem().registerTopic((JComponent) dlg.getContent(),"f1_jsptaglibrariescustomsettings_html");
        WizardLauncher.runDialog(dlg);

        if (!dlg.isCancelled()) {
            Collection<String> tagNames = customizerPanel.getDontRunTagNames();
            // An empty selection stores an empty array, not null.
            String[] custom = tagNames.toArray(new String[tagNames.size()]);
            _currentLibrary.setCustomizedRunInEditorTagNames(custom);
        }
    }

    /**
     * Each ID becomes the short label of the library it resolves to, or its own toString when no
     * list resolves it, and the entries are joined with ";". For IDs x and y where only y
     * resolves, to a library labelled "Y", the result is "x;Y". An empty array gives "".
     */
    private String librariesToDisplayString(Object[] ids) {
        StringBuffer displayString = new StringBuffer();
        Object libID = null;
        String display = null;

        for (int i = 0; ids.length > i; i++) {
            libID = ids[i];
            display = libID.toString();

            JLibrary jLib = resolveLibraryID(libID);
            if (jLib != null) {
                display = jLib.getShortLabel();
            }

            displayString.append(display);

            if ((i+1) < ids.length) {
                displayString.append (";");
            }
        }

        return displayString.toString();
    }

    /**
     * Splits a ";"-separated string and trims each token. A token that resolves to a library is
     * replaced by that library's ID; otherwise the trimmed string is kept as the ID.
     * StringTokenizer skips empty tokens, so " a ;;b" gives two entries, "a" and "b", and the
     * array is sized by the token count.
     */
    private Object[] librariesToIDs(String libraries) {
        StringTokenizer tkn = new StringTokenizer(libraries, ";");
        Object[] ids = new Object[tkn.countTokens()];
        String libIDString = null;
        Object libID = null;
        JLibrary jLib = null;
        int index = 0;

        while (tkn.hasMoreTokens()) {
            libIDString = tkn.nextToken().trim();
            // default to string version of library
            libID = libIDString;
            // see if we can find a library to match the particular
            // string
            jLib = resolveLibraryID(libIDString);
            if (jLib != null) {
                // we got a jlibrary: make its id the one stored
                // instead of the string
                libID = jLib.getID();
            }

            ids[index++] = libID;
        }

        return ids;
    }

    /**
     * Searches the lists in array order and returns the first match, so an ID found in several
     * lists resolves to the one in the earliest list. Returns null when initPanel has not been
     * called or no list finds the ID.
     */
    private JLibrary resolveLibraryID(final Object libID) {
        if (_currentLibraryList == null) {
            return null;
        }

        JLibrary lib;
        for(int i = 0; i < _currentLibraryList.length; i++) {
            lib = _currentLibraryList[i].findLibrary(libID);
            if(lib != null) {
                return lib;
            }
        }

        return null;
    }
}
