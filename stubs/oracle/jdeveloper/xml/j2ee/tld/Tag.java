/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.tld.Tag: a bound tag element of a TLD. */
package oracle.jdeveloper.xml.j2ee.tld;

import oracle.javatools.xml.bind.ElementList;
import oracle.jdeveloper.xml.j2ee.DescriptionGroup;

import org.w3c.dom.Element;

public class Tag extends DescriptionGroup
{
  private static final String[] SCHEMA_ORDER =
  { "description", "display-name", "icon", "name", "tag-class", "tei-class", "body-content",
    "variable", "attribute", "dynamic-attributes", "example", "tag-extension" };
  private static final String[] DTD_ORDER =
  { "name", "tag-class", "tei-class", "body-content", "display-name", "small-icon", "large-icon",
    "description", "variable", "attribute", "example" };

  Tag(Element element)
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

  public String getTagClass()
  {
    return getText("tag-class");
  }

  public void setTagClass(String tagClass)
  {
    setText("tag-class", tagClass);
  }

  public String getTeiClass()
  {
    return getText("tei-class");
  }

  public void setTeiClass(String teiClass)
  {
    setText("tei-class", teiClass);
  }

  public String getBodyContent()
  {
    return getText("body-content");
  }

  public void setBodyContent(String bodyContent)
  {
    setText("body-content", bodyContent);
  }

  public ElementList getVariables()
  {
    return getList("variable", Variable.class, Variable::new);
  }

  public Variable createVariable()
  {
    return new Variable(createChild("variable"));
  }

  public ElementList getAttributes()
  {
    return getList("attribute", Attribute.class, Attribute::new);
  }

  public Attribute createAttribute()
  {
    return new Attribute(createChild("attribute"));
  }

  public String getExample()
  {
    return getText("example");
  }

  public void setExample(String example)
  {
    setText("example", example);
  }

  public String getDynamicAttributes()
  {
    return getText("dynamic-attributes");
  }

  public void setDynamicAttributes(String dynamicAttributes)
  {
    setText("dynamic-attributes", dynamicAttributes);
  }
}
