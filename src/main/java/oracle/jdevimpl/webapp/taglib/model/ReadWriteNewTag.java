/*
 * Exposes a TLD tag element through the model's Tag interface by forwarding each property to the
 * wrapped source tag. String getters trim and keep null, while setters store values untrimmed. The
 * variable and attribute collections are handed out as ReadWriteNewElementList views over the
 * source lists, so adding or removing through them changes the source tag. The create methods wrap
 * a new source child but do not add it to any list.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.Attribute;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.Icon;
import oracle.jdeveloper.webapp.taglib.model.Variable;
import oracle.jdeveloper.xml.j2ee.tld.Tag;

public class ReadWriteNewTag
  extends ReadWriteDisplayableProxy<Tag>
  implements oracle.jdeveloper.webapp.taglib.model.Tag
{
  public ReadWriteNewTag(Tag oldTag)
  {
    super(oldTag);
  }

  @Override
  public Icon getIcon()
  {
    // A new ReadWriteNewIcon wraps the source icon on every call; null means the tag has no icon.
    oracle.jdeveloper.xml.j2ee.Icon icon = getSource().getIcon();
    if (icon == null)
      return null;
    return new ReadWriteNewIcon(icon);
  }

  @Override
  public void setIcon(Icon icon)
  {
    // Only a ReadWriteNewIcon can be stored, because its source icon is what the tag keeps.
    if (icon == null)
      getSource().setIcon(null);
    else
      getSource().setIcon(((ReadWriteNewIcon)icon).getSource());
  }

  @Override
  public String getName()
  {
    // Reads trim surrounding whitespace, so "  out " comes back as "out".
    String name = getSource().getName();
    if (name != null)
      return name.trim();
    return null;
  }

  @Override
  public void setName(String name)
  {
    // The name is stored untrimmed; the trimming seen by callers happens in getName.
    if (name == null)
      getSource().setName(null);
    else
      getSource().setName(name);
  }

  @Override
  public String getTagClass()
  {
    String tagClass = getSource().getTagClass();
    if (tagClass != null)
      return tagClass.trim();
    return null;
  }

  @Override
  public void setTagClass(String tagClass)
  {
    if (tagClass == null)
      getSource().setTagClass(null);
    else
      getSource().setTagClass(tagClass);
  }

  @Override
  public String getTeiClass()
  {
    String teiClass = getSource().getTeiClass();
    if (teiClass != null)
      return teiClass.trim();
    return null;
  }

  @Override
  public void setTeiClass(String teiClass)
  {
    if (teiClass == null)
      getSource().setTeiClass(null);
    else
      getSource().setTeiClass(teiClass);
  }

  @Override
  public String getBodyContent()
  {
    String bodyContent = getSource().getBodyContent();
    if (bodyContent != null)
      return bodyContent.trim();
    return null;
  }

  @Override
  public void setBodyContent(String bodyContent)
  {
    if (bodyContent == null)
      getSource().setBodyContent(null);
    else
      getSource().setBodyContent(bodyContent);
  }

  @Override
  public String getSmallIcon()
  {
    String smallIcon = getSource().getSmallIcon();
    if (smallIcon != null)
      return smallIcon.trim();
    return null;
  }

  @Override
  public void setSmallIcon(String smallIcon)
  {
    if (smallIcon == null)
      getSource().setSmallIcon(null);
    else
      getSource().setSmallIcon(smallIcon);
  }

  @Override
  public String getLargeIcon()
  {
    String largeIcon = getSource().getLargeIcon();
    if (largeIcon != null)
      return largeIcon.trim();
    return null;
  }

  @Override
  public void setLargeIcon(String largeIcon)
  {
    if (largeIcon == null)
      getSource().setLargeIcon(null);
    else
      getSource().setLargeIcon(largeIcon);
  }

  @Override
  public ElementList getVariables()
  {
    // The returned list is a live view: elements read through it are wrapped as
    // ReadWriteNewVariable, and elements added through it are unwrapped into the source list.
    oracle.javatools.xml.bind.ElementList variables = getSource().getVariables();
    if (variables == null)
      return null;
    // ReadWriteNewVariable's public constructor taking the source variable type is what the list
    // calls by reflection to wrap each element.
    return new ReadWriteNewElementList<ReadWriteNewVariable, ReadWriteNewVariable>(variables,
                                                                                   ReadWriteNewVariable.class);
  }

  @Override
  public Variable createVariable()
  {
    // The new variable comes from the source tag and is only wrapped; adding it to getVariables is
    // a separate step.
    oracle.jdeveloper.xml.j2ee.tld.Variable variable =
      getSource().createVariable();
    if (variable == null)
      return null;
    return new ReadWriteNewVariable(variable);
  }

  @Override
  public ElementList getAttributes()
  {
    // Wrapped the same way as the variables list, with ReadWriteNewAttribute as the element proxy.
    oracle.javatools.xml.bind.ElementList attributes =
      getSource().getAttributes();
    if (attributes == null)
      return null;
    return new ReadWriteNewElementList<ReadWriteNewAttribute, ReadWriteNewAttribute>(attributes,
                                                                                     ReadWriteNewAttribute.class);
  }

  @Override
  public Attribute createAttribute()
  {
    // Null from the source is returned as null; otherwise the new attribute is wrapped but not
    // added to the list.
    oracle.jdeveloper.xml.j2ee.tld.Attribute attribute =
      getSource().createAttribute();
    if (attribute == null)
      return null;
    return new ReadWriteNewAttribute(attribute);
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

  @Override
  public String getDynamicAttributes()
  {
    // Returned as text, trimmed; no parsing to a boolean happens here.
    String dynamicAttributes = getSource().getDynamicAttributes();
    if (dynamicAttributes != null)
      return dynamicAttributes.trim();
    return null;
  }

  @Override
  public void setDynamicAttributes(String dynamicAttributes)
  {
    if (dynamicAttributes == null)
      getSource().setDynamicAttributes(null);
    else
      getSource().setDynamicAttributes(dynamicAttributes);
  }
}
