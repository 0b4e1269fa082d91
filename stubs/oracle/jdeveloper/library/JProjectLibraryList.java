/* Stand-in for the host IDE's oracle.jdeveloper.library.JProjectLibraryList: the Java libraries
   defined inside one project; their data is kept in the project's settings. */
package oracle.jdeveloper.library;

import oracle.javatools.data.ListStructure;

public class JProjectLibraryList extends HashLibraryList
{
  /** A list over data, a list of library entries in the project's settings. */
  public JProjectLibraryList(ListStructure data)
  {
    super(data);
  }
}
