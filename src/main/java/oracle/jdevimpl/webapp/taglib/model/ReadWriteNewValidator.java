/*
 * Exposes a TLD validator element through the model's Validator interface. The validator class is
 * trimmed on read, and init params are handed out as a list view whose elements are wrapped as
 * ReadWriteNewInitParam.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.InitParam;
import oracle.jdeveloper.xml.j2ee.tld.Validator;

public class ReadWriteNewValidator
  extends ReadWriteDescribableProxy<Validator>
  implements oracle.jdeveloper.webapp.taglib.model.Validator
{
  public ReadWriteNewValidator(Validator oldValidator)
  {
    super(oldValidator);
  }

  @Override
  public String getValidatorClass()
  {
    String validatorClass = getSource().getValidatorClass();
    if (validatorClass != null)
      return validatorClass.trim();
    return null;
  }

  @Override
  public void setValidatorClass(String validatorClass)
  {
    if (validatorClass == null)
      getSource().setValidatorClass(null);
    else
      getSource().setValidatorClass(validatorClass);
  }

  @Override
  public ElementList getInitParams()
  {
    oracle.javatools.xml.bind.ElementList initParams =
      getSource().getInitParams();
    // Without a source list the result is null, not an empty list.
    if (initParams == null)
      return null;
    return new ReadWriteNewElementList<ReadWriteNewInitParam, ReadWriteNewInitParam>(initParams,
                                                                                     ReadWriteNewInitParam.class);
  }

  @Override
  public InitParam createInitParam()
  {
    // The source validator creates the param and this method wraps it; it still has to be added
    // through getInitParams to join the list.
    oracle.jdeveloper.xml.j2ee.tld.InitParam initParam =
      getSource().createInitParam();
    if (initParam == null)
      return null;
    return new ReadWriteNewInitParam(initParam);
  }
}
