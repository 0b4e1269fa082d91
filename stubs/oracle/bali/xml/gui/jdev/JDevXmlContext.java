/* Stand-in for the host IDE's oracle.bali.xml.gui.jdev.JDevXmlContext: the context of an XML
   document the IDE has open as a node. */
package oracle.bali.xml.gui.jdev;

import java.io.IOException;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.bali.xml.model.XmlContext;
import oracle.ide.net.URLFileSystem;

public class JDevXmlContext extends XmlContext
{
  private final XMLSourceNode _node;

  /** Reads the file of node; throws IOException when it cannot be read or parsed. */
  public JDevXmlContext(XMLSourceNode node) throws IOException
  {
    super(parse(URLFileSystem.openInputStream(node.getURL()), node.getURL().toExternalForm()));
    _node = node;
  }

  /** The node whose document this is. */
  public XMLSourceNode getIdeDocument()
  {
    return _node;
  }
}
