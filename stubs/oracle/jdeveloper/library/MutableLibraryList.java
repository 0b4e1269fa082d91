/* Stand-in for the host IDE's oracle.jdeveloper.library.MutableLibraryList: a library list that
   libraries can be added to and removed from. */
package oracle.jdeveloper.library;

public interface MutableLibraryList extends LibraryList
{
  /**
   * Adds a new library with an empty class path and returns it. When the name is taken, the new
   * library gets the first free name "name (2)", "name (3)", ...
   */
  JLibrary addLibrary(String name);

  /** True when the library was in the list and has been removed. */
  boolean remove(JLibrary library);
}
