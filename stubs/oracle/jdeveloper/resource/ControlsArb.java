/* Stand-in for the host IDE's oracle.jdeveloper.resource.ControlsArb: texts of shared controls,
   looked up by index. */
package oracle.jdeveloper.resource;

import java.util.MissingResourceException;

public final class ControlsArb
{
  private ControlsArb()
  {
  }

  public static String getString(int index)
  {
    return switch (index)
    {
      case 18 -> "Available:";
      case 19 -> "Selected:";
      case 23 -> "Class Path:";
      default -> throw new MissingResourceException("No text " + index, ControlsArb.class.getName(),
                                                    String.valueOf(index));
    };
  }
}
