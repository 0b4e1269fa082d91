/*
 * One description element's text together with its xml:lang attribute.
 */
package oracle.jdeveloper.webapp.taglib.model;

/**
 * A description element.
 */
public interface Description
{
  String getXmlLang();

  void setXmlLang(String xmlLang);

  String getDescription();

  void setDescription(String description);
}
