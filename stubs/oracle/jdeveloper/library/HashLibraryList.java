/* Part of the stand-in for the host IDE's library lists: a mutable library list whose libraries
   are the HashStructure entries of one ListStructure. */
package oracle.jdeveloper.library;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;

class HashLibraryList implements MutableLibraryList
{
  private final ListStructure _data;

  HashLibraryList(ListStructure data)
  {
    _data = data;
  }

  public List<JLibrary> getLibraryList()
  {
    List<JLibrary> libraries = new ArrayList<JLibrary>();
    synchronized (_data.iteratorLock())
    {
      for (Object entry : _data)
      {
        if (entry instanceof HashStructure)
          libraries.add(new JLibrary((HashStructure)entry));
      }
    }
    return libraries;
  }

  public JLibrary findLibrary(Object id)
  {
    if (id == null)
      return null;
    String name = id.toString();
    for (JLibrary library : getLibraryList())
    {
      if (name.equals(library.getName()))
        return library;
    }
    return null;
  }

  public JLibrary addLibrary(String name)
  {
    synchronized (_data.iteratorLock())
    {
      String unique = name;
      for (int i = 2; findLibrary(unique) != null; i++)
        unique = name + " (" + i + ")";
      HashStructure hash = HashStructure.newInstance();
      hash.putString(JLibrary.NAME, unique);
      _data.add(hash);
      return new JLibrary(hash);
    }
  }

  public boolean remove(JLibrary library)
  {
    synchronized (_data.iteratorLock())
    {
      for (int i = 0; i < _data.size(); i++)
      {
        if (_data.get(i) == library.getData())
        {
          _data.remove(i);
          return true;
        }
      }
      return false;
    }
  }
}
