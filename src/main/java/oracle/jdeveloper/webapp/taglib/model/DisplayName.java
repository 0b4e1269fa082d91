/*
 * One display-name element's text together with its xml:lang attribute.
 */
package oracle.jdeveloper.webapp.taglib.model;

/**
 * A display-name element.
 */
public interface DisplayName
{
  String getXmlLang();

  void setXmlLang(String xmlLang);

  String getDisplayName();

  void setDisplayName(String displayName);
}
