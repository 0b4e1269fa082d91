/*
 * Exposes a TLD variable element through the model's Variable interface by forwarding each
 * property to the wrapped source variable. Getters trim surrounding whitespace and give null for
 * absent values. Setters store values untrimmed. ReadWriteNewElementList also builds this class by
 * reflection through its public constructor.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.xml.j2ee.tld.Variable;

public class ReadWriteNewVariable
  extends ReadWriteDescribableProxy<Variable>
  implements oracle.jdeveloper.webapp.taglib.model.Variable
{
  public ReadWriteNewVariable(Variable oldVariable)
  {
    super(oldVariable);
  }

  @Override
  public String getNameGiven()
  {
    // " item " reads back as "item"; null stays null.
    String nameGiven = getSource().getNameGiven();
    if (nameGiven != null)
      return nameGiven.trim();
    return null;
  }

  @Override
  public void setNameGiven(String nameGiven)
  {
    // The value reaches the source untrimmed, so it may differ from what getNameGiven later
    // returns.
    if (nameGiven == null)
      getSource().setNameGiven(null);
    else
      getSource().setNameGiven(nameGiven);
  }

  @Override
  public String getNameFromAttribute()
  {
    String nameFromAttribute = getSource().getNameFromAttribute();
    if (nameFromAttribute != null)
      return nameFromAttribute.trim();
    return null;
  }

  @Override
  public void setNameFromAttribute(String nameFromAttribute)
  {
    if (nameFromAttribute == null)
      getSource().setNameFromAttribute(null);
    else
      getSource().setNameFromAttribute(nameFromAttribute);
  }

  @Override
  public String getVariableClass()
  {
    String variableClass = getSource().getVariableClass();
    if (variableClass != null)
      return variableClass.trim();
    return null;
  }

  @Override
  public void setVariableClass(String variableClass)
  {
    if (variableClass == null)
      getSource().setVariableClass(null);
    else
      getSource().setVariableClass(variableClass);
  }

  @Override
  public String getDeclare()
  {
    String declare = getSource().getDeclare();
    if (declare != null)
      return declare.trim();
    return null;
  }

  @Override
  public void setDeclare(String declare)
  {
    if (declare == null)
      getSource().setDeclare(null);
    else
      getSource().setDeclare(declare);
  }

  @Override
  public String getScope()
  {
    // The scope is returned as trimmed text with no check against any fixed set of values.
    String scope = getSource().getScope();
    if (scope != null)
      return scope.trim();
    return null;
  }

  @Override
  public void setScope(String scope)
  {
    if (scope == null)
      getSource().setScope(null);
    else
      getSource().setScope(scope);
  }
}
