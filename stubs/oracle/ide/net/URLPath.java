/* Stand-in for the host IDE's oracle.ide.net.URLPath: an ordered class path of URLs without
   duplicates (URLs compared by external form). */
package oracle.ide.net;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class URLPath
{
  private final List<URL> _entries = new ArrayList<URL>();

  public URLPath()
  {
  }

  public URLPath(URL url)
  {
    add(url);
  }

  public URLPath(URL[] urls)
  {
    add(urls);
  }

  /** Appends url unless it is null or already on the path. */
  public void add(URL url)
  {
    if (url != null && !contains(url))
      _entries.add(url);
  }

  public void add(URL[] urls)
  {
    if (urls != null)
      for (URL url : urls)
        add(url);
  }

  public void add(Collection<URL> urls)
  {
    if (urls != null)
      for (URL url : urls)
        add(url);
  }

  public void add(URLPath path)
  {
    if (path != null)
      add(path.getEntries());
  }

  public boolean contains(URL url)
  {
    return url != null && indexOf(url) >= 0;
  }

  public void remove(URL url)
  {
    int i = url == null ? -1 : indexOf(url);
    if (i >= 0)
      _entries.remove(i);
  }

  public void remove(URL[] urls)
  {
    if (urls != null)
      for (URL url : urls)
        remove(url);
  }

  private int indexOf(URL url)
  {
    String spec = url.toExternalForm();
    for (int i = 0; i < _entries.size(); i++)
      if (_entries.get(i).toExternalForm().equals(spec))
        return i;
    return -1;
  }

  public URL[] getEntries()
  {
    return _entries.toArray(new URL[0]);
  }

  /** A copy of the entries, in order. */
  public List<URL> asList()
  {
    return new ArrayList<URL>(_entries);
  }

  /** Makes target (a new path when null) hold this path's entries and returns it. */
  public Object copyTo(Object target)
  {
    URLPath copy = target instanceof URLPath ? (URLPath)target : new URLPath();
    if (copy != this)
    {
      copy._entries.clear();
      copy._entries.addAll(_entries);
    }
    return copy;
  }

  /** The entries' external forms joined with the path separator. */
  public String toString()
  {
    StringBuilder b = new StringBuilder();
    for (URL url : _entries)
      b.append(b.length() == 0 ? "" : File.pathSeparator).append(url.toExternalForm());
    return b.toString();
  }
}
