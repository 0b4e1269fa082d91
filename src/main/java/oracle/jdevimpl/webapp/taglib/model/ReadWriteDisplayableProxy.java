/*
 * Adds display names and icons to the description support inherited from
 * ReadWriteDescribableProxy, for source elements that are description groups. Single values are
 * read and written through getSource(), with display names trimmed on read. Element lists and new
 * elements are wrapped in ReadWriteDisplayName or ReadWriteNewIcon.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.DisplayName;
import oracle.jdeveloper.webapp.taglib.model.Displayable;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.Icon;
import oracle.jdeveloper.xml.j2ee.DescriptionGroup;

abstract class ReadWriteDisplayableProxy<SourceType extends DescriptionGroup>
  extends ReadWriteDescribableProxy<SourceType>
  implements Displayable
{
  public ReadWriteDisplayableProxy(SourceType sourceElement)
  {
    super(sourceElement);
  }
  
  public final String getDisplayName()
  {
    // Trimmed on read only: " Table " comes back as "Table", and null as null.
    String displayName = getSource().getDisplayName();
    if(displayName != null)
    {
      return displayName.trim();
    }
    return null;
  }

  public final void setDisplayName(String displayName)
  {
    getSource().setDisplayName(displayName);
  }

  public final ElementList getDisplayNames()
  {
    oracle.javatools.xml.bind.ElementList displayNames = getSource().getDisplayNames();
    // Pairs the raw list with ReadWriteDisplayName.class; getIcons does the same with
    // ReadWriteNewIcon.class.
    return new ReadWriteNewElementList<>(displayNames, ReadWriteDisplayName.class);
  }

  public final DisplayName createDisplayName()
  {
    return new ReadWriteDisplayName(getSource().createDisplayName());
  }

  public final ElementList getIcons()
  {
    oracle.javatools.xml.bind.ElementList icons = getSource().getIcons();
    return new ReadWriteNewElementList<>(icons, ReadWriteNewIcon.class);
  }

  public final Icon createIcon()
  {
    return new ReadWriteNewIcon(getSource().createIcon());
  }
}
