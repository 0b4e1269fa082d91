/* Stand-in for the host IDE's oracle.ide.ExtensionRegistry: each extension's system folder is
   <ide.system.dir>/<extension id>/ (system property ide.system.dir, else <IDE home>/system). */
package oracle.ide;

import java.io.File;
import java.net.URL;

import oracle.ide.net.URLFactory;

public final class ExtensionRegistry
{
  private static final ExtensionRegistry REGISTRY = new ExtensionRegistry();

  private ExtensionRegistry()
  {
  }

  public static ExtensionRegistry getExtensionRegistry()
  {
    return REGISTRY;
  }

  /** The folder URL (ending in '/') where the extension keeps its settings; not created here. */
  public URL getSystemDirectory(String extensionId)
  {
    String systemDir = System.getProperty("ide.system.dir");
    if (systemDir == null)
      systemDir = new File(Ide.getOracleHomeDirectory(), "system").getPath();
    return URLFactory.newDirURL(new File(systemDir, extensionId).getPath());
  }
}
