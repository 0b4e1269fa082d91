/* Stand-in for the host IDE's oracle.javatools.dialogs.MessageDialog: error and yes/no dialogs through
   JOptionPane. Without a display (java.awt.headless) nothing is shown and a confirm is declined. */
package oracle.javatools.dialogs;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public final class MessageDialog
{
  private MessageDialog()
  {
  }

  public static void error(Component parent, String message, String title, String helpTopic)
  {
    if (!GraphicsEnvironment.isHeadless())
      JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
  }

  /** True when the user answered Yes. */
  public static boolean confirm(Component parent, String message, String title, String helpTopic)
  {
    return !GraphicsEnvironment.isHeadless() &&
        JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
                                      JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
  }
}
