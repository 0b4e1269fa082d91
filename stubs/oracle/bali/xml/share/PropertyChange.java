/* Stand-in for the host IDE's oracle.bali.xml.share.PropertyChange: one changed property, with its
   value before and after. */
package oracle.bali.xml.share;

public class PropertyChange
{
  private final String _propertyName;
  private final Object _oldValue;
  private final Object _newValue;

  public PropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    _propertyName = propertyName;
    _oldValue = oldValue;
    _newValue = newValue;
  }

  public String getPropertyName()
  {
    return _propertyName;
  }

  public Object getOldValue()
  {
    return _oldValue;
  }

  public Object getNewValue()
  {
    return _newValue;
  }
}
