/* Stand-in for the host IDE's oracle.xml.parser.v2.DTD: a document type definition that a parser
   uses in place of the one the document names, so the document's external DTD is not fetched. */
package oracle.xml.parser.v2;

public class DTD
{
  public DTD()
  {
  }
}
