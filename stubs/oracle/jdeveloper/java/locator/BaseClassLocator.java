/* Stand-in for the host IDE's oracle.jdeveloper.java.locator.BaseClassLocator: finds classes and
   resources in one class path entry, an archive or a class folder. */
package oracle.jdeveloper.java.locator;

import java.net.URL;

public class BaseClassLocator
{
  private final URL _entry;

  /** entry: an archive ("file:/a.jar" or "jar:file:/a.jar!/") or a folder URL ending in "/". */
  BaseClassLocator(URL entry)
  {
    _entry = entry;
  }

  /** The class path entry, in the form a java.net.URLClassLoader reads. */
  URL getEntry()
  {
    return _entry;
  }
}
