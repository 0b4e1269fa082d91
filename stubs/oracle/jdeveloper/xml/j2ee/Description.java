/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.Description: a bound description element,
   its text and xml:lang. */
package oracle.jdeveloper.xml.j2ee;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class Description extends BoundElement
{
  Description(Element element)
  {
    super(element);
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
