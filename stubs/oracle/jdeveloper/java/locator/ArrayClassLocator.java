/* Stand-in for the host IDE's oracle.jdeveloper.java.locator.ArrayClassLocator: a class locator
   that searches the given locators in order. */
package oracle.jdeveloper.java.locator;

import java.net.URL;

public class ArrayClassLocator extends BaseClassLocator
{
  private final BaseClassLocator[] _locators;

  public ArrayClassLocator(BaseClassLocator[] locators)
  {
    super(null);
    _locators = locators.clone();
  }

  /** The class path entries of the locators, in search order. */
  public URL[] getClassPath()
  {
    URL[] entries = new URL[_locators.length];
    for (int i = 0; i < entries.length; i++)
      entries[i] = _locators[i].getEntry();
    return entries;
  }
}
