/* Stand-in for the host IDE's oracle.javatools.xml.bind.ElementListListener: told of changes to an
   ElementList. */
package oracle.javatools.xml.bind;

import java.util.EventListener;

public interface ElementListListener extends EventListener
{
  void elementsAdded(ElementListEvent e);

  void elementsRemoved(ElementListEvent e);

  void elementsChanged(ElementListEvent e);
}
