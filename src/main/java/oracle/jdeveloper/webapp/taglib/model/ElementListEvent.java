package oracle.jdeveloper.webapp.taglib.model;

import java.util.EventObject;

/**
 * A change to the elements from startIndex to endIndex of a list.
 */
public class ElementListEvent extends EventObject
{
  private final int _startIndex;
  private final int _endIndex;

  public ElementListEvent(Object source, int startIndex, int endIndex)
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
