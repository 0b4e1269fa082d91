package oracle.jdevimpl.webapp.taglib.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.jdeveloper.webapp.taglib.model.Description;
import oracle.jdeveloper.webapp.taglib.model.DisplayName;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.ElementListListener;
import oracle.jdeveloper.webapp.taglib.model.Icon;
import oracle.jdeveloper.webapp.taglib.model.Taglib;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A read-only taglib model over a TLD parsed into memory, for TLDs inside jars and for snapshots.
 * Each element of the model is a proxy of its model interface backed by one DOM element:
 * getXxxYyy reads the trimmed text of the first child element xxx-yyy (or its JSP 1.1 name),
 * a getter returning ElementList lists the children named after the singular, and a getter
 * returning a model interface wraps the first such child. Every setter and create method throws
 * UnsupportedOperationException.
 */
public final class ReadOnlyTaglib
{
  /** JSP 1.1 element names, by property. */
  private static final Map<String, String> OLD_NAMES = Map.of(
    "TlibVersion", "tlibversion", "JspVersion", "jspversion", "ShortName", "shortname",
    "Description", "info", "TagClass", "tagclass", "TeiClass", "teiclass",
    "BodyContent", "bodycontent", "Fragement", "fragment");

  private ReadOnlyTaglib()
  {
  }

  /**
   * Reads the whole stream and returns its taglib model, or null when the document is not a
   * taglib. The stream is read in full before this returns; the caller closes it.
   *
   * @param tldURL where the TLD was read from
   * @param tldStream the TLD content
   * @param requestedWritable true when the caller asked for a writable model of a TLD inside
   * a jar, false for a snapshot; it only sets the message of the exceptions setters throw.
   */
  public static Taglib create(URL tldURL, InputStream tldStream, boolean requestedWritable)
    throws IOException
  {
    Document document;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // The doctype's DTD is never fetched.
      builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      // Errors are thrown, not printed.
      builder.setErrorHandler(new DefaultHandler());
      InputSource source = new InputSource(tldStream);
      source.setSystemId(tldURL.toExternalForm());
      document = builder.parse(source);
    }
    catch (ParserConfigurationException | SAXException e)
    {
      throw new IOException("Cannot read " + tldURL + ": " + e.getMessage(), e);
    }
    Element root = document.getDocumentElement();
    if (!"taglib".equals(localName(root)))
    {
      return null;
    }
    String readOnlyMessage = requestedWritable ?
      tldURL + " is inside an archive and cannot be edited" :
      "The snapshot of " + tldURL + " cannot be edited";
    Handler handler = new Handler(root, Taglib.class, readOnlyMessage, descriptorVersion(document));
    return (Taglib) Proxy.newProxyInstance(Taglib.class.getClassLoader(),
                                           new Class<?>[] { Taglib.class }, handler);
  }

  /**
   * The taglib version attribute, else the version named by the doctype, else null.
   */
  private static String descriptorVersion(Document document)
  {
    String version = document.getDocumentElement().getAttribute("version").trim();
    if (version.length() > 0)
    {
      return version;
    }
    DocumentType doctype = document.getDoctype();
    if (doctype != null)
    {
      // "-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN" or ".../web-jsptaglibrary_1_1.dtd"
      Matcher m = Pattern.compile("Tag Library (\\d+\\.\\d+)").matcher(String.valueOf(doctype.getPublicId()));
      if (m.find())
      {
        return m.group(1);
      }
      m = Pattern.compile("_(\\d+)_(\\d+)\\.dtd").matcher(String.valueOf(doctype.getSystemId()));
      if (m.find())
      {
        return m.group(1) + "." + m.group(2);
      }
    }
    return null;
  }

  /** The model of element as a type. */
  private static Object wrap(Element element, Class<?> type, String readOnlyMessage)
  {
    return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                                  new Handler(element, type, readOnlyMessage, null));
  }

  private static String localName(Node node)
  {
    return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
  }

  /** "TagFile" gives "tag-file". */
  private static String xmlName(String property)
  {
    StringBuilder name = new StringBuilder();
    for (int i = 0; i < property.length(); i++)
    {
      char c = property.charAt(i);
      if (Character.isUpperCase(c) && i > 0)
      {
        name.append('-');
      }
      name.append(Character.toLowerCase(c));
    }
    return name.toString();
  }

  private static List<Element> children(Element parent, String name)
  {
    List<Element> children = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && name.equals(localName(n)))
      {
        children.add((Element) n);
      }
    }
    return children;
  }

  private static Element child(Element parent, String name)
  {
    List<Element> children = children(parent, name);
    return children.isEmpty() ? null : children.get(0);
  }

  private static String text(Element element)
  {
    return element == null ? null : element.getTextContent().trim();
  }

  /**
   * Answers the calls on one element's proxy.
   */
  private static final class Handler implements InvocationHandler
  {
    private final Element _element;
    private final Class<?> _type;
    private final String _readOnlyMessage;
    private final String _descriptorVersion;

    Handler(Element element, Class<?> type, String readOnlyMessage, String descriptorVersion)
    {
      _element = element;
      _type = type;
      _readOnlyMessage = readOnlyMessage;
      _descriptorVersion = descriptorVersion;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Exception
    {
      String name = method.getName();
      if (method.getDeclaringClass() == Object.class)
      {
        switch (name)
        {
          case "equals": return proxy == args[0];
          case "hashCode": return System.identityHashCode(proxy);
          default: return _type == Description.class || _type == DisplayName.class ?
                            text(_element) : _type.getSimpleName() + " " + localName(_element);
        }
      }
      if (name.equals("getDescriptorVersion"))
      {
        return _descriptorVersion;
      }
      if (!name.startsWith("get"))
      {
        throw new UnsupportedOperationException(_readOnlyMessage);
      }
      String property = name.substring(3);
      Class<?> result = method.getReturnType();
      if (result == ElementList.class)
      {
        String singular = property.substring(0, property.length() - 1);
        Class<?> elementType = _type.getMethod("create" + singular).getReturnType();
        return new ReadOnlyList(children(_element, xmlName(singular)), elementType,
                                _readOnlyMessage);
      }
      if (result.isInterface())
      {
        Element child = child(_element, xmlName(property));
        return child == null ? null : wrap(child, result, _readOnlyMessage);
      }
      return getText(property);
    }

    private String getText(String property)
    {
      if (property.equals("XmlLang"))
      {
        String lang = _element.getAttributeNS(XMLConstants.XML_NS_URI, "lang");
        return lang.length() > 0 ? lang.trim() : null;
      }
      if (property.equals("Version"))
      {
        String version = _element.getAttribute("version");
        return version.length() > 0 ? version.trim() : null;
      }
      // A Description's description and a DisplayName's display name are the element's own text.
      if (property.equals(_type.getSimpleName()))
      {
        return text(_element);
      }
      Element child = child(_element, xmlName(property));
      if (child == null && OLD_NAMES.containsKey(property))
      {
        child = child(_element, OLD_NAMES.get(property));
      }
      // Small and large icons of a taglib or tag sit either beside it or in its icon element.
      if (child == null && property.endsWith("Icon") && _type != Icon.class)
      {
        Element icon = child(_element, "icon");
        child = icon == null ? null : child(icon, xmlName(property));
      }
      return text(child);
    }
  }

  /**
   * A list of model elements that never changes, so its listeners are never told anything.
   */
  private static final class ReadOnlyList implements ElementList
  {
    private final List<Element> _elements;
    private final Class<?> _elementType;
    private final String _readOnlyMessage;

    ReadOnlyList(List<Element> elements, Class<?> elementType, String readOnlyMessage)
    {
      _elements = elements;
      _elementType = elementType;
      _readOnlyMessage = readOnlyMessage;
    }

    public Object get(int index)
    {
      return wrap(_elements.get(index), _elementType, _readOnlyMessage);
    }

    public int size()
    {
      return _elements.size();
    }

    public boolean isEmpty()
    {
      return _elements.isEmpty();
    }

    public Class elementType()
    {
      return _elementType;
    }

    public Iterator iterator()
    {
      return new Iterator()
      {
        private int _next = 0;

        public boolean hasNext()
        {
          return _next < size();
        }

        public Object next()
        {
          return get(_next++);
        }
      };
    }

    public void addElementListListener(ElementListListener listener)
    {
    }

    public void removeElementListListener(ElementListListener listener)
    {
    }

    public void add(int index, Object element)
    {
      throw new UnsupportedOperationException(_readOnlyMessage);
    }

    public void add(Object element)
    {
      throw new UnsupportedOperationException(_readOnlyMessage);
    }

    public void clear()
    {
      throw new UnsupportedOperationException(_readOnlyMessage);
    }

    public Object createElement()
    {
      throw new UnsupportedOperationException(_readOnlyMessage);
    }

    public Object remove(int index)
    {
      throw new UnsupportedOperationException(_readOnlyMessage);
    }

    public Object set(int index, Object element)
    {
      throw new UnsupportedOperationException(_readOnlyMessage);
    }
  }
}
