/* Stand-in for the host IDE's oracle.bali.ewt.shuttle.ReorderableListPicker: a ListPicker with Up and
   Down buttons that move the selected items within the list. */
package oracle.bali.ewt.shuttle;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JList;

public class ReorderableListPicker extends ListPicker
{
  public ReorderableListPicker(JList list)
  {
    super(list);
    JButton up = new JButton("Up");
    JButton down = new JButton("Down");
    up.addActionListener(e -> _move(-1));
    down.addActionListener(e -> _move(1));
    JPanel buttons = new JPanel(new GridLayout(2, 1, 0, 5));
    buttons.add(up);
    buttons.add(down);
    JPanel east = new JPanel(new BorderLayout());
    east.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    east.add(buttons, BorderLayout.NORTH);
    add(east, BorderLayout.EAST);
  }

  /** Moves the selected items one place up (-1) or down (1), if all of them can move. */
  private void _move(int delta)
  {
    DefaultListModel model = model();
    int[] selected = jlist().getSelectedIndices();
    if (selected.length == 0 || selected[0] + delta < 0 ||
        selected[selected.length - 1] + delta >= model.size())
      return;
    List<Object> items = new ArrayList<>();
    for (int i : selected)
      items.add(model.get(i));
    if (delta < 0)
    {
      for (int i : selected)
        model.add(i - 1, model.remove(i));
    }
    else
    {
      for (int i = selected.length - 1; i >= 0; i--)
        model.add(selected[i] + 1, model.remove(selected[i]));
    }
    select(items);
    if (_shuttle != null)
      _shuttle.fire(3, items);
  }
}
