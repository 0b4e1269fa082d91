/* Stand-in for the host IDE's oracle.jdevimpl.wizard.tree.NavigatorTreeNode: a tree node with its
   own icon. */
package oracle.jdevimpl.wizard.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class NavigatorTreeNode extends DefaultMutableTreeNode
{
  private final Icon _icon;

  public NavigatorTreeNode(Object userObject, boolean allowsChildren, Icon icon)
  {
    super(userObject, allowsChildren);
    _icon = icon;
  }

  public Icon getIcon()
  {
    return _icon;
  }
}
