/*
 * Exposes a TLD tag-file element through the model's TagFile interface. String getters trim and
 * keep null, setters store values untrimmed, and the icon is wrapped and unwrapped through
 * ReadWriteNewIcon.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.Icon;
import oracle.jdeveloper.xml.j2ee.tld.TagFile;

public class ReadWriteNewTagFile
  extends ReadWriteDisplayableProxy<TagFile>
  implements oracle.jdeveloper.webapp.taglib.model.TagFile
{
  public ReadWriteNewTagFile(TagFile oldTagFile)
  {
    super(oldTagFile);
  }

  @Override
  public Icon getIcon()
  {
    // A fresh icon wrapper is built on each call.
    oracle.jdeveloper.xml.j2ee.Icon icon = getSource().getIcon();
    if (icon == null)
      return null;
    return new ReadWriteNewIcon(icon);
  }

  @Override
  public void setIcon(Icon icon)
  {
    // A non-null icon must be a ReadWriteNewIcon; its source icon is what is stored.
    if (icon == null)
      getSource().setIcon(null);
    else
      getSource().setIcon(((ReadWriteNewIcon)icon).getSource());
  }

  @Override
  public String getName()
  {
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

  public String getPath()
  {
    // A stored path with surrounding whitespace reads back trimmed, while setPath stores it as
    // given.
    String path = getSource().getPath();
    if (path != null)
      return path.trim();
    return null;
  }

  @Override
  public void setPath(String path)
  {
    if (path == null)
      getSource().setPath(null);
    else
      getSource().setPath(path);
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
