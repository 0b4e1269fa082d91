/*
 * Adapts a list from the XML binding library to the model's list interface, unwrapping each proxy
 * passed in and wrapping each element handed out. Wrappers are built by reflection from a public
 * constructor of the proxy class whose only parameter is the source list's element type. Each read
 * builds a new wrapper, so two reads of one index give distinct objects. Listener registrations go
 * through adapter objects kept in a map, so removal needs the same listener object that was added.
 */
package oracle.jdevimpl.webapp.taglib.model;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.javatools.xml.bind.ElementList;
import oracle.jdeveloper.webapp.taglib.model.ElementListListener;

public class ReadWriteNewElementList<ElementType, ProxyElementType extends ReadWriteProxy>
  extends ReadWriteProxy<ElementList>
  implements oracle.jdeveloper.webapp.taglib.model.ElementList
{
  /**
   * Maps each model listener to the adapter registered on the source list, so
   * removeElementListListener can find that adapter again.
   */
  private Map<ElementListListener, ReadWriteNewElementListListener> listenerProxies =
    new HashMap<ElementListListener, ReadWriteNewElementListListener>();
  /**
   * The proxy class handed out by elementType and instantiated by createProxy for every element
   * read from the source.
   */
  private final Class proxyType;

  public ReadWriteNewElementList(ElementList oldElementList, Class proxyType)
  {
    super(oldElementList);
    this.proxyType = proxyType;
  }

  @Override
  public void add(int index, Object element)
  {
    // The element must be a ReadWriteProxy; only its wrapped source object is stored, so the list
    // never holds the proxy itself.
    getSource().add(index, ((ReadWriteProxy)element).getSource());
  }

  @Override
  public void add(Object element)
  {
    getSource().add(((ReadWriteProxy)element).getSource());
  }

  @Override
  public void addElementListListener(ElementListListener listener)
  {
    ReadWriteNewElementListListener proxyListener =
      new ReadWriteNewElementListListener(listener);
    listenerProxies.put(listener, proxyListener);
    getSource().addElementListListener(proxyListener);
  }

  @Override
  public void clear()
  {
    getSource().clear();
  }

  @Override
  public Object createElement()
  {
    // The source creates the new element and this method wraps it; the element is not added to the
    // list here.
    return createProxy((ElementType)getSource().createElement());
  }

  @Override
  public Class elementType()
  {
    return proxyType;
  }

  @Override
  public Object get(int index)
  {
    return createProxy((ElementType)getSource().get(index));
  }

  @Override
  public boolean isEmpty()
  {
    return getSource().isEmpty();
  }

  @Override
  public Iterator iterator()
  {
    Iterator srcIterator = getSource().iterator();
    // A null iterator from the source is passed on as null rather than wrapped.
    if (srcIterator == null)
      return null;
    return new IteratorProxy(srcIterator);
  }

  @Override
  public Object remove(int index)
  {
    return createProxy((ElementType)getSource().remove(index));
  }

  @Override
  public void removeElementListListener(ElementListListener listener)
  {
    // A listener that was never added finds no map entry, so the source is asked to remove null.
    ReadWriteNewElementListListener proxyListener =
      listenerProxies.remove(listener);
    getSource().removeElementListListener(proxyListener);
  }

  @Override
  public Object set(int index, Object element)
  {
    return createProxy((ElementType)getSource().set(index, ((ReadWriteProxy)element).getSource()));
  }

  @Override
  public int size()
  {
    return getSource().size();
  }

  private ProxyElementType createProxy(ElementType element)
  {
    // For a list built with ReadWriteNewVariable.class, this looks up ReadWriteNewVariable's
    // public constructor taking the source list's elementType and calls it with the raw element.
    return (ProxyElementType)
      create(elementType(), element, getSource().elementType());
  }

  private static Object create(Class clazz, Object arg, Class argClass)
  {
    Constructor constr = getConstructor(clazz, argClass);
    try
    {
      return constr.newInstance(arg);
    }
    catch (IllegalAccessException e)
    {
      // Reflection failures of these three kinds yield a null element instead of an exception.
      return null;
    }
    catch (InstantiationException e)
    {
      return null;
    }
    catch (InvocationTargetException e)
    {
      return null;
    }
  }

  private static Constructor getConstructor(Class clazz, Class argClass)
  {
    try
    {
      return clazz.getConstructor(argClass);
    }
    catch (NoSuchMethodException e)
    {
      return null;
    }
  }

  private class IteratorProxy implements Iterator
  {
    Iterator sourceIterator;

    IteratorProxy(Iterator sourceIterator)
    {
      this.sourceIterator = sourceIterator;
    }

    public boolean hasNext()
    {
      return sourceIterator.hasNext();
    }

    public Object next()
    {
      return createProxy((ElementType)sourceIterator.next());
    }

    public void remove()
    {
      sourceIterator.remove();
    }
  }
  
}
