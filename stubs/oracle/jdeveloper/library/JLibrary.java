/* Stand-in for the host IDE's oracle.jdeveloper.library.JLibrary: a named Java library whose class
   path is a list of URLs (archive roots such as "jar:file:/lib/a.jar!/" or class folders). Its data
   sits in a HashStructure held by its library list, so a project's libraries live in the
   project's settings. The ID of a library is its name. */
package oracle.jdeveloper.library;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.ide.net.URLPath;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;

public class JLibrary
{
  static final String NAME = "name";
  private static final String CLASS_PATH = "classPath";
  private static final String DEPLOYED_BY_DEFAULT = "deployedByDefault";

  private final HashStructure _hash;

  JLibrary(HashStructure hash)
  {
    _hash = hash;
  }

  HashStructure getData()
  {
    return _hash;
  }

  public String getName()
  {
    return _hash.getString(NAME, null);
  }

  public Object getID()
  {
    return getName();
  }

  public String getShortLabel()
  {
    return getName();
  }

  /** A new path holding the library's class path entries, in order. */
  public URLPath getClassPath()
  {
    URLPath path = new URLPath();
    ListStructure entries = _hash.getListStructure(CLASS_PATH);
    if (entries != null)
    {
      synchronized (entries.iteratorLock())
      {
        for (Object entry : entries)
        {
          try
          {
            path.add(new URL((String)entry));
          }
          catch (MalformedURLException e)
          {
            // an entry that no longer parses is left off
          }
        }
      }
    }
    return path;
  }

  public void setClassPath(URLPath path)
  {
    ListStructure entries = ListStructure.newInstance();
    if (path != null)
    {
      for (URL url : path.getEntries())
        entries.add(url.toExternalForm());
    }
    _hash.putListStructure(CLASS_PATH, entries);
  }

  public void setDeployedByDefault(boolean deployed)
  {
    _hash.putBoolean(DEPLOYED_BY_DEFAULT, deployed);
  }

  /** Two JLibrary objects are the same library when they share their data. */
  public boolean equals(Object o)
  {
    return o instanceof JLibrary && ((JLibrary)o)._hash == _hash;
  }

  public int hashCode()
  {
    return System.identityHashCode(_hash);
  }

  public String toString()
  {
    return getName();
  }
}
