/* Stand-in for the host IDE's oracle.jdeveloper.resource.LibraryArb: texts of the library pages,
   looked up by index. */
package oracle.jdeveloper.resource;

import java.util.MissingResourceException;

public final class LibraryArb
{
  private LibraryArb()
  {
  }

  public static String getString(int index)
  {
    if (index == 1)
      return "User";
    throw new MissingResourceException("No text " + index, LibraryArb.class.getName(),
                                       String.valueOf(index));
  }
}
