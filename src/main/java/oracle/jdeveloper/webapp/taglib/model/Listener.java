package oracle.jdeveloper.webapp.taglib.model;

/**
 * A listener element of a taglib.
 */
public interface Listener extends Displayable
{
  String getListenerClass();

  void setListenerClass(String listenerClass);

  Icon getIcon();

  void setIcon(Icon icon);
}
