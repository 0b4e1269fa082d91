/* Stand-in for the host IDE's oracle.bali.ewt.shuttle.Shuttle: two ListPickers side by side with
   buttons that move the selected (or all) items from the "from" list to the "to" list and back.
   Components added with the constraint "FromHeader" or "ToHeader" go above the lists. */
package oracle.bali.ewt.shuttle;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class Shuttle extends JPanel
{
  private ListPicker _from;
  private ListPicker _to;
  private final List<ShuttleListener> _listeners = new ArrayList<>();

  public Shuttle()
  {
    super(new GridBagLayout());
    JPanel buttons = new JPanel(new GridLayout(4, 1, 0, 5));
    buttons.add(_button(">", e -> _shift(false, true)));
    buttons.add(_button(">>", e -> _shift(true, true)));
    buttons.add(_button("<", e -> _shift(false, false)));
    buttons.add(_button("<<", e -> _shift(true, false)));
    add(buttons, _cell(1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0.0));
  }

  public void setFromPicker(ListPicker picker)
  {
    _from = _place(_from, picker, 0);
  }

  public void setToPicker(ListPicker picker)
  {
    _to = _place(_to, picker, 2);
  }

  public void addShuttleListener(ShuttleListener listener)
  {
    _listeners.add(listener);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    _enable(this, enabled);
  }

  protected void addImpl(Component comp, Object constraints, int index)
  {
    if ("FromHeader".equals(constraints))
      constraints = _cell(0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0.0);
    else if ("ToHeader".equals(constraints))
      constraints = _cell(2, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 0.0);
    super.addImpl(comp, constraints, index);
  }

  /** kind: 1 moved to the "to" list, 2 taken back, 3 reordered. */
  void fire(int kind, List<Object> items)
  {
    ShuttleEvent event = new ShuttleEvent(this, items);
    for (ShuttleListener l : new ArrayList<>(_listeners))
    {
      if (kind == 1)
        l.shuttleItemsMoved(event);
      else if (kind == 2)
        l.shuttleItemsRemoved(event);
      else
        l.shuttleItemsReordered(event);
    }
  }

  private void _shift(boolean all, boolean toTarget)
  {
    if (_from == null || _to == null || !isEnabled())
      return;
    ListPicker src = toTarget ? _from : _to;
    ListPicker dest = toTarget ? _to : _from;
    List<Object> items = src.take(all);
    if (items.isEmpty())
      return;
    dest.put(items);
    fire(toTarget ? 1 : 2, items);
  }

  private ListPicker _place(ListPicker old, ListPicker picker, int column)
  {
    if (old != null)
      remove(old);
    picker._shuttle = this;
    add(picker, _cell(column, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0));
    return picker;
  }

  private static GridBagConstraints _cell(int x, int y, int anchor, int fill, double weight)
  {
    return new GridBagConstraints(x, y, 1, 1, weight, weight, anchor, fill,
                                  new Insets(0, 5, 2, 5), 0, 0);
  }

  private static JButton _button(String text, java.awt.event.ActionListener action)
  {
    JButton button = new JButton(text);
    button.addActionListener(action);
    return button;
  }

  private static void _enable(Container container, boolean enabled)
  {
    for (Component c : container.getComponents())
    {
      c.setEnabled(enabled);
      if (c instanceof Container)
        _enable((Container)c, enabled);
    }
  }
}
