/*
 * Read/write wrapper for a deferred-value element that exposes its type, trimmed on read and
 * stored as given on write.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.xml.j2ee.tld.DeferredValue;

public class ReadWriteNewDeferredValue extends ReadWriteProxy<DeferredValue>
  implements oracle.jdeveloper.webapp.taglib.model.DeferredValue
{
  public ReadWriteNewDeferredValue(DeferredValue oldDeferredValue)
  {
   super(oldDeferredValue);
   // The null initializer of oldDeferredValue runs right after super returns and before this
   // assignment, so the field keeps the element.
   this.oldDeferredValue = oldDeferredValue;
  }

  public String getType()
  {
    String type = oldDeferredValue.getType();

    if(type != null)
    {
      return type.trim();
    }
    return null;
  }

  public void setType(String type)
  {
    if ( type == null )
    {
      oldDeferredValue.setType(null);
    }else
    { 
      oldDeferredValue.setType(type);  
    }
  }

  private DeferredValue oldDeferredValue = null;

}
