/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.DescriptionGroup: a bound descriptor
   element with descriptions, display names and icons. Small and large icons sit directly in the
   element in a TLD without a namespace (JSP 1.2), inside an icon element otherwise. */
package oracle.jdeveloper.xml.j2ee;

import oracle.javatools.xml.bind.ElementList;

import org.w3c.dom.Element;

public abstract class DescriptionGroup extends Describable13
{
  protected DescriptionGroup(Element element)
  {
    super(element);
  }

  public String getDisplayName()
  {
    return getText("display-name");
  }

  public void setDisplayName(String displayName)
  {
    setText("display-name", displayName);
  }

  public ElementList getDisplayNames()
  {
    return getList("display-name", DisplayName.class, DisplayName::new);
  }

  public DisplayName createDisplayName()
  {
    return new DisplayName(createChild("display-name"));
  }

  public ElementList getIcons()
  {
    return getList("icon", Icon.class, Icon::new);
  }

  public Icon createIcon()
  {
    return new Icon(createChild("icon"));
  }

  /** The first icon element, or null. */
  public Icon getIcon()
  {
    return getChild("icon", Icon::new);
  }

  /** Replaces the first icon element; null removes it. */
  public void setIcon(Icon icon)
  {
    setChild("icon", icon);
  }

  public String getSmallIcon()
  {
    return getIconText("small-icon");
  }

  public void setSmallIcon(String smallIcon)
  {
    setIconText("small-icon", smallIcon);
  }

  public String getLargeIcon()
  {
    return getIconText("large-icon");
  }

  public void setLargeIcon(String largeIcon)
  {
    setIconText("large-icon", largeIcon);
  }

  private String getIconText(String name)
  {
    String text = getText(name);
    Element icon = child("icon");
    if (text == null && icon != null)
      text = new Icon(icon).getText(name);
    return text;
  }

  private void setIconText(String name, String value)
  {
    Element icon = child("icon");
    if (child(name) != null || getElement().getNamespaceURI() == null)
    {
      setText(name, value);
    }
    else if (icon != null)
    {
      new Icon(icon).setText(name, value);
    }
    else if (value != null)
    {
      Icon newIcon = createIcon();
      newIcon.setText(name, value);
      setIcon(newIcon);
    }
  }
}
