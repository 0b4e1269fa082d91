package oracle.jdeveloper.webapp.taglib.model;

/**
 * The model of a tag library descriptor (TLD).
 */
public interface Taglib extends Displayable
{
  /**
   * The version of the descriptor schema or DTD the TLD is written against, e.g. "1.2" or "2.1".
   */
  String getDescriptorVersion();

  /**
   * The taglib element's version attribute.
   */
  String getVersion();

  void setVersion();

  Icon getIcon();

  void setIcon(Icon icon);

  String getTlibVersion();

  void setTlibVersion(String tlibVersion);

  String getJspVersion();

  void setJspVersion(String jspVersion);

  String getShortName();

  void setShortName(String shortName);

  String getUri();

  void setUri(String uri);

  String getSmallIcon();

  void setSmallIcon(String smallIcon);

  String getLargeIcon();

  void setLargeIcon(String largeIcon);

  Validator getValidator();

  void setValidator(Validator validator);

  Validator createValidator();

  /**
   * The listener elements, as {@link Listener} instances.
   */
  ElementList getListeners();

  Listener createListener();

  /**
   * The tag elements, as {@link Tag} instances.
   */
  ElementList getTags();

  Tag createTag();

  /**
   * The tag-file elements, as {@link TagFile} instances.
   */
  ElementList getTagFiles();

  TagFile createTagFile();

  /**
   * The function elements, as {@link Function} instances.
   */
  ElementList getFunctions();

  Function createFunction();
}
