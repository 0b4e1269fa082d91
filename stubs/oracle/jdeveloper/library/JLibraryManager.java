/* Stand-in for the host IDE's oracle.jdeveloper.library.JLibraryManager: the IDE-wide Java
   libraries, in the user's list and the list extensions fill. The user's list is read from
   <ide.system.dir>/oracle.jdeveloper.library/user-libraries.xml on first use and written there
   when the IDE exits; the extensions' list lasts for the session. */
package oracle.jdeveloper.library;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import oracle.ide.ExtensionRegistry;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.log.LogManager;
import oracle.ide.net.URLFactory;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureXml;

public final class JLibraryManager
{
  private static final String USER_LIBRARIES_KEY = "userLibraries";
  private static MutableLibraryList _userLibraries;
  private static final AddinLibraryList ADDIN_LIBRARIES = new AddinLibraryList();

  private JLibraryManager()
  {
  }

  public static synchronized MutableLibraryList getUserLibraries()
  {
    if (_userLibraries == null)
    {
      final URL url = URLFactory.newURL(ExtensionRegistry.getExtensionRegistry()
        .getSystemDirectory("oracle.jdeveloper.library"), "user-libraries.xml");
      final HashStructure settings;
      try
      {
        settings = HashStructureXml.read(url);
      }
      catch (IOException e)
      {
        throw new UncheckedIOException(e);
      }
      _userLibraries = new HashLibraryList(settings.getOrCreateListStructure(USER_LIBRARIES_KEY));
      ExitCommand.addShutdownHook(new ShutdownHook()
      {
        public boolean canShutdown()
        {
          return true;
        }

        public void shutdown()
        {
          try
          {
            HashStructureXml.write(settings, url);
          }
          catch (IOException e)
          {
            LogManager.getIdeLogWindow().getPage().log(e.getMessage());
          }
        }
      });
    }
    return _userLibraries;
  }

  public static AddinLibraryList getAddinLibraries()
  {
    return ADDIN_LIBRARIES;
  }

  /** The user's list, then the extensions' list. */
  public static LibraryList[] getAllLibraryLists()
  {
    return new LibraryList[] { getUserLibraries(), ADDIN_LIBRARIES };
  }

  /** The first library with this ID in getAllLibraryLists(), else null. */
  public static JLibrary findLibrary(Object id)
  {
    for (LibraryList list : getAllLibraryLists())
    {
      JLibrary library = list.findLibrary(id);
      if (library != null)
        return library;
    }
    return null;
  }

  /** Adds a new library named name to list; null when list already has a library of that name. */
  public static JLibrary createLibrary(String name, MutableLibraryList list)
  {
    return list.findLibrary(name) != null ? null : list.addLibrary(name);
  }
}
