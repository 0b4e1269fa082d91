package oracle.jdeveloper.webapp.taglib.model;

import java.util.EventListener;

/**
 * Told when the elements of an {@link ElementList} change.
 */
public interface ElementListListener extends EventListener
{
  void elementsAdded(ElementListEvent e);

  void elementsRemoved(ElementListEvent e);

  void elementsChanged(ElementListEvent e);
}
