/*
 * One EL function of a taglib: name, implementing class, signature and example, plus inherited
 * display names, descriptions and icons.
 */
package oracle.jdeveloper.webapp.taglib.model;

/**
 * A function element of a taglib.
 */
public interface Function extends Displayable
{
  Icon getIcon();

  void setIcon(Icon icon);

  String getName();

  void setName(String name);

  String getFunctionClass();

  void setFunctionClass(String functionClass);

  String getFunctionSignature();

  void setFunctionSignature(String functionSignature);

  String getExample();

  void setExample(String example);
}
