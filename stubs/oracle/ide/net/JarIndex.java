/* Stand-in for the host IDE's oracle.ide.net.JarIndex: the entry names of one archive, read once and
   cached until the archive changes, its index is released or the cache is flushed. */
package oracle.ide.net;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class JarIndex
{
  private static final Map<String, JarIndex> CACHE = new HashMap<String, JarIndex>();

  private final String[] _entries;
  private final long _lastModified;
  private final long _length;

  private JarIndex(File file) throws IOException
  {
    _lastModified = file.lastModified();
    _length = file.length();
    List<String> names = new ArrayList<String>();
    try (ZipFile zip = new ZipFile(file))
    {
      for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); )
        names.add(e.nextElement().getName());
    }
    _entries = names.toArray(new String[0]);
  }

  static synchronized JarIndex get(File file) throws IOException
  {
    String key = file.getAbsolutePath();
    JarIndex index = CACHE.get(key);
    if (index == null || index._lastModified != file.lastModified() || index._length != file.length())
    {
      index = new JarIndex(file);
      CACHE.put(key, index);
    }
    return index;
  }

  static synchronized void release(File file)
  {
    CACHE.remove(file.getAbsolutePath());
  }

  public static synchronized void flushCache()
  {
    CACHE.clear();
  }

  /** The entry names in archive order ("META-INF/", "META-INF/a.tld", ...). */
  public String[] getEntries()
  {
    return _entries.clone();
  }
}
