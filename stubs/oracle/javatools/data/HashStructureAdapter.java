/* Stand-in for the host IDE's oracle.javatools.data.HashStructureAdapter: base of typed views over
   one HashStructure. */
package oracle.javatools.data;

public abstract class HashStructureAdapter
{
  protected final HashStructure _hash;

  protected HashStructureAdapter(HashStructure hash)
  {
    if (hash == null)
      throw new IllegalArgumentException("hash is null");
    _hash = hash;
  }

  public HashStructure getHashStructure()
  {
    return _hash;
  }

  /** The hash stored under key in the storage's properties, created there when absent. */
  protected static HashStructure findOrCreate(PropertyStorage storage, String key)
  {
    return storage.getProperties().getOrCreateHashStructure(key);
  }
}
