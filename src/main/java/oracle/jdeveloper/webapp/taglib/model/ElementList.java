package oracle.jdeveloper.webapp.taglib.model;

import java.util.Iterator;

/**
 * A list of child elements of one kind, in document order.
 */
public interface ElementList
{
  void add(int index, Object element);

  void add(Object element);

  void addElementListListener(ElementListListener listener);

  void clear();

  /**
   * Creates a new element of this list's kind without adding it.
   */
  Object createElement();

  /**
   * The model type of the elements.
   */
  Class elementType();

  Object get(int index);

  boolean isEmpty();

  Iterator iterator();

  Object remove(int index);

  void removeElementListListener(ElementListListener listener);

  Object set(int index, Object element);

  int size();
}
