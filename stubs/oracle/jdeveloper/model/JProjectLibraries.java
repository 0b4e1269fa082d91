/* Stand-in for the host IDE's oracle.jdeveloper.model.JProjectLibraries: the Java libraries of a
   project, kept in the project's settings (a HashStructure under this class's name). The list
   "libraryReferences" holds the IDs (strings) of the libraries the project uses, in order; the
   list "libraryDefinitions" holds the libraries defined in the project itself. */
package oracle.jdeveloper.model;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.model.Project;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.library.JProjectLibraryList;

public class JProjectLibraries extends HashStructureAdapter
{
  private static final String KEY_SETTINGS = JProjectLibraries.class.getName();
  private static final String REFERENCES = "libraryReferences";
  private static final String DEFINITIONS = "libraryDefinitions";

  private JProjectLibraries(HashStructure hash)
  {
    super(hash);
  }

  public static JProjectLibraries getInstance(Project project)
  {
    return new JProjectLibraries(findOrCreate(project, KEY_SETTINGS));
  }

  /** The libraries defined in the project. */
  public JProjectLibraryList getProjectLibraryList()
  {
    return new JProjectLibraryList(_hash.getOrCreateListStructure(DEFINITIONS));
  }

  /**
   * The libraries the project uses, in order: each ID is looked up in the project's own list,
   * then in JLibraryManager. IDs that resolve to no library are left out.
   */
  public JLibrary[] getLibraries()
  {
    JProjectLibraryList projectList = getProjectLibraryList();
    List<JLibrary> libraries = new ArrayList<JLibrary>();
    for (String id : getLibraryReferences())
    {
      JLibrary library = projectList.findLibrary(id);
      if (library == null)
        library = JLibraryManager.findLibrary(id);
      if (library != null)
        libraries.add(library);
    }
    return libraries.toArray(new JLibrary[libraries.size()]);
  }

  /** Adds the ID (by its string form) to the libraries the project uses, unless it is there. */
  void addLibraryReference(Object id)
  {
    ListStructure references = _hash.getOrCreateListStructure(REFERENCES);
    synchronized (references.iteratorLock())
    {
      String reference = id.toString();
      if (!references.contains(reference))
        references.add(reference);
    }
  }

  private List<String> getLibraryReferences()
  {
    List<String> ids = new ArrayList<String>();
    ListStructure references = _hash.getListStructure(REFERENCES);
    if (references != null)
    {
      synchronized (references.iteratorLock())
      {
        for (Object reference : references)
          ids.add(reference.toString());
      }
    }
    return ids;
  }
}
