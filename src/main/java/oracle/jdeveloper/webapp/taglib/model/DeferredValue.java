package oracle.jdeveloper.webapp.taglib.model;

/**
 * The deferred-value element of an attribute.
 */
public interface DeferredValue
{
  String getType();

  void setType(String type);
}
