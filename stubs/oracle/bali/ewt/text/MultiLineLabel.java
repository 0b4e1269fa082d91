/* Stand-in for the host IDE's oracle.bali.ewt.text.MultiLineLabel: read-only text that wraps at word
   boundaries and looks like a label. */
package oracle.bali.ewt.text;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MultiLineLabel extends JTextArea
{
  public MultiLineLabel(String text)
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
