/* Stand-in for the host IDE's oracle.ide.net.URLTextField: a text field showing a URL. The host's
   field can browse with a chooser; the page passes none, and this stand-in offers no browsing. */
package oracle.ide.net;

import javax.swing.JTextField;

public class URLTextField extends JTextField
{
  public URLTextField(URLChooser chooser, boolean browse)
  {
  }
}
