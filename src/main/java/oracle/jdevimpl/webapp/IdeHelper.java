package oracle.jdevimpl.webapp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.bali.xml.model.XmlContext;
import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFileSystem;

/**
 * Access to IDE nodes for the web application code.
 */
public final class IdeHelper
{
  private IdeHelper()
  {
  }

  /**
   * Opens the current content at url: the content of its node when the IDE has one (which may
   * hold unsaved edits), else the file.
   */
  public static InputStream openNodeURL(URL url) throws IOException
  {
    Node node = NodeFactory.find(url);
    return node != null ? node.getInputStream() : URLFileSystem.openInputStream(url);
  }

  /**
   * The XML context of the node in the given IDE context.
   */
  public static XmlContext getXmlContext(XMLSourceNode node, Context context)
  {
    return node.getXmlContext(context);
  }
}
