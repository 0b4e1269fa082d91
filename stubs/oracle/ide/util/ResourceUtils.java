/* Stand-in for the host IDE's oracle.ide.util.ResourceUtils: sets a label's or button's text from
   a resource string where '&' marks the mnemonic ("&Name:" shows "Name:" with mnemonic N; "&&" is
   a literal '&'). */
package oracle.ide.util;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

public final class ResourceUtils
{
  private ResourceUtils()
  {
  }

  /** The label shows text; its mnemonic moves the focus to component (when not null). */
  public static void resLabel(JLabel label, Component component, String text)
  {
    Mnemonic m = new Mnemonic(text);
    label.setText(m.text);
    if (m.index >= 0)
    {
      label.setDisplayedMnemonic(m.text.charAt(m.index));
      label.setDisplayedMnemonicIndex(m.index);
    }
    if (component != null)
      label.setLabelFor(component);
  }

  public static void resButton(AbstractButton button, String text)
  {
    Mnemonic m = new Mnemonic(text);
    button.setText(m.text);
    if (m.index >= 0)
    {
      button.setMnemonic(m.text.charAt(m.index));
      button.setDisplayedMnemonicIndex(m.index);
    }
  }

  private static final class Mnemonic
  {
    final String text;
    final int index;

    Mnemonic(String s)
    {
      StringBuilder b = new StringBuilder();
      int at = -1;
      for (int i = 0; s != null && i < s.length(); i++)
      {
        char c = s.charAt(i);
        if (c == '&' && i + 1 < s.length())
        {
          c = s.charAt(++i);
          if (c != '&' && at < 0)
            at = b.length();
        }
        b.append(c);
      }
      text = b.toString();
      index = at;
    }
  }
}
