/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.tld.Listener: a bound listener element of
   a TLD. */
package oracle.jdeveloper.xml.j2ee.tld;

import oracle.jdeveloper.xml.j2ee.DescriptionGroup;

import org.w3c.dom.Element;

public class Listener extends DescriptionGroup
{
  private static final String[] ORDER = { "description", "display-name", "icon", "listener-class" };

  Listener(Element element)
  {
    super(element);
  }

  protected String[] childOrder()
  {
    return ORDER;
  }

  public String getListenerClass()
  {
    return getText("listener-class");
  }

  public void setListenerClass(String listenerClass)
  {
    setText("listener-class", listenerClass);
  }
}
