/* Stand-in for the host IDE's oracle.xml.parser.v2.XMLDocument: here a holder of a JDK DOM
   document. */
package oracle.xml.parser.v2;

import org.w3c.dom.Document;

public class XMLDocument
{
  private final Document _document;

  public XMLDocument(Document document)
  {
    _document = document;
  }

  /** The DOM document. */
  public Document getDocument()
  {
    return _document;
  }
}
