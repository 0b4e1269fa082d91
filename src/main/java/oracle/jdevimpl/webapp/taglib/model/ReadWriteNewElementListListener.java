/*
 * Forwards change events from a list in the XML binding library to a model-level list listener.
 * Each callback copies the original event's source object and its start and end indexes into a new
 * model event.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.javatools.xml.bind.ElementListEvent;
import oracle.javatools.xml.bind.ElementListListener;

public class ReadWriteNewElementListListener
  implements ElementListListener
{
  private oracle.jdeveloper.webapp.taglib.model.ElementListListener modelListener;

  public ReadWriteNewElementListListener(oracle.jdeveloper.webapp.taglib.model.ElementListListener modelListener)
  {
    this.modelListener = modelListener;
  }

  @Override
  public void elementsAdded(ElementListEvent e)
  {
    // The start and end indexes pass through unchanged, so model listeners see the same range the
    // source list reported.
    modelListener.
      elementsAdded(new oracle.jdeveloper.webapp.taglib.model.ElementListEvent(e.getSource(),
                                                                               e.getStartIndex(),
                                                                               e.getEndIndex()));
  }

  @Override
  public void elementsRemoved(ElementListEvent e)
  {
    modelListener.
      elementsRemoved(new oracle.jdeveloper.webapp.taglib.model.ElementListEvent(e.getSource(),
                                                                                 e.getStartIndex(),
                                                                                 e.getEndIndex()));
  }

  @Override
  public void elementsChanged(ElementListEvent e)
  {
    modelListener.
      elementsChanged(new oracle.jdeveloper.webapp.taglib.model.ElementListEvent(e.getSource(),
                                                                               e.getStartIndex(),
                                                                               e.getEndIndex()));
  }
}
