/* Stand-in for the host IDE's oracle.ide.model.Project: a project file (e.g. <folder>/app.jpr)
   whose folder is its URL's parent and whose settings are one HashStructure. The settings are
   read from the project file when it exists, and save writes them there. */
package oracle.ide.model;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureXml;
import oracle.javatools.data.PropertyStorage;

public class Project extends Node implements PropertyStorage
{
  private final HashStructure _properties;

  public Project(URL url)
  {
    super(url);
    try
    {
      _properties = HashStructureXml.read(url);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  public HashStructure getProperties()
  {
    return _properties;
  }

  /** Writes the project's settings to its file. */
  public void save() throws IOException
  {
    HashStructureXml.write(_properties, getURL());
  }
}
