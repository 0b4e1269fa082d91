/* Stand-in for the host IDE's oracle.ide.controls.JScrollingLabel: a one-line label whose text can be
   scrolled and selected (a borderless read-only text field). */
package oracle.ide.controls;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class JScrollingLabel extends JTextField
{
  public JScrollingLabel()
  {
    setEditable(false);
    setOpaque(false);
    setBorder(BorderFactory.createEmptyBorder());
  }
}
