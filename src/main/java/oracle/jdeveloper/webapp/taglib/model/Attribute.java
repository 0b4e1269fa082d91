package oracle.jdeveloper.webapp.taglib.model;

/**
 * An attribute element of a tag. Values are the strings written in the TLD.
 */
public interface Attribute extends Describable
{
  String getName();

  void setName(String name);

  String getRequired();

  void setRequired(String required);

  String getRtexprvalue();

  void setRtexprvalue(String rtexprvalue);

  String getType();

  void setType(String type);

  /**
   * The 'fragment' element (the spelling follows the source model).
   */
  String getFragement();

  void setFragement(String fragment);

  DeferredValue getDeferredValue();

  void setDeferredValue(DeferredValue deferredValue);

  DeferredValue createDeferredValue();

  DeferredMethod getDeferredMethod();

  void setDeferredMethod(DeferredMethod deferredMethod);

  DeferredMethod createDeferredMethod();
}
