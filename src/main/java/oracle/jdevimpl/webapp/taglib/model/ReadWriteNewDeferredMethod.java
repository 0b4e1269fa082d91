/*
 * Read/write wrapper for a deferred-method element that exposes its method signature, trimmed on
 * read and stored as given on write.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.xml.j2ee.tld.DeferredMethod;

public class ReadWriteNewDeferredMethod extends ReadWriteProxy<DeferredMethod>
      implements oracle.jdeveloper.webapp.taglib.model.DeferredMethod
{
  public ReadWriteNewDeferredMethod(DeferredMethod oldDeferredMethod)
  {
    super(oldDeferredMethod);
    // Also kept in its own field; the field's null initializer runs before this line, so the
    // element stays set.
    this.oldDeferredMethod = oldDeferredMethod;
  }

  public String getMethodSignature()
  {
    String methodSignature = oldDeferredMethod.getMethodSignature();

    if(methodSignature != null)
    {
      return methodSignature.trim();
    }
    return null;
  }

  public void setMethodSignature(String methodSignature)
  {
    if(methodSignature == null)
    {
      oldDeferredMethod.setMethodSignature(null);
    }
    else
    {
      oldDeferredMethod.setMethodSignature(methodSignature);
    }
  }

  private DeferredMethod oldDeferredMethod = null;

}
