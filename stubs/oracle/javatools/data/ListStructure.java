/* Stand-in for the host IDE's oracle.javatools.data.ListStructure: an ordered list of values
   (strings, booleans, HashStructure, ListStructure) kept in a HashStructure. Changes and walks are
   guarded by iteratorLock(). */
package oracle.javatools.data;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListStructure extends AbstractList<Object>
{
  private final List<Object> _items = new ArrayList<Object>();
  private final Object _lock = new Object();

  private ListStructure()
  {
  }

  public static ListStructure newInstance()
  {
    return new ListStructure();
  }

  /** Lock to hold while iterating; every change of the list takes it too. */
  public Object iteratorLock()
  {
    return _lock;
  }

  public Object get(int index)
  {
    synchronized (_lock)
    {
      return _items.get(index);
    }
  }

  public int size()
  {
    synchronized (_lock)
    {
      return _items.size();
    }
  }

  public Object set(int index, Object value)
  {
    synchronized (_lock)
    {
      return _items.set(index, value);
    }
  }

  public void add(int index, Object value)
  {
    synchronized (_lock)
    {
      _items.add(index, value);
      modCount++;
    }
  }

  public Object remove(int index)
  {
    synchronized (_lock)
    {
      modCount++;
      return _items.remove(index);
    }
  }

  /** A copy whose nested structures are copies too. */
  ListStructure deepCopy()
  {
    ListStructure copy = new ListStructure();
    synchronized (_lock)
    {
      for (Object item : _items)
        copy._items.add(HashStructure.copyValue(item));
    }
    return copy;
  }
}
