/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.DisplayName: a bound display-name element,
   its text and xml:lang. */
package oracle.jdeveloper.xml.j2ee;

import org.w3c.dom.Element;

public class DisplayName extends Description
{
  DisplayName(Element element)
  {
    super(element);
  }
}
