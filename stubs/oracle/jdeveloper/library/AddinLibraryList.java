/* Stand-in for the host IDE's oracle.jdeveloper.library.AddinLibraryList: the Java libraries that
   extensions define while the IDE starts. */
package oracle.jdeveloper.library;

import oracle.ide.net.URLPath;
import oracle.javatools.data.ListStructure;

public class AddinLibraryList extends HashLibraryList
{
  AddinLibraryList()
  {
    super(ListStructure.newInstance());
  }

  /**
   * Defines the library name with the given class path and returns it; a library of that name
   * that is already loaded is given the new class path and returned. The stand-in keeps no
   * source or doc paths.
   */
  public synchronized JLibrary loadLibrary(String name, URLPath classPath, URLPath sourcePath,
                                           URLPath docPath, Boolean deployedByDefault)
  {
    JLibrary library = findLibrary(name);
    if (library == null)
      library = addLibrary(name);
    library.setClassPath(classPath);
    if (deployedByDefault != null)
      library.setDeployedByDefault(deployedByDefault.booleanValue());
    return library;
  }
}
