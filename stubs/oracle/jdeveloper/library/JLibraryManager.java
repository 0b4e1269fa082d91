/* Stand-in for the host IDE's oracle.jdeveloper.library.JLibraryManager: the IDE-wide Java
   libraries, in the user's list and the list extensions fill. The stand-in keeps them in memory
   for the session. */
package oracle.jdeveloper.library;

import oracle.javatools.data.ListStructure;

public final class JLibraryManager
{
  private static final MutableLibraryList USER_LIBRARIES =
    new HashLibraryList(ListStructure.newInstance());
  private static final AddinLibraryList ADDIN_LIBRARIES = new AddinLibraryList();

  private JLibraryManager()
  {
  }

  public static MutableLibraryList getUserLibraries()
  {
    return USER_LIBRARIES;
  }

  public static AddinLibraryList getAddinLibraries()
  {
    return ADDIN_LIBRARIES;
  }

  /** The user's list, then the extensions' list. */
  public static LibraryList[] getAllLibraryLists()
  {
    return new LibraryList[] { USER_LIBRARIES, ADDIN_LIBRARIES };
  }

  /** The first library with this ID in getAllLibraryLists(), else null. */
  public static JLibrary findLibrary(Object id)
  {
    for (LibraryList list : getAllLibraryLists())
    {
      JLibrary library = list.findLibrary(id);
      if (library != null)
        return library;
    }
    return null;
  }

  /** Adds a new library named name to list; null when list already has a library of that name. */
  public static JLibrary createLibrary(String name, MutableLibraryList list)
  {
    return list.findLibrary(name) != null ? null : list.addLibrary(name);
  }
}
