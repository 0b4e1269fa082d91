/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.tld.DeferredValue: the bound deferred-value
   element of an attribute (JSP 2.1). */
package oracle.jdeveloper.xml.j2ee.tld;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class DeferredValue extends BoundElement
{
  DeferredValue(Element element)
  {
    super(element);
  }

  public String getType()
  {
    return getText("type");
  }

  public void setType(String type)
  {
    setText("type", type);
  }
}
