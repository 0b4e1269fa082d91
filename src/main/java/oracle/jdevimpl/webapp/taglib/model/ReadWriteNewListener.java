/*
 * Exposes a TLD listener element through the model's Listener interface, trimming the listener
 * class on read and wrapping the icon.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.Icon;
import oracle.jdeveloper.xml.j2ee.tld.Listener;

public class ReadWriteNewListener
  extends ReadWriteDisplayableProxy<Listener>
  implements oracle.jdeveloper.webapp.taglib.model.Listener
{
  public ReadWriteNewListener(Listener oldListener)
  {
    super(oldListener);
  }

  @Override
  public String getListenerClass()
  {
    String listenerClass = getSource().getListenerClass();
    if (listenerClass != null)
      return listenerClass.trim();
    return null;
  }

  @Override
  public void setListenerClass(String listenerClass)
  {
    if (listenerClass == null)
      getSource().setListenerClass(null);
    else
      getSource().setListenerClass(listenerClass);
  }

  @Override
  public Icon getIcon()
  {
    // Each call builds a fresh icon wrapper around the source icon.
    oracle.jdeveloper.xml.j2ee.Icon icon = getSource().getIcon();
    if (icon == null)
      return null;
    return new ReadWriteNewIcon(icon);
  }

  @Override
  public void setIcon(Icon icon)
  {
    // A non-null icon has to be a ReadWriteNewIcon so its source icon can be stored.
    if (icon == null)
      getSource().setIcon(null);
    else
      getSource().setIcon(((ReadWriteNewIcon)icon).getSource());
  }
}
