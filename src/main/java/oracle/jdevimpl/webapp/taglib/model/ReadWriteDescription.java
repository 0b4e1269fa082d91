/*
 * Wraps a description element for read/write use, mapping the description text to its pcdata and
 * trimming that text and the language attribute when read.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.xml.j2ee.Description;

/**
 * Description element in read/write form.
 */
class ReadWriteDescription
 extends ReadWriteProxy<Description>
 implements oracle.jdeveloper.webapp.taglib.model.Description
{
  public ReadWriteDescription(Description oldDescription)
  {
    super(oldDescription);
  }
  public String getXmlLang()
  {
    // Setters store values untrimmed, so a language set as " en " reads back as "en"; null stays
    // null.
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

  public void setDescription(String description)
  {
    getSource().setPcdata(description);
  }
  
  public String getDescription()
  {
    String descr = getSource().getPcdata();
    if(descr != null)
    {
      return descr.trim();
    }
    return null;
  }
  
  @Override
  public String toString()
  {
    // Returns null when the element has no text.
    return getDescription();
  }
}
