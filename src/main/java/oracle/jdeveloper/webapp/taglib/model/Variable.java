/*
 * One variable a tag exposes, named either directly or from an attribute's value, with its class,
 * declare flag and scope as TLD strings.
 */
package oracle.jdeveloper.webapp.taglib.model;

/**
 * A variable element of a tag.
 */
public interface Variable extends Describable
{
  String getNameGiven();

  void setNameGiven(String nameGiven);

  String getNameFromAttribute();

  void setNameFromAttribute(String nameFromAttribute);

  String getVariableClass();

  void setVariableClass(String variableClass);

  String getDeclare();

  void setDeclare(String declare);

  String getScope();

  void setScope(String scope);
}
