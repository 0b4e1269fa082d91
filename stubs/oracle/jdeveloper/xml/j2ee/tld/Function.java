/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.tld.Function: a bound function element of
   a TLD (JSP 2.0 and later). */
package oracle.jdeveloper.xml.j2ee.tld;

import oracle.jdeveloper.xml.j2ee.DescriptionGroup;

import org.w3c.dom.Element;

public class Function extends DescriptionGroup
{
  private static final String[] ORDER =
  { "description", "display-name", "icon", "name", "function-class", "function-signature", "example",
    "function-extension" };

  Function(Element element)
  {
    super(element);
  }

  protected String[] childOrder()
  {
    return ORDER;
  }

  public String getName()
  {
    return getText("name");
  }

  public void setName(String name)
  {
    setText("name", name);
  }

  public String getFunctionClass()
  {
    return getText("function-class");
  }

  public void setFunctionClass(String functionClass)
  {
    setText("function-class", functionClass);
  }

  public String getFunctionSignature()
  {
    return getText("function-signature");
  }

  public void setFunctionSignature(String functionSignature)
  {
    setText("function-signature", functionSignature);
  }

  public String getExample()
  {
    return getText("example");
  }

  public void setExample(String example)
  {
    setText("example", example);
  }
}
