/* Stand-in for the host IDE's oracle.javatools.util.BundleLoader: loads a resource bundle for the
   default locale through the given class loader, so locale variants such as Name_ja are found. */
package oracle.javatools.util;

import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleLoader
{
  private BundleLoader()
  {
  }

  public static ResourceBundle getBundle(String baseName, ClassLoader loader)
  {
    return ResourceBundle.getBundle(baseName, Locale.getDefault(), loader);
  }
}
