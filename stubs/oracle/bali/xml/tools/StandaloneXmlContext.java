/* Stand-in for the host IDE's oracle.bali.xml.tools.StandaloneXmlContext: the context of an XML file
   read outside the IDE's documents; save writes its model back. */
package oracle.bali.xml.tools;

import java.io.IOException;
import java.net.URL;

import oracle.bali.xml.model.XmlContext;
import oracle.ide.net.URLFileSystem;

public class StandaloneXmlContext extends XmlContext
{
  private final URL _url;

  /** Reads the file at url; throws IOException when it cannot be read or parsed. */
  public StandaloneXmlContext(URL url) throws IOException
  {
    super(parse(URLFileSystem.openInputStream(url), url.toExternalForm()));
    _url = url;
  }

  public URL getURL()
  {
    return _url;
  }
}
