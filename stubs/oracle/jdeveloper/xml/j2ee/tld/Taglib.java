/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.tld.Taglib: the bound taglib element of a
   TLD. */
package oracle.jdeveloper.xml.j2ee.tld;

import oracle.javatools.xml.bind.ElementList;
import oracle.jdeveloper.xml.j2ee.DescriptionGroup;

import org.w3c.dom.Element;

public class Taglib extends DescriptionGroup
{
  private static final String[] SCHEMA_ORDER =
  { "description", "display-name", "icon", "tlib-version", "jsp-version", "short-name", "uri",
    "validator", "listener", "tag", "tag-file", "function", "taglib-extension" };
  private static final String[] DTD_ORDER =
  { "tlib-version", "jsp-version", "short-name", "uri", "display-name", "small-icon", "large-icon",
    "description", "validator", "listener", "tag" };

  Taglib(Element element)
  {
    super(element);
  }

  protected String[] childOrder()
  {
    return orderFor(SCHEMA_ORDER, DTD_ORDER);
  }

  /** The version attribute, or null. */
  public String getVersion()
  {
    return getElement().hasAttribute("version") ? getElement().getAttribute("version") : null;
  }

  /**
   * Sets the version attribute to the version the document's namespace stands for: 2.0 for the
   * J2EE namespace, 2.1 for the Java EE one. A TLD without a namespace (a DTD) has no version
   * attribute and is left as it is.
   */
  public void setVersion()
  {
    String namespace = getElement().getNamespaceURI();
    if ("http://java.sun.com/xml/ns/j2ee".equals(namespace))
      getElement().setAttribute("version", "2.0");
    else if ("http://java.sun.com/xml/ns/javaee".equals(namespace))
      getElement().setAttribute("version", "2.1");
  }

  public String getTlibVersion()
  {
    return getText("tlib-version");
  }

  public void setTlibVersion(String tlibVersion)
  {
    setText("tlib-version", tlibVersion);
  }

  public String getJspVersion()
  {
    return getText("jsp-version");
  }

  public void setJspVersion(String jspVersion)
  {
    setText("jsp-version", jspVersion);
  }

  public String getShortName()
  {
    return getText("short-name");
  }

  public void setShortName(String shortName)
  {
    setText("short-name", shortName);
  }

  public String getUri()
  {
    return getText("uri");
  }

  public void setUri(String uri)
  {
    setText("uri", uri);
  }

  public Validator getValidator()
  {
    return getChild("validator", Validator::new);
  }

  public void setValidator(Validator validator)
  {
    setChild("validator", validator);
  }

  public Validator createValidator()
  {
    return new Validator(createChild("validator"));
  }

  public ElementList getListeners()
  {
    return getList("listener", Listener.class, Listener::new);
  }

  public Listener createListener()
  {
    return new Listener(createChild("listener"));
  }

  public ElementList getTags()
  {
    return getList("tag", Tag.class, Tag::new);
  }

  public Tag createTag()
  {
    return new Tag(createChild("tag"));
  }

  public ElementList getTagFiles()
  {
    return getList("tag-file", TagFile.class, TagFile::new);
  }

  public TagFile createTagFile()
  {
    return new TagFile(createChild("tag-file"));
  }

  public ElementList getFunctions()
  {
    return getList("function", Function.class, Function::new);
  }

  public Function createFunction()
  {
    return new Function(createChild("function"));
  }
}
