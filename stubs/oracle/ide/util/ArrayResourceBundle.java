/* Stand-in for the host IDE's oracle.ide.util.ArrayResourceBundle: a java.util.ResourceBundle over
   an Object[] table whose keys are the indexes as strings ("0", "1", ...). The table is read on
   first lookup, not in the constructor. Lookups fall back to the parent bundle (the base table of
   a locale variant). */
package oracle.ide.util;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class ArrayResourceBundle extends ResourceBundle
{
  protected abstract Object[] getContents();

  protected Object handleGetObject(String key)
  {
    Object[] contents = getContents();
    try
    {
      int index = Integer.parseInt(key);
      return contents != null && index >= 0 && index < contents.length ? contents[index] : null;
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  public Enumeration<String> getKeys()
  {
    Vector<String> keys = new Vector<String>();
    Object[] contents = getContents();
    for (int i = 0; contents != null && i < contents.length; i++)
      keys.add(String.valueOf(i));
    if (parent != null)
      for (String key : Collections.list(parent.getKeys()))
        if (!keys.contains(key))
          keys.add(key);
    return keys.elements();
  }

  /** The entry at index, from this table or its parent's; MissingResourceException when none. */
  public Object getObject(int index)
  {
    return getObject(String.valueOf(index));
  }

  public String getStringImpl(int index)
  {
    Object value = getObject(index);
    if (!(value instanceof String))
      throw new MissingResourceException("No string at index " + index, getClass().getName(),
                                         String.valueOf(index));
    return (String)value;
  }

  public char getCharImpl(int index)
  {
    Object value = getObject(index);
    if (value instanceof Character)
      return (Character)value;
    String s = String.valueOf(value);
    return s.isEmpty() ? '\0' : s.charAt(0);
  }

  public Integer getIntegerImpl(int index)
  {
    Object value = getObject(index);
    return value instanceof Integer ? (Integer)value : Integer.valueOf(String.valueOf(value).trim());
  }

  /** The string at index with {0}, {1}, ... filled by java.text.MessageFormat. */
  public String formatImpl(int index, Object[] arguments)
  {
    return MessageFormat.format(getStringImpl(index), arguments);
  }

  public String formatImpl(int index, Object argument)
  {
    return formatImpl(index, new Object[] { argument });
  }

  public String formatImpl(int index, Object argument1, Object argument2)
  {
    return formatImpl(index, new Object[] { argument1, argument2 });
  }

  public String formatImpl(int index, Object argument1, Object argument2, Object argument3)
  {
    return formatImpl(index, new Object[] { argument1, argument2, argument3 });
  }
}
