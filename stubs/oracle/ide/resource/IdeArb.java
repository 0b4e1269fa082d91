/* Stand-in for the host IDE's oracle.ide.resource.IdeArb: general IDE texts looked up by index;
   format fills {0}, {1} with java.text.MessageFormat. */
package oracle.ide.resource;

import java.text.MessageFormat;
import java.util.MissingResourceException;

public final class IdeArb
{
  private IdeArb()
  {
  }

  public static String getString(int index)
  {
    switch (index)
    {
      case 360:
        return "Could not delete {0}.";
      default:
        throw new MissingResourceException("No text at index " + index, IdeArb.class.getName(),
                                           String.valueOf(index));
    }
  }

  public static String format(int index, Object[] arguments)
  {
    return MessageFormat.format(getString(index), arguments);
  }
}
