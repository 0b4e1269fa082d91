/*
 * One icon element: small and large icon paths with their xml:lang attribute.
 */
package oracle.jdeveloper.webapp.taglib.model;

/**
 * An icon element.
 */
public interface Icon
{
  String getXmlLang();

  void setXmlLang(String xmlLang);

  String getSmallIcon();

  void setSmallIcon(String smallIcon);

  String getLargeIcon();

  void setLargeIcon(String largeIcon);
}
