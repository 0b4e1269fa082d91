/*
 * Base for read/write taglib wrappers over a source element that has descriptions; each method
 * reads or writes through getSource(), trims text it reads, and wraps description elements and
 * lists in read/write types.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.Describable;
import oracle.jdeveloper.webapp.taglib.model.Description;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.xml.j2ee.Describable13;

abstract class ReadWriteDescribableProxy<SourceType extends Describable13>
 extends ReadWriteProxy<SourceType>
 implements Describable
{
  ReadWriteDescribableProxy(SourceType sourceElement)
  {
    super(sourceElement);
  }
  
  public final String getDescription()
  {
    // Trimmed on read only, so a stored " Sets a tag " comes back as "Sets a tag"; null stays
    // null.
    String description = getSource().getDescription();
    if(description != null)
    {
      return description.trim();
    }
    return null;
  }

  public final void setDescription(String description)
  {
    getSource().setDescription(description);
  }
  
  public final ElementList getDescriptions()
  {
    oracle.javatools.xml.bind.ElementList descriptions = getSource().getDescriptions();
    return new ReadWriteNewElementList<>(descriptions, ReadWriteDescription.class);
  }

  public final Description createDescription()
  {
    return new ReadWriteDescription(getSource().createDescription());
  }
}
