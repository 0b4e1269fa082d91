/* Stand-in for the host IDE's oracle.ide.model.Node: a document the IDE knows by its URL. */
package oracle.ide.model;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import oracle.ide.net.URLFileSystem;

public class Node
{
  private URL _url;

  public Node(URL url)
  {
    _url = url;
  }

  public URL getURL()
  {
    return _url;
  }

  /** The node's current content; here the content of its URL. */
  public InputStream getInputStream() throws IOException
  {
    if (_url == null)
      throw new IOException("Node has no URL");
    return URLFileSystem.openInputStream(_url);
  }

  public String toString()
  {
    return String.valueOf(_url);
  }
}
