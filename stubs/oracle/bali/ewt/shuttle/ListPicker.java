/* Stand-in for the host IDE's oracle.bali.ewt.shuttle.ListPicker: one side of a Shuttle, a JList in a
   scroll pane. The items are those of the list's DefaultListModel, optionally kept sorted. */
package oracle.bali.ewt.shuttle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.share.sort.Comparator;

public class ListPicker extends JPanel
{
  private final JList _list;
  private boolean _sorted;
  /** The shuttle holding this picker, told of reorders. */
  Shuttle _shuttle;

  public ListPicker(JList list)
  {
    super(new BorderLayout());
    _list = list;
    JScrollPane scroll = new JScrollPane(list);
    // same starting size on both sides of a shuttle, whatever the items
    scroll.setPreferredSize(new Dimension(150, 150));
    add(scroll, BorderLayout.CENTER);
  }

  /** Sorting on sorts the current items; later additions are sorted in. */
  public void setItemsSorted(boolean sorted)
  {
    _sorted = sorted;
    if (sorted)
      _sort();
  }

  /** Orders items by their text (nulls last), in the locale's collation. */
  protected Comparator getComparator()
  {
    final Collator collator = Collator.getInstance();
    return new Comparator()
    {
      public int compare(Object item1, Object item2)
      {
        if (item1 == null || item2 == null)
          return item1 == null ? (item2 == null ? 0 : 1) : -1;
        return collator.compare(item1.toString(), item2.toString());
      }
    };
  }

  JList jlist()
  {
    return _list;
  }

  DefaultListModel model()
  {
    return (DefaultListModel)_list.getModel();
  }

  /** Removes and returns the selected items, or all of them. */
  List<Object> take(boolean all)
  {
    DefaultListModel model = model();
    List<Object> items = new ArrayList<>();
    if (all)
    {
      for (int i = 0; i < model.size(); i++)
        items.add(model.get(i));
      model.clear();
      return items;
    }
    int[] selected = _list.getSelectedIndices();
    for (int i : selected)
      items.add(model.get(i));
    for (int i = selected.length - 1; i >= 0; i--)
      model.remove(selected[i]);
    return items;
  }

  /** Adds items at the end (or in order when sorted) and selects them. */
  void put(List<Object> items)
  {
    DefaultListModel model = model();
    for (Object item : items)
      model.addElement(item);
    if (_sorted)
      _sort();
    select(items);
  }

  void select(List<Object> items)
  {
    DefaultListModel model = model();
    int[] indices = new int[items.size()];
    for (int i = 0; i < indices.length; i++)
      indices[i] = model.indexOf(items.get(i));
    _list.setSelectedIndices(indices);
    if (indices.length > 0)
      _list.ensureIndexIsVisible(indices[0]);
  }

  private void _sort()
  {
    DefaultListModel model = model();
    List<Object> items = new ArrayList<>();
    for (int i = 0; i < model.size(); i++)
      items.add(model.get(i));
    List<Object> selected = new ArrayList<>(_list.getSelectedValuesList());
    Comparator comparator = getComparator();
    items.sort(comparator::compare);
    model.clear();
    for (Object item : items)
      model.addElement(item);
    select(selected);
  }
}
