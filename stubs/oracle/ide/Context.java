/* Stand-in for the host IDE's oracle.ide.Context: the workspace and project an action works in
   (either may be null). */
package oracle.ide;

import oracle.ide.model.Node;
import oracle.ide.model.Project;

public class Context
{
  private final Node _workspace;
  private final Project _project;

  public Context()
  {
    this(null, null);
  }

  public Context(Node workspace, Project project)
  {
    _workspace = workspace;
    _project = project;
  }

  public Node getWorkspace()
  {
    return _workspace;
  }

  public Project getProject()
  {
    return _project;
  }
}
