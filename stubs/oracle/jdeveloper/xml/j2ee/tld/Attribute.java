/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.tld.Attribute: a bound attribute element of
   a tag. */
package oracle.jdeveloper.xml.j2ee.tld;

import oracle.jdeveloper.xml.j2ee.Describable13;

import org.w3c.dom.Element;

public class Attribute extends Describable13
{
  private static final String[] SCHEMA_ORDER =
  { "description", "name", "required", "rtexprvalue", "type", "fragment", "deferred-value",
    "deferred-method" };
  private static final String[] DTD_ORDER = { "name", "required", "rtexprvalue", "type", "description" };

  Attribute(Element element)
  {
    super(element);
  }

  protected String[] childOrder()
  {
    return orderFor(SCHEMA_ORDER, DTD_ORDER);
  }

  public String getName()
  {
    return getText("name");
  }

  public void setName(String name)
  {
    setText("name", name);
  }

  public String getRequired()
  {
    return getText("required");
  }

  public void setRequired(String required)
  {
    setText("required", required);
  }

  public String getRtexprvalue()
  {
    return getText("rtexprvalue");
  }

  public void setRtexprvalue(String rtexprvalue)
  {
    setText("rtexprvalue", rtexprvalue);
  }

  public String getType()
  {
    return getText("type");
  }

  public void setType(String type)
  {
    setText("type", type);
  }

  /** The fragment element (the method keeps the caller's spelling). */
  public String getFragement()
  {
    return getText("fragment");
  }

  public void setFragement(String fragment)
  {
    setText("fragment", fragment);
  }

  public DeferredValue getDeferredValue()
  {
    return getChild("deferred-value", DeferredValue::new);
  }

  public void setDeferredValue(DeferredValue deferredValue)
  {
    setChild("deferred-value", deferredValue);
  }

  public DeferredValue createDeferredValue()
  {
    return new DeferredValue(createChild("deferred-value"));
  }

  public DeferredMethod getDeferredMethod()
  {
    return getChild("deferred-method", DeferredMethod::new);
  }

  public void setDeferredMethod(DeferredMethod deferredMethod)
  {
    setChild("deferred-method", deferredMethod);
  }

  public DeferredMethod createDeferredMethod()
  {
    return new DeferredMethod(createChild("deferred-method"));
  }
}
