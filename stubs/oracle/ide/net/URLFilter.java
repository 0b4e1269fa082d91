/* Stand-in for the host IDE's oracle.ide.net.URLFilter: decides which URLs a chooser offers. */
package oracle.ide.net;

import java.net.URL;

public interface URLFilter
{
  boolean accept(URL url);

  String getDescription();
}
