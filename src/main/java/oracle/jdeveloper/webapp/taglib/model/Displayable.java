package oracle.jdeveloper.webapp.taglib.model;

/**
 * A TLD element that carries display names and icons besides descriptions.
 */
public interface Displayable extends Describable
{
  String getDisplayName();

  void setDisplayName(String displayName);

  /**
   * The display-name elements, as {@link DisplayName} instances.
   */
  ElementList getDisplayNames();

  DisplayName createDisplayName();

  /**
   * The icon elements, as {@link Icon} instances.
   */
  ElementList getIcons();

  Icon createIcon();
}
