/* Stand-in for the host IDE's oracle.javatools.data.PropertyStorage: an object whose settings are
   kept in one HashStructure. */
package oracle.javatools.data;

public interface PropertyStorage
{
  HashStructure getProperties();
}
