package oracle.jdevimpl.webapp.jsp.libraries.wizards;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.ide.Context;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.resource.TagArb;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.Tag;
import oracle.jdeveloper.webapp.taglib.model.TagFile;
import oracle.jdeveloper.webapp.taglib.model.Taglib;

/**
 * The tag library run in editor customizer panel.
 *
 */
public class RunInEditorCustomizerPanel
  extends JPanel
{
  // number of table rows to display when the panel is empty
  private static final int TABLE_ROWS = 10;

  private JTable _table;
  private JButton _selectAllBtn;
  private JButton _clearAllBtn;
  private DefaultTableModel _tableModel;
  private DefaultTableColumnModel _columnModel;
  private static final int TAG_NAME_COL_INDEX = 0;
  private static final int RUN_COL_INDEX = 1;
  private TableColumn _tagNameColumn = new TableColumn();
  private TableColumn _runInEditorStateColumn = new TableColumn();
  private int _totalTagCount;

  // tag library being customized
  private Taglib _model;
  // whether to run the whole tag library in the editor
  private boolean _runsTagLib;

  // initial tag names which are displayed with the opposite run state
  private Collection _initiallyOppositeTags;

  // _nameToTag maps the tag names to their corresponding Tag or TagFile
  // model objects
  private HashMap _displayComponents = new HashMap();
  private HashMap _nameToTag = new HashMap();

  // reusable renderer and editor components for the tag run column check boxes
  private Component _nullValueComponent = new JLabel();
  private JCheckBox _valueRenderComponent = new JCheckBox();
  private JCheckBox _valueEditComponent = new JCheckBox();
  private TableCellEditor _valueEditor = 
    new DefaultCellEditor(_valueEditComponent)
    {
      // hookup the value check box
      public Component getTableCellEditorComponent(
        JTable table, 
        Object value, 
        boolean isSelected, 
        int row,
        int column)
      {
        // Rows at or past _totalTagCount are padding rows that hold no tag, so they show a blank
        // label and never a check box.
        if (row >= _totalTagCount || null == value)
        {
          // in synch with the table model, don't reset the value
          return _nullValueComponent;
        }
        // The identity test holds because autoboxing and setAll only ever store the canonical
        // Boolean.TRUE or Boolean.FALSE; a null or other value shows unchecked.
        _valueEditComponent.setSelected(Boolean.TRUE == value);
        setupComponent(_valueEditComponent, isSelected);
        return super.getTableCellEditorComponent(table, value, isSelected, 
                                                 row, column);
      }
    };
  private TableCellRenderer _valueRenderer =
    new TableCellRenderer()
    {
      public Component getTableCellRendererComponent(
        JTable table, 
        Object value, 
        boolean isSelected, 
        boolean hasFocus, 
        int row,
        int column)
      {
        // Padding rows past _totalTagCount, or cells without a value, render as a blank label.
        if (row >= _totalTagCount || null == value)
        {
          // in synch with the table model, don't reset the value
          return _nullValueComponent;
        }
        _valueRenderComponent.setSelected(Boolean.TRUE == value);
        setupComponent(_valueRenderComponent, isSelected);
        return _valueRenderComponent;
      }
    };

  public RunInEditorCustomizerPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit()
    throws Exception
  {
    // setup the table columns
    JLabel tagNameLabel = new JLabel();
    ResourceUtils.resLabel(tagNameLabel, null, TagArb.getString(53));
    _tagNameColumn.setHeaderValue(tagNameLabel.getText());
    _tagNameColumn.setModelIndex(TAG_NAME_COL_INDEX);
    _tagNameColumn.setResizable(false);
    // The column cannot be resized, and its minimum width is the header label's preferred width.
    _tagNameColumn.setMinWidth(tagNameLabel.getPreferredSize().width);

    // tag run column sized for the header
    JLabel runInEditorLabel = new JLabel();
    ResourceUtils.resLabel(
      runInEditorLabel, null, TagArb.getString(51));
    _runInEditorStateColumn.setHeaderValue(runInEditorLabel.getText());
    _runInEditorStateColumn.setModelIndex(RUN_COL_INDEX);
    _runInEditorStateColumn.setResizable(false);
    _runInEditorStateColumn.setMinWidth(runInEditorLabel.getPreferredSize().width);

    // the run name cell check box should be horizontally centered
    _valueRenderComponent.setHorizontalAlignment(SwingConstants.CENTER);
    _valueEditComponent.setHorizontalAlignment(SwingConstants.CENTER);

    // set the rendering and editing for the run column cells
    _runInEditorStateColumn.setCellRenderer(_valueRenderer);
    _runInEditorStateColumn.setCellEditor(_valueEditor);

    // create the table using the columns
    _columnModel = new DefaultTableColumnModel();
    // The run column is added first so it shows on the left, while its model index stays 1; view
    // order and model index are independent.
    _columnModel.addColumn(_runInEditorStateColumn);
    _columnModel.addColumn(_tagNameColumn);
    _columnModel.setColumnMargin(0);

    // At construction _model is still null, so this builds the 10 row placeholder model with
    // _totalTagCount at 0; initialize() replaces it.
    initTableModel(_initiallyOppositeTags);

    _table = new JTable(_tableModel);
    _table.setSelectionMode(
      ListSelectionModel.SINGLE_SELECTION);
    // do not automatically create columns
    _table.setAutoCreateColumnsFromModel(false);
    _table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    // set the column model properly
    _table.setColumnModel(_columnModel);
    
    setLayout(new GridBagLayout());
    JWrappedLabel descr = 
      new JWrappedLabel(TagArb.getString(49));
    add(descr, 
        new GridBagConstraints(
          0, 0, 
          3, 1, // colSpan, rowSpan
          1.0, 0.0, // weightX, weightY
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
          new Insets(0, 0, 15, 0), // insets
          0, 0)); // ipadx, ipady
    
    JLabel tableLabel = new JLabel();
    ResourceUtils.resLabel(tableLabel, _table, TagArb.getString(50));
    add(tableLabel,
        new GridBagConstraints(
          0, 1, 
          3, 1, // colSpan, rowSpan
          1.0, 0.0, // weightX, weightY
          GridBagConstraints.WEST, GridBagConstraints.NONE, 
          new Insets(0, 0, 2, 0), // insets
          0, 0)); // ipadx, ipady

    JScrollPane scrollPane = new JScrollPane(_table);
    // With focus surrendered, a keystroke on a cell moves focus into its editor check box.
    _table.setSurrendersFocusOnKeystroke(true);
    _table.setCellSelectionEnabled(true);
    
    // add the table to the panel
    add(scrollPane,
        new GridBagConstraints(
          0, 2, 
          1, 1, // colSpan, rowSpan
          1.0, 1.0, // weightX, weightY
          GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
          new Insets(0, 0, 0, 0), // insets
          0, 0)); // ipadx, ipady

    // create the buttons
    _selectAllBtn = new JButton();
    _clearAllBtn = new JButton();
    ResourceUtils.resButton(_selectAllBtn, TagArb.getString(55));
    ResourceUtils.resButton(_clearAllBtn, TagArb.getString(54));
    
    // add the buttons into a separate panel for correct positioning
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    buttonPanel.add(_selectAllBtn, 
                    new GridBagConstraints(
                      0, 0, 
                      1, 1, // colSpan, rowSpan
                      0.0, 0.0, // weightX, weightY
                      GridBagConstraints.EAST, GridBagConstraints.NONE,
                      new Insets(2, 5, 5, 0), // insets
                      0, 0)); // ipadx, ipady
    buttonPanel.add(_clearAllBtn, 
                    new GridBagConstraints(
                      0, 1, 
                      1, 1, // colSpan, rowSpan
                      0.0, 0.0, // weightX, weightY
                      GridBagConstraints.EAST, GridBagConstraints.NONE,
                      new Insets(5, 5, 5, 0), // insets
                      0, 0)); // ipadx, ipady
    // add the button block in the table's right
    add(buttonPanel,
        new GridBagConstraints(
          2, 2, 
          1, 1, // colSpan, rowSpan
          0.0, 0.0, // weightX, weightY
          GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, 
          new Insets(2, 5, 2, 0), // insets
          0, 0)); // ipadx, ipady

    _selectAllBtn.addActionListener(_buttonActionListener);
    _clearAllBtn.addActionListener(_buttonActionListener);

    makeSameSize(new JButton[]{_selectAllBtn, _clearAllBtn});
    
    Dimension size = new Dimension(-1, 240); // height only
    setPreferredSize(size);
  }

  static void makeSameSize(JComponent[] buttons)
  {
    // Returns early so buttons[0] below is never read on an empty array.
    if (buttons.length == 0) return;

    int max = 0;
    for (int i=0; i < buttons.length; i++)
    {
      int w = buttons[i].getPreferredSize().width;
      max = (w > max ? w : max);
    }
    
    // The width is the widest preferred width; the height comes from the first button only.
    Dimension dim =
      new Dimension(max, buttons[0].getPreferredSize().height);
    
    for (int i=0; i < buttons.length; i++)
    {
      // Preferred, minimum and maximum are all pinned so the layout cannot size the buttons apart.
      buttons[i].setPreferredSize(dim);
      buttons[i].setMinimumSize(dim);
      buttons[i].setMaximumSize(dim);
    }
  }

  /**
   * Initializes the panel for the specified tag library. 
   * 
   * @param model  the tag library model
   * @param currentOppositeTags  the current tag names that run opposite of
   *                             runLibInEditor
   * @param runLibInEditor       whether the tag library runs all tags by
   *                             default in the editor
   * @param context  the IDE context
   */
  public void initialize(Taglib model, Collection currentOppositeTags, 
                         boolean runLibInEditor, Context context)
  {
    // Must be set before initTableModel, which derives each row's check state from it.
    _runsTagLib = runLibInEditor;
    _model = model;
    // set the initial state indicating which tags run opposite to the default
    // tag library setting
    _initiallyOppositeTags = currentOppositeTags;
    initTableModel(_initiallyOppositeTags);
    if (null != _tableModel)
    {
      _table.setModel(_tableModel);
    }
  }

  // initialize the table
  private void initTableModel(Collection currentOppositeTags)
  {
    _totalTagCount = 0;
    _nameToTag.clear();
    _displayComponents.clear();
    
    if (_model == null || _model.getTags() == null)
    {
      // create a dummy model which will be replaced by initialize()
      _tableModel = new DefaultTableModel(TABLE_ROWS, 2);
      return;
    }
    ElementList tagList = _model.getTags();
    ElementList tagFileList = _model.getTagFiles();
    // allocate enough space for tags and tag files
    String[] tagNames = new String[tagList.size() + tagFileList.size()];

    // record the tag names and map them to their model objects
    for (int i = 0; i < tagList.size(); i++)
    {
      Tag tag = (Tag)tagList.get(i);
      tagNames[i] = tag.getName();
      // map the tag name to its tag model object
      _nameToTag.put(tag.getName(), tag);
    }
    for (int i = tagList.size(); i < tagList.size() + tagFileList.size(); i++)
    {
      TagFile tagFile = (TagFile)tagFileList.get(i - tagList.size());
      tagNames[i] = tagFile.getName();
      // A tag file sharing a name with a tag replaces it in the map, though both names still get
      // their own row.
      _nameToTag.put(tagFile.getName(), tagFile);
    }

    // Rows follow this case-insensitive order rather than model order, so row indexes never map to
    // tag list indexes; use _nameToTag to get back to the model object.
    Arrays.sort(tagNames, String.CASE_INSENSITIVE_ORDER);
    
    // treat a missing collection as no opposite tags
    Collection oppositeTags = 
      null == currentOppositeTags ? Collections.EMPTY_LIST : currentOppositeTags;

    _totalTagCount = tagNames.length;
    
    Object[] colIds = {_tagNameColumn.getIdentifier(), _runInEditorStateColumn.getIdentifier()};
    // The table keeps at least TABLE_ROWS rows. For example, 3 tags give 10 rows, and rows 3 to 9
    // stay empty padding.
    int rowCount = Math.max(_totalTagCount, TABLE_ROWS);
    _tableModel = new DefaultTableModel(rowCount, 2)
    {
      // allows to edit only the tag run cells
      public boolean isCellEditable(int row, int column)
      {
        // Only the run column, model index 1, can be edited; the tag name column and the padding
        // rows are never edited through the model.
        return column == _runInEditorStateColumn.getModelIndex();
      }
    };
    // needs to be explicitly assigned since not using column model
    _tableModel.setColumnIdentifiers(colIds);
    
    for (int i=0; i<_totalTagCount; i++)
    {
      String tagName = tagNames[i];
      boolean opposite = oppositeTags.contains(tagName);
      // A tag's state is the library default flipped when the tag is in the opposite list. For
      // example, with the library running in the editor, a listed tag gets false and an unlisted
      // one gets true.
      boolean runsTag = opposite ? !_runsTagLib : _runsTagLib;
      _tableModel.setValueAt(tagName, i, TAG_NAME_COL_INDEX);
      _tableModel.setValueAt(runsTag, i, RUN_COL_INDEX);
    }
  }

  /**
   * Gets the list of tag names run opposite to the default behavior for the tag
   * library.
   *  
   * @return the list of tag names run opposite to the default behavior
   *         for the tag library
   */
  public Collection getDiffTagNames()
  {
    ArrayList tags = new ArrayList();
    for (int row = 0; row < _totalTagCount; row++)
    {
      boolean runTag = getRunTag(row);
      String tagName = getTagName(row);
      // This inverts the derivation in initTableModel, so feeding the result back into
      // initialize() with the same default restores the same check states.
      if (runTag != _runsTagLib)
      {
        tags.add(tagName);
      }
    }    
    return tags;
  }

  /**
   * Gets the list names of all tags to run in the editor.
   *  
   * @return the list names of all tags to run in the editor.
   */
  public Collection getRunTagNames()
  {
    // Only real tag rows are scanned; this and getDontRunTagNames split the tags into two disjoint
    // sets.
    ArrayList tags = new ArrayList();
    for (int row = 0; row < _totalTagCount; row++)
    {
      boolean runTag = getRunTag(row);
      String tagName = getTagName(row);
      if (runTag)
      {
        tags.add(tagName);
      }
    }    
    return tags;
  }

  /**
   * Gets the list names of all tags to never run in the editor.
   *  
   * @return the list names of all tags to never run in the editor.
   */
  public Collection<String> getDontRunTagNames()
  {
    ArrayList<String> tags = new ArrayList<String>();
    for (int row = 0; row < _totalTagCount; row++)
    {
      boolean runTag = getRunTag(row);
      String tagName = getTagName(row);
      if (!runTag)
      {
        tags.add(tagName);
      }
    }    
    return tags;
  }

  private void selectAll()
  {
    setAll(Boolean.TRUE);
  }
  
  private void clearAll()
  {
    setAll(Boolean.FALSE);
  }

  // sets the tag run state for all the tags
  private void setAll(Boolean value)
  {
    for (int i = 0; i < _totalTagCount; i++)
    {
      _tableModel.setValueAt(value, i, RUN_COL_INDEX);
    }
    // Keeping the shared check boxes in step means a cell editor that is open while a button is
    // pressed does not write its old state back when editing stops.
    _valueRenderComponent.setSelected(value);
    _valueEditComponent.setSelected(value);
  }

  private String getDisplayName(Tag tag)
  {
    String displayName = tag.getDisplayName();
    if (!ModelUtil.hasLength(displayName))
    {
      displayName = tag.getName();
    }
    return displayName;
  }

  private String getDisplayName(TagFile tag)
  {
    String displayName = tag.getDisplayName();
    if (!ModelUtil.hasLength(displayName))
    {
      displayName = tag.getName();
    }
    return displayName;
  }


  private String getTagName(int row)
  {
    return (String)_tableModel.getValueAt(row, TAG_NAME_COL_INDEX);
  }
  
  private boolean getRunTag(int row)
  {
    // Null padding cells and anything other than Boolean.TRUE read as not run.
    return Boolean.TRUE == _tableModel.getValueAt(row, RUN_COL_INDEX);
  }
  
  private void setupComponent(JComponent comp, boolean isSelected)
  {
    // Selected cells take the active caption color and all other cells the inactive one.
    if (isSelected) 
      comp.setBackground(SystemColor.activeCaption);
    else
      comp.setBackground(SystemColor.inactiveCaption);
  }

  // select all / clear all button listener
  private ActionListener _buttonActionListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The buttons are told apart by source identity, so any other source does nothing.
        if (e.getSource() == _selectAllBtn)
        {
          selectAll();
        }
        else if (e.getSource() == _clearAllBtn)
        {
          clearAll();
        }
      }
    };
}
