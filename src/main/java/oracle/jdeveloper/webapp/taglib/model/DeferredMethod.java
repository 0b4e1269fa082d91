package oracle.jdeveloper.webapp.taglib.model;

/**
 * The deferred-method element of an attribute.
 */
public interface DeferredMethod
{
  String getMethodSignature();

  void setMethodSignature(String methodSignature);
}
