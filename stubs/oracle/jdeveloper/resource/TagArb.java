/* Stand-in for the host IDE's oracle.jdeveloper.resource.TagArb: texts of the tag library pages,
   looked up by index; format fills {0}, {1} with java.text.MessageFormat. */
package oracle.jdeveloper.resource;

import java.text.MessageFormat;
import java.util.MissingResourceException;

public final class TagArb
{
  private TagArb()
  {
  }

  public static String getString(int index)
  {
    return switch (index)
    {
      case 6 -> "TLD:";
      case 7 -> "Library Version:";
      case 8 -> "JSP Version:";
      case 9 -> "URI:";
      case 10 -> "Display Name:";
      case 11 -> "Prefix:";
      case 13 -> "Browse...";
      case 14 -> "Customize...";
      case 18 -> "JSP Tag Libraries";
      case 23 -> "New...";
      case 24 -> "Remove";
      case 25 -> "JSP Tag Libraries";
      case 31 -> "No tag library was found, or the tag library descriptor could not be read.";
      case 34 -> "A tag library with the same name and version already exists.";
      case 35 -> "Another tag library under the old name has the same URI.";
      case 36 -> "The tag library {0} already exists.";
      case 37 -> "Errors in Tag Library Archive";
      case 38 -> "The tag library {0} is in the archive more than once.";
      case 41 -> "Tag Library Descriptors and Archives (*.tld, *.jar)";
      case 42 -> "Remove the tag library {0}?";
      case 46 -> "Run Tags in Editor";
      case 47 -> "Show Tag Library in Palette";
      case 48 -> "Customize Tags Run in Editor";
      case 49 -> "Check the tags that run in the editor. Unchecked tags are not run.";
      case 50 -> "Tags:";
      case 51 -> "Run";
      case 53 -> "Tag Name";
      case 54 -> "Clear All";
      case 55 -> "Select All";
      case 56 -> "Libraries:";
      case 57 -> "A tag library whose descriptor is not inside a jar needs libraries.";
      case 58 -> "Select Libraries";
      case 76 -> "The tag library {0} shares its archive with:{1}\nRemove them all?";
      case 78 -> "The tag library used these Java libraries:{0}\nRemove them too?";
      default -> throw new MissingResourceException("No text " + index, TagArb.class.getName(),
                                                    String.valueOf(index));
    };
  }

  public static String format(int index, Object... args)
  {
    return MessageFormat.format(getString(index), args);
  }
}
