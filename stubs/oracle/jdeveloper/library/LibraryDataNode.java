/* Stand-in for the host IDE's oracle.jdeveloper.library.LibraryDataNode: base of a bean that holds
   library data read from a settings file. The stand-in's data is always loaded. */
package oracle.jdeveloper.library;

public class LibraryDataNode
{
  /** Makes sure the data is loaded; true when it can be used. */
  protected boolean ensureOpen()
  {
    return true;
  }
}
