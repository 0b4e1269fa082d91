/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.Icon: a bound icon element with its
   small-icon and large-icon paths and xml:lang. */
package oracle.jdeveloper.xml.j2ee;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class Icon extends BoundElement
{
  private static final String[] ORDER = { "small-icon", "large-icon" };

  Icon(Element element)
  {
    super(element);
  }

  protected String[] childOrder()
  {
    return ORDER;
  }

  public String getSmallIcon()
  {
    return getText("small-icon");
  }

  public void setSmallIcon(String smallIcon)
  {
    setText("small-icon", smallIcon);
  }

  public String getLargeIcon()
  {
    return getText("large-icon");
  }

  public void setLargeIcon(String largeIcon)
  {
    setText("large-icon", largeIcon);
  }

  /** Also for the icon text of a DescriptionGroup. */
  protected String getText(String name)
  {
    return super.getText(name);
  }

  protected void setText(String name, String value)
  {
    super.setText(name, value);
  }
}
