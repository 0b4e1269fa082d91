/* Stand-in for the host IDE's oracle.ide.Context: the workspace and project an action works in.
   Nothing the plug-in calls reads them back, so the stand-in keeps neither. */
package oracle.ide;

import oracle.ide.model.Node;
import oracle.ide.model.Project;

public class Context
{
  public Context()
  {
  }

  public Context(Node workspace, Project project)
  {
  }
}
