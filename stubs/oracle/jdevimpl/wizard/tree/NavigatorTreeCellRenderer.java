/* Stand-in for the host IDE's oracle.jdevimpl.wizard.tree.NavigatorTreeCellRenderer: draws through
   another renderer and puts a NavigatorTreeNode's own icon on the label. */
package oracle.jdevimpl.wizard.tree;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class NavigatorTreeCellRenderer implements TreeCellRenderer
{
  private final TreeCellRenderer _delegate;

  public NavigatorTreeCellRenderer(TreeCellRenderer delegate)
  {
    _delegate = delegate;
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                boolean expanded, boolean leaf, int row,
                                                boolean hasFocus)
  {
    Component c = _delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf,
                                                         row, hasFocus);
    if (value instanceof NavigatorTreeNode && c instanceof JLabel)
    {
      Icon icon = ((NavigatorTreeNode)value).getIcon();
      if (icon != null)
        ((JLabel)c).setIcon(icon);
    }
    return c;
  }
}
