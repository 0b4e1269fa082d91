package oracle.jdeveloper.webapp.taglib.model;

/**
 * A tag element of a taglib.
 */
public interface Tag extends Displayable
{
  Icon getIcon();

  void setIcon(Icon icon);

  String getName();

  void setName(String name);

  String getTagClass();

  void setTagClass(String tagClass);

  String getTeiClass();

  void setTeiClass(String teiClass);

  String getBodyContent();

  void setBodyContent(String bodyContent);

  String getSmallIcon();

  void setSmallIcon(String smallIcon);

  String getLargeIcon();

  void setLargeIcon(String largeIcon);

  /**
   * The variable elements, as {@link Variable} instances.
   */
  ElementList getVariables();

  Variable createVariable();

  /**
   * The attribute elements, as {@link Attribute} instances.
   */
  ElementList getAttributes();

  Attribute createAttribute();

  String getExample();

  void setExample(String example);

  String getDynamicAttributes();

  void setDynamicAttributes(String dynamicAttributes);
}
