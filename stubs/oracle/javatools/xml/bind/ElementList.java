/* Stand-in for the host IDE's oracle.javatools.xml.bind.ElementList: the children of one name of a
   bound element, in document order, each handed out as its bound type. Changes go straight to the
   DOM and are told to the list's listeners. */
package oracle.javatools.xml.bind;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ElementList
{
  private final BoundElement _owner;
  private final String _name;
  private final Class<?> _elementType;
  private final Function<Element, ?> _wrap;
  private final List<ElementListListener> _listeners = new CopyOnWriteArrayList<ElementListListener>();

  ElementList(BoundElement owner, String name, Class<?> elementType, Function<Element, ?> wrap)
  {
    _owner = owner;
    _name = name;
    _elementType = elementType;
    _wrap = wrap;
  }

  /** The bound type of the elements. */
  public Class elementType()
  {
    return _elementType;
  }

  private List<Element> elements()
  {
    return _owner.children(_name);
  }

  public int size()
  {
    return elements().size();
  }

  public boolean isEmpty()
  {
    return elements().isEmpty();
  }

  public Object get(int index)
  {
    return _wrap.apply(elements().get(index));
  }

  /** A new element of this list's kind, not yet added. */
  public Object createElement()
  {
    return _wrap.apply(_owner.createChild(_name));
  }

  public void add(Object element)
  {
    add(size(), element);
  }

  /** Inserts element (a bound element of this list's type) at index. */
  public void add(int index, Object element)
  {
    List<Element> elements = elements();
    if (index < 0 || index > elements.size())
      throw new IndexOutOfBoundsException("Index " + index + ", size " + elements.size());
    Element child = ((BoundElement) element).getElement();
    if (index < elements.size())
    {
      BoundElement.place(_owner.getElement(), child, elements.get(index));
    }
    else if (!elements.isEmpty())
    {
      Node next = elements.get(elements.size() - 1).getNextSibling();
      while (next != null && !(next instanceof Element))
        next = next.getNextSibling();
      BoundElement.place(_owner.getElement(), child, next);
    }
    else
    {
      _owner.insertChild(child);
    }
    fire(0, index, index);
  }

  /** Replaces the element at index; returns the one replaced. */
  public Object set(int index, Object element)
  {
    Element old = elements().get(index);
    _owner.getElement().replaceChild(((BoundElement) element).getElement(), old);
    fire(2, index, index);
    return _wrap.apply(old);
  }

  public Object remove(int index)
  {
    Element old = elements().get(index);
    BoundElement.remove(old);
    fire(1, index, index);
    return _wrap.apply(old);
  }

  public void clear()
  {
    List<Element> elements = elements();
    for (Element element : elements)
      BoundElement.remove(element);
    if (!elements.isEmpty())
      fire(1, 0, elements.size() - 1);
  }

  /** Iterates over the list as it is at each step; remove takes out the element last returned. */
  public Iterator iterator()
  {
    return new Iterator()
    {
      private int _next = 0;
      private int _last = -1;

      public boolean hasNext()
      {
        return _next < size();
      }

      public Object next()
      {
        if (!hasNext())
          throw new NoSuchElementException();
        _last = _next;
        return get(_next++);
      }

      public void remove()
      {
        if (_last < 0)
          throw new IllegalStateException();
        ElementList.this.remove(_last);
        _next = _last;
        _last = -1;
      }
    };
  }

  public void addElementListListener(ElementListListener listener)
  {
    _listeners.add(listener);
  }

  public void removeElementListListener(ElementListListener listener)
  {
    _listeners.remove(listener);
  }

  /** kind: 0 added, 1 removed, 2 changed. */
  private void fire(int kind, int start, int end)
  {
    ElementListEvent event = new ElementListEvent(this, start, end);
    for (ElementListListener listener : _listeners)
    {
      if (kind == 0)
        listener.elementsAdded(event);
      else if (kind == 1)
        listener.elementsRemoved(event);
      else
        listener.elementsChanged(event);
    }
  }
}
