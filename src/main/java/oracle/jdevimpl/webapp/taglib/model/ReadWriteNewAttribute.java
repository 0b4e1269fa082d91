package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.DeferredMethod;
import oracle.jdeveloper.webapp.taglib.model.DeferredValue;
import oracle.jdeveloper.xml.j2ee.tld.Attribute;

/**
 * New attribute element in read/write form.
 */
class ReadWriteNewAttribute
  extends ReadWriteDescribableProxy<Attribute>
  implements oracle.jdeveloper.webapp.taglib.model.Attribute
{
  /**
   * Attribute values are strings as written in the tld. Getters trim them, and setters forward the
   * value, including null, unchanged to the source.
   */
  public ReadWriteNewAttribute(Attribute oldAttribute)
  {
    super(oldAttribute);
  }

  public String getName()
  {
    String name = getSource().getName();
    if(name != null)
    {
      return name.trim();
    }
    return null;
  }

  public void setName(String name)
  {
    if(name == null)
    {
      getSource().setName(null);
    }
    else
    {
      getSource().setName(name);
    }
  }

  public String getRequired(){
    String required= getSource().getRequired();
    if(required != null)
    {
      return required.trim();
    }
    return null;
  }

  public void setRequired(String required){
    if(required == null)
    {
      getSource().setRequired(null);
    }
    else
    {
      getSource().setRequired(required);
    }
  }

  public String getRtexprvalue(){
    String rtexprvalue= getSource().getRtexprvalue();
    if(rtexprvalue != null)
    {
      return rtexprvalue.trim();
    }
    return null;
  }

  public void setRtexprvalue(String rtexprvalue){
    if(rtexprvalue == null)
    {
      getSource().setRtexprvalue(null);
    }
    else
    {
      getSource().setRtexprvalue(rtexprvalue);
    }
  }

  public String getType(){
    String type = getSource().getType();
    if(type != null)
    {
      return type.trim();
    }
    return null;
  }

  public void setType(String type){
    if(type == null)
    {
      getSource().setType(null);
    }
    else
    {
      getSource().setType(type);
    }
  }

  /**
   * Return the 'fragment' element.
   * 
   * The fragment element indicates that this element's value is treated as a
   * JspFragment.  A jsp fragment is a chunk of JSP code passed to a tag handler
   * that can be invoked as many times as needed.
   * 
   * valid values are "true" or "false" with a default of "false".
   * 
   */
  public String getFragement()
  {
    // Keeps the source type's spelling getFragement. For example, " true " is returned as "true".
    String fragment = getSource().getFragement();
    if(fragment != null)
    {
      return fragment.trim();
    }
    return null;
  }

  /**
   * Set the 'fragment' element.
   * 
   * The fragment element indicates that this element's value is treated as a
   * JspFragment.  A jsp fragment is a chunk of JSP code passed to a tag handler
   * that can be invoked as many times as needed.
   * 
   * valid values are "true" or "false" with a default of "false".
   * 
   */
  public void setFragement(String fragment)
  {
    if(fragment == null)
    {
      getSource().setFragement(null);
    }
    else
    {
      getSource().setFragement(fragment);
    }
  }

  public DeferredValue getDeferredValue(){
    oracle.jdeveloper.xml.j2ee.tld.DeferredValue defValue =
                        getSource().getDeferredValue();
    // A missing deferred-value element yields null rather than an empty wrapper.
    if (defValue == null)
    {
      return null;
    }
    else
    {
      return new ReadWriteNewDeferredValue(defValue);
    }
  }

  public void setDeferredValue(DeferredValue deferredValue){
    if(deferredValue == null)
    {
      getSource().setDeferredValue(null);
    }
    else
    {
      // The argument must be a ReadWriteNewDeferredValue, or the cast throws ClassCastException.
      // The wrapped source element is stored, not the wrapper.
      getSource().setDeferredValue(
          ((ReadWriteNewDeferredValue)deferredValue).getSource());
    }
  }

  public DeferredValue createDeferredValue(){
    oracle.jdeveloper.xml.j2ee.tld.DeferredValue deferredValue = 
          getSource().createDeferredValue();
    // The source may return null; a wrapper is only built around a real element.
    if ( deferredValue == null ){
      return null; 
    }else{
      return new ReadWriteNewDeferredValue(deferredValue);  
    }
  }

  public DeferredMethod getDeferredMethod(){
    oracle.jdeveloper.xml.j2ee.tld.DeferredMethod defMethod = getSource().getDeferredMethod();
    if (defMethod == null)
    {
      return null;
    } 
    else
    {
      return new ReadWriteNewDeferredMethod(defMethod);
    }
  }

  public void setDeferredMethod(DeferredMethod deferredMethod)
  {
    if(deferredMethod == null)
    {
      getSource().setDeferredMethod(null);
    }
    else
    {
      // The argument must be a ReadWriteNewDeferredMethod, or the cast throws ClassCastException.
      // The wrapped source element is stored, not the wrapper.
      getSource().setDeferredMethod(
          ((ReadWriteNewDeferredMethod)deferredMethod).getSource());
    }
  }

  public DeferredMethod createDeferredMethod(){
    oracle.jdeveloper.xml.j2ee.tld.DeferredMethod deferredMethod = 
                            getSource().createDeferredMethod();
    if ( deferredMethod == null )
    {
      return null;
    }
    else
    {
      return new ReadWriteNewDeferredMethod(deferredMethod);
    }
  }
}
