/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.tld.DeferredMethod: the bound
   deferred-method element of an attribute (JSP 2.1). */
package oracle.jdeveloper.xml.j2ee.tld;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class DeferredMethod extends BoundElement
{
  DeferredMethod(Element element)
  {
    super(element);
  }

  public String getMethodSignature()
  {
    return getText("method-signature");
  }

  public void setMethodSignature(String methodSignature)
  {
    setText("method-signature", methodSignature);
  }
}
