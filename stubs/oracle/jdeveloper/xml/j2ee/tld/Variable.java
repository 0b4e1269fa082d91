/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.tld.Variable: a bound variable element of
   a tag. */
package oracle.jdeveloper.xml.j2ee.tld;

import oracle.jdeveloper.xml.j2ee.Describable13;

import org.w3c.dom.Element;

public class Variable extends Describable13
{
  private static final String[] SCHEMA_ORDER =
  { "description", "name-given", "name-from-attribute", "variable-class", "declare", "scope" };
  private static final String[] DTD_ORDER =
  { "name-given", "name-from-attribute", "variable-class", "declare", "scope", "description" };

  Variable(Element element)
  {
    super(element);
  }

  protected String[] childOrder()
  {
    return orderFor(SCHEMA_ORDER, DTD_ORDER);
  }

  public String getNameGiven()
  {
    return getText("name-given");
  }

  public void setNameGiven(String nameGiven)
  {
    setText("name-given", nameGiven);
  }

  public String getNameFromAttribute()
  {
    return getText("name-from-attribute");
  }

  public void setNameFromAttribute(String nameFromAttribute)
  {
    setText("name-from-attribute", nameFromAttribute);
  }

  public String getVariableClass()
  {
    return getText("variable-class");
  }

  public void setVariableClass(String variableClass)
  {
    setText("variable-class", variableClass);
  }

  public String getDeclare()
  {
    return getText("declare");
  }

  public void setDeclare(String declare)
  {
    setText("declare", declare);
  }

  public String getScope()
  {
    return getText("scope");
  }

  public void setScope(String scope)
  {
    setText("scope", scope);
  }
}
