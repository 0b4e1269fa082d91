/* Stand-in for the host IDE's oracle.bali.xml.dom.whitespace.SimpleCollapseWhitespaceHandler:
   drops the whitespace-only text between elements (the indentation), keeping all other text. */
package oracle.bali.xml.dom.whitespace;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class SimpleCollapseWhitespaceHandler implements WhitespaceHandler
{
  private static final SimpleCollapseWhitespaceHandler INSTANCE = new SimpleCollapseWhitespaceHandler();

  private SimpleCollapseWhitespaceHandler()
  {
  }

  public static SimpleCollapseWhitespaceHandler getSimpleCollapseWhitespaceHandler()
  {
    return INSTANCE;
  }

  public void handleWhitespace(Node node)
  {
    boolean hasElements = false;
    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
      hasElements |= n instanceof Element;
    for (Node n = node.getFirstChild(); n != null; )
    {
      Node next = n.getNextSibling();
      if (n.getNodeType() == Node.TEXT_NODE)
      {
        if (hasElements && n.getNodeValue().trim().isEmpty())
          node.removeChild(n);
      }
      else
      {
        handleWhitespace(n);
      }
      n = next;
    }
  }
}
