/* Stand-in for the host IDE's oracle.javatools.data.HashStructure: a tree of settings. Values are
   strings, booleans, nested HashStructure and ListStructure, kept in insertion order. A key may be
   a path such as "baseLibrary/name": the parts before the last '/' name nested hash structures
   (created by the put methods). Storing null removes the key. */
package oracle.javatools.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class HashStructure
{
  private final Map<String, Object> _map = new LinkedHashMap<String, Object>();

  private HashStructure()
  {
  }

  public static HashStructure newInstance()
  {
    return new HashStructure();
  }

  // ----- paths -----

  private static String leaf(String path)
  {
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /** The hash holding the last part of path; null when absent and create is false. */
  private HashStructure owner(String path, boolean create)
  {
    HashStructure hash = this;
    int start = 0;
    for (int slash = path.indexOf('/'); slash >= 0; slash = path.indexOf('/', start))
    {
      String part = path.substring(start, slash);
      Object child = hash._map.get(part);
      if (!(child instanceof HashStructure))
      {
        if (!create)
          return null;
        child = new HashStructure();
        hash._map.put(part, child);
      }
      hash = (HashStructure)child;
      start = slash + 1;
    }
    return hash;
  }

  synchronized Object get(String path)
  {
    HashStructure hash = owner(path, false);
    return hash == null ? null : hash._map.get(leaf(path));
  }

  synchronized void put(String path, Object value)
  {
    if (value == null)
      remove(path);
    else
      owner(path, true)._map.put(leaf(path), value);
  }

  // ----- simple values -----

  /** The string under key, or defaultValue when the key holds no string or boolean. */
  public String getString(String key, String defaultValue)
  {
    Object value = get(key);
    return (value instanceof String || value instanceof Boolean) ? value.toString() : defaultValue;
  }

  public void putString(String key, String value)
  {
    put(key, value);
  }

  /** With removeIfEmpty, an empty string removes the key as null does. */
  public void putString(String key, String value, boolean removeIfEmpty)
  {
    put(key, removeIfEmpty && value != null && value.isEmpty() ? null : value);
  }

  /** The boolean under key (also read from a "true"/"false" string), else defaultValue. */
  public boolean getBoolean(String key, boolean defaultValue)
  {
    Object value = get(key);
    if (value instanceof Boolean)
      return (Boolean)value;
    if (value instanceof String)
      return Boolean.parseBoolean((String)value);
    return defaultValue;
  }

  public void putBoolean(String key, boolean value)
  {
    put(key, Boolean.valueOf(value));
  }

  // ----- nested structures -----

  public HashStructure getHashStructure(String key)
  {
    Object value = get(key);
    return value instanceof HashStructure ? (HashStructure)value : null;
  }

  /** The hash under key; a new empty one is stored there first when key holds no hash. */
  public synchronized HashStructure getOrCreateHashStructure(String key)
  {
    HashStructure hash = getHashStructure(key);
    if (hash == null)
    {
      hash = new HashStructure();
      put(key, hash);
    }
    return hash;
  }

  public ListStructure getListStructure(String key)
  {
    Object value = get(key);
    return value instanceof ListStructure ? (ListStructure)value : null;
  }

  /** The list under key; a new empty one is stored there first when key holds no list. */
  public synchronized ListStructure getOrCreateListStructure(String key)
  {
    ListStructure list = getListStructure(key);
    if (list == null)
    {
      list = ListStructure.newInstance();
      put(key, list);
    }
    return list;
  }

  public void putListStructure(String key, ListStructure list)
  {
    put(key, list);
  }

  // ----- keys -----

  public boolean containsKey(String key)
  {
    synchronized (this)
    {
      HashStructure hash = owner(key, false);
      return hash != null && hash._map.containsKey(leaf(key));
    }
  }

  /** Removes key (a path removes only its last part) and returns what it held. */
  public synchronized Object remove(String key)
  {
    HashStructure hash = owner(key, false);
    return hash == null ? null : hash._map.remove(leaf(key));
  }

  /** The keys of this level, in insertion order. */
  public synchronized Set<String> keySet()
  {
    return Collections.unmodifiableSet(_map.keySet());
  }

  public synchronized int size()
  {
    return _map.size();
  }

  public synchronized void clear()
  {
    _map.clear();
  }

  // ----- copies and batches -----

  /**
   * Makes target hold a deep copy of this hash (its own entries are dropped first) and returns it;
   * a null target gives a new hash.
   */
  public HashStructure copyTo(HashStructure target)
  {
    if (target == null)
      target = new HashStructure();
    if (target == this)
      return target;
    synchronized (this)
    {
      synchronized (target)
      {
        target._map.clear();
        for (Map.Entry<String, Object> entry : _map.entrySet())
          target._map.put(entry.getKey(), copyValue(entry.getValue()));
      }
    }
    return target;
  }

  static Object copyValue(Object value)
  {
    if (value instanceof HashStructure)
      return ((HashStructure)value).copyTo(null);
    if (value instanceof ListStructure)
      return ((ListStructure)value).deepCopy();
    return value;
  }

  /** Runs the changes as one unit: no other thread changes this hash meanwhile. */
  public synchronized void applyBatchChanges(Runnable changes)
  {
    changes.run();
  }

  public synchronized String toString()
  {
    return _map.toString();
  }
}
