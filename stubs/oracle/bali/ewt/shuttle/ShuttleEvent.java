/* Stand-in for the host IDE's oracle.bali.ewt.shuttle.ShuttleEvent: the items a Shuttle moved, each
   as a Transferable that gives the list item under the flavor of the item's class. */
package oracle.bali.ewt.shuttle;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.EventObject;
import java.util.List;

public class ShuttleEvent extends EventObject
{
  private final Transferable[] _items;

  public ShuttleEvent(Shuttle source, List<Object> items)
  {
    super(source);
    _items = new Transferable[items.size()];
    for (int i = 0; i < _items.length; i++)
      _items[i] = new Item(items.get(i));
  }

  public Transferable[] getItems()
  {
    return _items;
  }

  private static final class Item implements Transferable
  {
    private final Object _item;
    private final DataFlavor _flavor;

    Item(Object item)
    {
      _item = item;
      _flavor = new DataFlavor(item.getClass(), item.getClass().getName());
    }

    public DataFlavor[] getTransferDataFlavors()
    {
      return new DataFlavor[] { _flavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
      return _flavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
      if (!isDataFlavorSupported(flavor))
        throw new UnsupportedFlavorException(flavor);
      return _item;
    }
  }
}
