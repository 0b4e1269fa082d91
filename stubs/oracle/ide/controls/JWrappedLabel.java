/* Stand-in for the host IDE's oracle.ide.controls.JWrappedLabel: a label whose text wraps at word
   boundaries. */
package oracle.ide.controls;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class JWrappedLabel extends JTextArea
{
  public JWrappedLabel(String text)
  {
    super(text);
    setEditable(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(false);
    setFocusable(false);
    setBorder(null);
    setFont(UIManager.getFont("Label.font"));
  }
}
