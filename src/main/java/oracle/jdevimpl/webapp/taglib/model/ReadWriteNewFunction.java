/*
 * Exposes a TLD function element through the model's Function interface by forwarding every call
 * to the wrapped source function. String getters trim surrounding whitespace and give null when
 * the value is absent. Setters pass values through untrimmed. Icons are wrapped and unwrapped
 * through ReadWriteNewIcon.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.Icon;
import oracle.jdeveloper.xml.j2ee.tld.Function;

public class ReadWriteNewFunction
  extends ReadWriteDisplayableProxy<Function>
  implements oracle.jdeveloper.webapp.taglib.model.Function
{
  public ReadWriteNewFunction(Function oldFunction)
  {
    super(oldFunction);
  }

  @Override
  public Icon getIcon()
  {
    // A new ReadWriteNewIcon is made on each call, and a missing icon gives null instead of an
    // empty wrapper.
    oracle.jdeveloper.xml.j2ee.Icon icon = getSource().getIcon();
    if (icon == null)
      return null;
    return new ReadWriteNewIcon(icon);
  }

  @Override
  public void setIcon(Icon icon)
  {
    // A non-null icon must be a ReadWriteNewIcon, since its wrapped source icon is what is stored;
    // any other Icon implementation fails the cast.
    if (icon == null)
      getSource().setIcon(null);
    else
      getSource().setIcon(((ReadWriteNewIcon)icon).getSource());
  }

  @Override
  public String getName()
  {
    // Trimming here means a value stored with surrounding whitespace reads back without it, e.g. "
    // fn " reads as "fn".
    String name = getSource().getName();
    if (name != null)
      return name.trim();
    return null;
  }

  @Override
  public void setName(String name)
  {
    if (name == null)
      getSource().setName(null);
    else
      getSource().setName(name);
  }

  @Override
  public String getFunctionClass()
  {
    String functionClass = getSource().getFunctionClass();
    if (functionClass != null)
      return functionClass.trim();
    return null;
  }

  @Override
  public void setFunctionClass(String functionClass)
  {
    if (functionClass == null)
      getSource().setFunctionClass(null);
    else
      getSource().setFunctionClass(functionClass);
  }

  @Override
  public String getFunctionSignature()
  {
    String functionSignature = getSource().getFunctionSignature();
    if (functionSignature != null)
      return functionSignature.trim();
    return null;
  }

  @Override
  public void setFunctionSignature(String functionSignature)
  {
    if (functionSignature == null)
      getSource().setFunctionSignature(null);
    else
      getSource().setFunctionSignature(functionSignature);
  }

  @Override
  public String getExample()
  {
    String example = getSource().getExample();
    if (example != null)
      return example.trim();
    return null;
  }

  @Override
  public void setExample(String example)
  {
    if (example == null)
      getSource().setExample(null);
    else
      getSource().setExample(example);
  }
}
