/* Stand-in for the host IDE's oracle.bali.xml.dom.whitespace.WhitespaceHandler: how a model treats
   the whitespace of the document it loads. */
package oracle.bali.xml.dom.whitespace;

import org.w3c.dom.Node;

public interface WhitespaceHandler
{
  /** Adjusts the whitespace text in node and its descendants. */
  void handleWhitespace(Node node);
}
