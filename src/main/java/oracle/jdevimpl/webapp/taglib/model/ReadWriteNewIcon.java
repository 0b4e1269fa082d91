/*
 * Exposes an icon element through the model's Icon interface, forwarding the language and both
 * icon paths to the wrapped source. Getters trim and keep null; setters store values as given.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.xml.j2ee.Icon;

class ReadWriteNewIcon
  extends ReadWriteProxy<Icon>
  implements oracle.jdeveloper.webapp.taglib.model.Icon
{
  public ReadWriteNewIcon(Icon oldIcon)
  {
    super(oldIcon);
  }

  @Override
  public String getXmlLang()
  {
    // Null when the source has no value; otherwise surrounding whitespace is removed.
    String xmlLang = getSource().getXmlLang();
    if (xmlLang != null)
      return xmlLang.trim();
    return null;
  }

  @Override
  public void setXmlLang(String xmlLang)
  {
    // Null and non-null values both go straight to the source, without trimming.
    if (xmlLang == null)
      getSource().setXmlLang(null);
    else
      getSource().setXmlLang(xmlLang);
  }

  @Override
  public String getSmallIcon()
  {
    String smallIcon = getSource().getSmallIcon();
    if (smallIcon != null)
      return smallIcon.trim();
    return null;
  }

  @Override
  public void setSmallIcon(String smallIcon)
  {
    if (smallIcon == null)
      getSource().setSmallIcon(null);
    else
      getSource().setSmallIcon(smallIcon);
  }

  @Override
  public String getLargeIcon()
  {
    String largeIcon = getSource().getLargeIcon();
    if (largeIcon != null)
      return largeIcon.trim();
    return null;
  }

  @Override
  public void setLargeIcon(String largeIcon)
  {
    if (largeIcon == null)
      getSource().setLargeIcon(null);
    else
      getSource().setLargeIcon(largeIcon);
  }
}
