/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.DisplayName: a bound display-name element,
   its text and xml:lang. */
package oracle.jdeveloper.xml.j2ee;

import javax.xml.XMLConstants;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class DisplayName extends BoundElement
{
  DisplayName(Element element)
  {
    super(element);
  }

  public String getXmlLang()
  {
    Element e = getElement();
    return e.hasAttributeNS(XMLConstants.XML_NS_URI, "lang") ? e.getAttributeNS(XMLConstants.XML_NS_URI, "lang") : null;
  }

  /** null removes the attribute. */
  public void setXmlLang(String xmlLang)
  {
    if (xmlLang == null)
      getElement().removeAttributeNS(XMLConstants.XML_NS_URI, "lang");
    else
      getElement().setAttributeNS(XMLConstants.XML_NS_URI, "xml:lang", xmlLang);
  }

  public String getPcdata()
  {
    return getElement().getTextContent();
  }

  /** Replaces the element's content by the text; null leaves it empty. */
  public void setPcdata(String pcdata)
  {
    getElement().setTextContent(pcdata);
  }
}
