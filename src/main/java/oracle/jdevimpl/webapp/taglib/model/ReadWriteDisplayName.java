/*
 * Wraps a display-name element for read/write use: the display name is the element's pcdata, and
 * both it and the language attribute are trimmed when read.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.xml.j2ee.DisplayName;

/**
 * DisplayName element in read/write form.
 */
class ReadWriteDisplayName
  extends ReadWriteProxy<DisplayName>
  implements oracle.jdeveloper.webapp.taglib.model.DisplayName
{
  public ReadWriteDisplayName(DisplayName displayName)
  {
    super(displayName);
  }

  public String getXmlLang()
  {
    String xmlLang = getSource().getXmlLang();
    if(xmlLang != null)
    {
      return xmlLang.trim();
    }
    return null;
  }

  public void setXmlLang(String xmlLang)
  {
    getSource().setXmlLang(xmlLang);
  }

  public void setDisplayName(String displayName)
  {
    getSource().setPcdata(displayName);
  }
  
  public String getDisplayName()
  {
    // setDisplayName stores text untrimmed, so " Button " reads back as "Button"; null is returned
    // as null.
    String displayName = getSource().getPcdata();
    if(displayName != null)
    {
      return displayName.trim();
    }
    return null;
  }

  @Override
  public String toString()
  {
    return getDisplayName();
  }
}
