package oracle.jdeveloper.webapp.taglib.model;

/**
 * An init-param element of a validator.
 */
public interface InitParam extends Describable
{
  String getParamName();

  void setParamName(String paramName);

  String getParamValue();

  void setParamValue(String paramValue);
}
