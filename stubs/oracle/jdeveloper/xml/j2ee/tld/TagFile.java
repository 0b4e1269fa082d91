/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.tld.TagFile: a bound tag-file element of a
   TLD (JSP 2.0 and later). */
package oracle.jdeveloper.xml.j2ee.tld;

import oracle.jdeveloper.xml.j2ee.DescriptionGroup;

import org.w3c.dom.Element;

public class TagFile extends DescriptionGroup
{
  private static final String[] ORDER =
  { "description", "display-name", "icon", "name", "path", "example", "tag-extension" };

  TagFile(Element element)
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

  public String getPath()
  {
    return getText("path");
  }

  public void setPath(String path)
  {
    setText("path", path);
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
