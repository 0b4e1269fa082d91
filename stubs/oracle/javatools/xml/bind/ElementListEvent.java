/* Stand-in for the host IDE's oracle.javatools.xml.bind.ElementListEvent: the elements from start
   to end index (inclusive) of an ElementList changed. */
package oracle.javatools.xml.bind;

import java.util.EventObject;

public class ElementListEvent extends EventObject
{
  private final int _startIndex;
  private final int _endIndex;

  public ElementListEvent(ElementList source, int startIndex, int endIndex)
  {
    super(source);
    _startIndex = startIndex;
    _endIndex = endIndex;
  }

  public int getStartIndex()
  {
    return _startIndex;
  }

  public int getEndIndex()
  {
    return _endIndex;
  }
}
