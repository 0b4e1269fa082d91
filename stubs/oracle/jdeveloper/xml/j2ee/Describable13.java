/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.Describable13: a bound descriptor element
   that carries description elements. It knows both forms of a TLD: with a namespace (the JSP 2.x
   schemas) the description group comes first among the children; without one (the 1.1 and 1.2
   DTDs) it follows the element's own children, and a JSP 1.1 document names some elements
   differently (info, tlibversion, tagclass, ...), which are read as their later names. */
package oracle.jdeveloper.xml.j2ee;

import java.util.Map;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class Describable13 extends BoundElement
{
  /** JSP 1.1 names, by later name. */
  private static final Map<String, String> JSP11_NAMES =
    Map.of("description", "info", "tlib-version", "tlibversion", "jsp-version", "jspversion",
           "short-name", "shortname", "tag-class", "tagclass", "tei-class", "teiclass",
           "body-content", "bodycontent");

  protected Describable13(Element element)
  {
    super(element);
  }

  public String getDescription()
  {
    return getText("description");
  }

  public void setDescription(String description)
  {
    setText("description", description);
  }

  public ElementList getDescriptions()
  {
    return getList("description", Description.class, Description::new);
  }

  public Description createDescription()
  {
    return new Description(createChild("description"));
  }

  /** schemaOrder in a document with a namespace, else dtdOrder. */
  protected String[] orderFor(String[] schemaOrder, String[] dtdOrder)
  {
    return getElement().getNamespaceURI() != null ? schemaOrder : dtdOrder;
  }

  protected String[] namesOf(String name)
  {
    String jsp11Name = JSP11_NAMES.get(name);
    return jsp11Name == null ? super.namesOf(name) : new String[] { name, jsp11Name };
  }

  protected String nameForNew(String name)
  {
    return JSP11_NAMES.containsKey(name) && isJsp11() ? JSP11_NAMES.get(name) : name;
  }

  /** A document with the JSP 1.1 doctype, or without doctype but with 1.1 names at its root. */
  private boolean isJsp11()
  {
    Document document = getElement().getOwnerDocument();
    DocumentType doctype = document.getDoctype();
    if (doctype != null)
      return String.valueOf(doctype.getPublicId()).contains("1.1") ||
        String.valueOf(doctype.getSystemId()).contains("1_1");
    Element root = document.getDocumentElement();
    for (Node n = root == null ? null : root.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && n.getNamespaceURI() == null && JSP11_NAMES.containsValue(n.getLocalName()))
        return true;
    }
    return false;
  }
}
