/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.tld.InitParam: a bound init-param element
   of a validator. */
package oracle.jdeveloper.xml.j2ee.tld;

import oracle.jdeveloper.xml.j2ee.Describable13;

import org.w3c.dom.Element;

public class InitParam extends Describable13
{
  private static final String[] SCHEMA_ORDER = { "description", "param-name", "param-value" };
  private static final String[] DTD_ORDER = { "param-name", "param-value", "description" };

  InitParam(Element element)
  {
    super(element);
  }

  protected String[] childOrder()
  {
    return orderFor(SCHEMA_ORDER, DTD_ORDER);
  }

  public String getParamName()
  {
    return getText("param-name");
  }

  public void setParamName(String paramName)
  {
    setText("param-name", paramName);
  }

  public String getParamValue()
  {
    return getText("param-value");
  }

  public void setParamValue(String paramValue)
  {
    setText("param-value", paramValue);
  }
}
