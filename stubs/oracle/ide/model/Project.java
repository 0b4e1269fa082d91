/* Stand-in for the host IDE's oracle.ide.model.Project: a project file (e.g. <folder>/app.jpr)
   whose folder is its URL's parent and whose settings are one HashStructure, kept in memory. */
package oracle.ide.model;

import java.net.URL;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class Project extends Node implements PropertyStorage
{
  private final HashStructure _properties = HashStructure.newInstance();

  public Project(URL url)
  {
    super(url);
  }

  public HashStructure getProperties()
  {
    return _properties;
  }
}
