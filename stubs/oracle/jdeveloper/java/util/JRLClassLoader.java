/* Stand-in for the host IDE's oracle.jdeveloper.java.util.JRLClassLoader: a class loader over the
   class path entries of a class locator (archives and class folders), asking its parent first. */
package oracle.jdeveloper.java.util;

import java.net.URLClassLoader;

import oracle.jdeveloper.java.locator.ArrayClassLocator;

public class JRLClassLoader extends URLClassLoader
{
  /** parent null means the bootstrap class loader. */
  public JRLClassLoader(ClassLoader parent, ArrayClassLocator locator)
  {
    super(locator.getClassPath(), parent);
  }
}
