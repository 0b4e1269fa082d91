/* Stand-in for the host IDE's oracle.bali.ewt.dialog.JEWTDialog: a modal dialog around one content
   component with OK and Cancel buttons. The Swing dialog is built when it runs; without a display
   (java.awt.headless) running it counts as cancelled. */
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class JEWTDialog
{
  private final Component _owner;
  private final String _title;
  /** Bit 1: OK button, bit 2: Cancel button (bit 4, help, shows no button here). */
  private final int _buttons;
  private Component _content;
  private boolean _cancelled = true;

  public JEWTDialog(Component owner, String title, int buttons)
  {
    _owner = owner;
    _title = title;
    _buttons = buttons;
  }

  /** A dialog with OK and Cancel around the given content. */
  public JEWTDialog(Component owner, String title, Component content)
  {
    this(owner, title, 3);
    _content = content;
  }

  public void setContent(Component content)
  {
    _content = content;
  }

  public Component getContent()
  {
    return _content;
  }

  /** True unless the last run ended with OK. */
  public boolean isCancelled()
  {
    return _cancelled;
  }

  /** Asked when OK is pressed; false keeps the dialog open. */
  protected boolean canClose()
  {
    return true;
  }

  /** Shows the dialog modally; true when the user pressed OK. */
  public boolean runDialog()
  {
    _cancelled = true;
    if (GraphicsEnvironment.isHeadless())
      return false;
    Window window = _owner instanceof Window ? (Window)_owner
        : _owner == null ? null : SwingUtilities.getWindowAncestor(_owner);
    JDialog dialog = new JDialog(window, _title, Dialog.ModalityType.APPLICATION_MODAL);
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    if ((_buttons & 1) != 0)
    {
      JButton ok = new JButton("OK");
      ok.addActionListener(e -> {
        if (canClose())
        {
          _cancelled = false;
          dialog.dispose();
        }
      });
      buttons.add(ok);
      dialog.getRootPane().setDefaultButton(ok);
    }
    if ((_buttons & 2) != 0)
    {
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(e -> dialog.dispose());
      buttons.add(cancel);
    }
    dialog.getRootPane().registerKeyboardAction(e -> dialog.dispose(),
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    JPanel main = new JPanel(new BorderLayout(0, 10));
    main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    if (_content != null)
      main.add(_content, BorderLayout.CENTER);
    main.add(buttons, BorderLayout.SOUTH);
    dialog.setContentPane(main);
    dialog.pack();
    // content may give no preferred width (e.g. -1), so keep a usable minimum
    dialog.setSize(Math.max(dialog.getWidth(), 450), Math.max(dialog.getHeight(), 200));
    dialog.setLocationRelativeTo(window);
    dialog.setVisible(true);
    return !_cancelled;
  }
}
