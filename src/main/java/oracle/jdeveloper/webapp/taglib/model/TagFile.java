/*
 * One tag file of a taglib: its name, the tag file's path and an example.
 */
package oracle.jdeveloper.webapp.taglib.model;

/**
 * A tag-file element of a taglib.
 */
public interface TagFile extends Displayable
{
  Icon getIcon();

  void setIcon(Icon icon);

  String getName();

  void setName(String name);

  String getPath();

  void setPath(String path);

  String getExample();

  void setExample(String example);
}
