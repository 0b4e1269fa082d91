/* Stand-in for the host IDE's oracle.jdeveloper.library.ListWrapper: the form in which the Manage
   Libraries dialog hands a library list to its pages. Reads and changes go to the wrapped list. */
package oracle.jdeveloper.library;

import java.util.List;

public class ListWrapper implements MutableLibraryList
{
  private final MutableLibraryList _list;

  public ListWrapper(MutableLibraryList list)
  {
    _list = list;
  }

  public MutableLibraryList getWrappedList()
  {
    return _list;
  }

  public JLibrary findLibrary(Object id)
  {
    return _list.findLibrary(id);
  }

  public List<JLibrary> getLibraryList()
  {
    return _list.getLibraryList();
  }

  public JLibrary addLibrary(String name)
  {
    return _list.addLibrary(name);
  }

  public boolean remove(JLibrary library)
  {
    return _list.remove(library);
  }
}
