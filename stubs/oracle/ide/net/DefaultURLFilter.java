/* Stand-in for the host IDE's oracle.ide.net.DefaultURLFilter: accepts URLs whose name ends with
   one of the given suffixes (".tld"), ignoring case. */
package oracle.ide.net;

import java.net.URL;

public class DefaultURLFilter implements URLFilter
{
  private final String _description;
  private final String[] _suffixes;

  public DefaultURLFilter(String description, String[] suffixes)
  {
    _description = description;
    _suffixes = suffixes == null ? new String[0] : suffixes.clone();
  }

  public boolean accept(URL url)
  {
    if (url == null)
      return false;
    String name = URLFileSystem.getFileName(url).toLowerCase();
    for (String suffix : _suffixes)
      if (name.endsWith(suffix.toLowerCase()))
        return true;
    return false;
  }

  public String getDescription()
  {
    return _description;
  }
}
