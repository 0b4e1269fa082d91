/* Stand-in for the host IDE's oracle.jdeveloper.java.locator.ClassLocatorFactory: makes the class
   locator of a class path URL. */
package oracle.jdeveloper.java.locator;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class ClassLocatorFactory
{
  private static final ClassLocatorFactory INSTANCE = new ClassLocatorFactory();

  public static ClassLocatorFactory getInstance()
  {
    return INSTANCE;
  }

  /**
   * The locator of url: an archive ("file:/a.jar", or its root "jar:file:/a.jar!/") or a folder.
   * A file URL of an existing folder is read as that folder even without its final "/".
   */
  public BaseClassLocator getClassLocator(URL url)
  {
    if ("file".equals(url.getProtocol()) && !url.getPath().endsWith("/"))
    {
      try
      {
        if (new File(url.toURI()).isDirectory())
          url = new URL(url.toExternalForm() + "/");
      }
      catch (URISyntaxException | IllegalArgumentException | MalformedURLException e)
      {
        // not a plain file path: used as given
      }
    }
    return new BaseClassLocator(url);
  }
}
