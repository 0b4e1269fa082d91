/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.tld.Validator: the bound validator element
   of a TLD. */
package oracle.jdeveloper.xml.j2ee.tld;

import oracle.javatools.xml.bind.ElementList;
import oracle.jdeveloper.xml.j2ee.Describable13;

import org.w3c.dom.Element;

public class Validator extends Describable13
{
  private static final String[] SCHEMA_ORDER = { "description", "validator-class", "init-param" };
  private static final String[] DTD_ORDER = { "validator-class", "init-param", "description" };

  Validator(Element element)
  {
    super(element);
  }

  protected String[] childOrder()
  {
    return orderFor(SCHEMA_ORDER, DTD_ORDER);
  }

  public String getValidatorClass()
  {
    return getText("validator-class");
  }

  public void setValidatorClass(String validatorClass)
  {
    setText("validator-class", validatorClass);
  }

  public ElementList getInitParams()
  {
    return getList("init-param", InitParam.class, InitParam::new);
  }

  public InitParam createInitParam()
  {
    return new InitParam(createChild("init-param"));
  }
}
