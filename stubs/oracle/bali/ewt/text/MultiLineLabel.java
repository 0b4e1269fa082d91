/* Stand-in for the host IDE's oracle.bali.ewt.text.MultiLineLabel: read-only text that wraps at word
   boundaries and looks like a label, as the stand-in JWrappedLabel does. */
package oracle.bali.ewt.text;

import oracle.ide.controls.JWrappedLabel;

public class MultiLineLabel extends JWrappedLabel
{
  public MultiLineLabel(String text)
  {
    super(text);
  }
}
