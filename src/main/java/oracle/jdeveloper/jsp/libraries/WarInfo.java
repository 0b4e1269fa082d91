/*
 * Immutable record of a WAR archive: its URL, manifest, last-modified time and whether JDeveloper
 * created it. Its values are fixed at construction and read back through getters.
 */
package oracle.jdeveloper.jsp.libraries;

import java.net.URL;
import java.util.jar.Manifest;

public class WarInfo
{
  private final URL location;
  private final Manifest manifest;
  private final long lastModified;
  private final boolean createdByJDev;

  /**
   * Fields are final and set only here. The getters return the same references passed in, with no
   * copying of the Manifest.
   */
  public WarInfo(URL location, Manifest manifest, 
                 long lastModified, boolean createdByJDev)
  {
    this.location = location;
    this.manifest = manifest;
    this.lastModified = lastModified;
    this.createdByJDev = createdByJDev;
  }

  public URL getLocation()
  {
    return location;
  }

  public Manifest getManifest()
  {
    return manifest;
  }

  public long getLastModified()
  {
    return lastModified;
  }

  public boolean isCreatedByJDev()
  {
    return createdByJDev;
  }
}
