/* Stand-in for the host IDE's oracle.ide.util.TriStateBoolean: true, false or undefined. */
package oracle.ide.util;

public final class TriStateBoolean
{
  public static final TriStateBoolean TRUE = new TriStateBoolean("true");
  public static final TriStateBoolean FALSE = new TriStateBoolean("false");
  public static final TriStateBoolean UNDEF = new TriStateBoolean("undefined");

  private final String _name;

  private TriStateBoolean(String name)
  {
    _name = name;
  }

  public static TriStateBoolean getState(boolean value)
  {
    return value ? TRUE : FALSE;
  }

  public boolean isTrue()
  {
    return this == TRUE;
  }

  public boolean isFalse()
  {
    return this == FALSE;
  }

  public String toString()
  {
    return _name;
  }
}
