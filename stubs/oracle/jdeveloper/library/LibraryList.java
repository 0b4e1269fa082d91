/* Stand-in for the host IDE's oracle.jdeveloper.library.LibraryList: a list of Java libraries
   that can be searched by library ID. */
package oracle.jdeveloper.library;

import java.util.List;

public interface LibraryList
{
  /** The library whose ID is id (or whose ID has the same string form), else null. */
  JLibrary findLibrary(Object id);

  /** A snapshot of the libraries of the list, in order. */
  List<JLibrary> getLibraryList();
}
