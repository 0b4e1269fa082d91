package oracle.jdeveloper.webapp.taglib.model;

/**
 * A TLD element that carries descriptions.
 */
public interface Describable
{
  String getDescription();

  void setDescription(String description);

  /**
   * The description elements, as {@link Description} instances.
   */
  ElementList getDescriptions();

  Description createDescription();
}
