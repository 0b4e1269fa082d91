/* Stand-in for the host IDE's oracle.ide.migration.XMLMigrator: migrates one XML settings file from
   an older IDE's system folder (sourceDir) to the current one (destDir). */
package oracle.ide.migration;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.marshal.xml.Object2Dom;
import oracle.ide.net.URLFactory;
import oracle.ide.xml.XMLUtil;

public abstract class XMLMigrator
{
  private Object2Dom _objectStore;
  private final MigrationLogger _logger = new MigrationLogger();

  protected XMLMigrator(int[] categories)
  {
  }

  protected abstract String getFileName();

  protected abstract String getNamespaceURI();

  protected abstract String getRootTag();

  protected void prepareToMigrate()
  {
  }

  protected abstract Object readObject(File sourceDir, File destDir) throws Exception;

  /** The object to write to destDir, or null to write nothing. */
  protected abstract Object adjustObject(File sourceDir, File destDir, Object obj) throws Exception;

  protected File getSourceFile(File sourceDir, File destDir)
  {
    return new File(sourceDir, getFileName());
  }

  /** The bean marshaller for this file, in getNamespaceURI(). */
  protected synchronized Object2Dom getObjectStore()
  {
    if (_objectStore == null)
    {
      _objectStore = Object2Dom.newInstance();
      _objectStore.setNamespaceURI(getNamespaceURI());
    }
    return _objectStore;
  }

  protected MigrationLogger getLogger()
  {
    return _logger;
  }

  /**
   * Reads the source file (nothing happens when it is absent), lets the subclass adjust the object
   * and writes a non-null result to destDir under getRootTag(). Failures are logged.
   */
  public void migrate(File sourceDir, File destDir)
  {
    try
    {
      prepareToMigrate();
      if (!getSourceFile(sourceDir, destDir).isFile())
        return;
      Object obj = readObject(sourceDir, destDir);
      Object result = adjustObject(sourceDir, destDir, obj);
      if (result != null)
        XMLUtil.writeXML(getObjectStore().toDocument(result, getRootTag(), result.getClass()),
                         URLFactory.newFileURL(new File(destDir, getFileName())));
    }
    catch (Exception e)
    {
      _logger.logOtherException(e);
    }
  }

  public static class MigrationLogger
  {
    private static final Logger LOGGER = Logger.getLogger(XMLMigrator.class.getName());

    public void logOtherException(Throwable t)
    {
      LOGGER.log(Level.WARNING, "Migration failed: " + t, t);
    }
  }
}
