package oracle.jdeveloper.webapp.taglib.model;

/**
 * The validator element of a taglib.
 */
public interface Validator extends Describable
{
  String getValidatorClass();

  void setValidatorClass(String validatorClass);

  /**
   * The init-param elements, as {@link InitParam} instances.
   */
  ElementList getInitParams();

  InitParam createInitParam();
}
