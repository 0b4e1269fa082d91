/* Stand-in for the host IDE's oracle.ide.marshal.xml.Object2Dom: writes beans to XML and reads
   them back, within one namespace.
   Bean properties are the read and write method pairs that java.beans.Introspector finds. The
   root element <rootName> is in the set namespace, and each non-null property is a child element
   named after it: a String, boolean or int (or its wrapper) as text; an array or java.util.List
   as an element holding one <item> per non-null entry; a bean with its own properties as child
   elements. An element whose class differs from the declared type carries class="name" (always
   on List entries), and the reader uses it. Reading ignores unknown elements, and absent
   properties keep their defaults. */
package oracle.ide.marshal.xml;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class Object2Dom
{
  private static final String ITEM = "item";
  private static final String CLASS = "class";

  /** Stylesheets by "class namespace rootTag". */
  private static final Map<String, URL> _transforms = new HashMap<String, URL>();

  private String _namespaceURI;

  public static Object2Dom newInstance()
  {
    return new Object2Dom();
  }

  public void setNamespaceURI(String namespaceURI)
  {
    _namespaceURI = namespaceURI;
  }

  /**
   * Before toObject reads a document for the named class whose root element has this namespace
   * and local name, the document is first transformed with the stylesheet.
   */
  public static synchronized void registerTransform(String className, String oldNamespaceURI,
                                                    String rootTag, URL xsl)
  {
    _transforms.put(className + " " + oldNamespaceURI + " " + rootTag, xsl);
  }

  private static synchronized URL getTransform(String className, String namespaceURI,
                                               String rootTag)
  {
    return _transforms.get(className + " " + namespaceURI + " " + rootTag);
  }

  /** A document whose root element rootName holds the properties of object, read as type. */
  public XMLDocument toDocument(Object object, String rootName, Class type)
  {
    try
    {
      Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = document.createElementNS(_namespaceURI, rootName);
      document.appendChild(root);
      writeProperties(object, root);
      return new XMLDocument(document);
    }
    catch (ParserConfigurationException | ReflectiveOperationException | IntrospectionException e)
    {
      throw new IllegalArgumentException("Cannot write " + type.getName(), e);
    }
  }

  /** Reads an instance of type from the document at url. */
  public Object toObject(URL url, Class type) throws IOException
  {
    try (InputStream in = url.openStream())
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      InputSource source = new InputSource(in);
      source.setSystemId(url.toExternalForm());
      DocumentBuilder builder = factory.newDocumentBuilder();
      // Errors are thrown, not printed.
      builder.setErrorHandler(new DefaultHandler());
      Document document = builder.parse(source);
      Element root = document.getDocumentElement();
      URL xsl = getTransform(type.getName(), root.getNamespaceURI(), localName(root));
      if (xsl != null)
      {
        DOMResult result = new DOMResult();
        TransformerFactory.newInstance()
          .newTransformer(new StreamSource(xsl.toExternalForm()))
          .transform(new DOMSource(document, url.toExternalForm()), result);
        root = ((Document) result.getNode()).getDocumentElement();
      }
      return read(root, type, type.getClassLoader());
    }
    catch (IOException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new IOException("Cannot read " + url + ": " + e, e);
    }
  }

  private void writeProperties(Object bean, Element element)
    throws ReflectiveOperationException, IntrospectionException
  {
    for (PropertyDescriptor property : properties(bean.getClass()).values())
    {
      Object value = property.getReadMethod().invoke(bean);
      write(element, property.getName(), value, property.getPropertyType());
    }
  }

  /** Adds the element for value under parent; declared is null for List entries. */
  private void write(Element parent, String name, Object value, Class declared)
    throws ReflectiveOperationException, IntrospectionException
  {
    if (value == null)
    {
      return;
    }
    Class type = value.getClass();
    Element element = parent.getOwnerDocument().createElementNS(_namespaceURI, name);
    if (isSimple(type))
    {
      element.setTextContent(String.valueOf(value));
    }
    else if (type.isArray())
    {
      for (int i = 0; i < Array.getLength(value); i++)
      {
        write(element, ITEM, Array.get(value, i), type.getComponentType());
      }
    }
    else if (value instanceof List)
    {
      for (Object item : (List) value)
      {
        write(element, ITEM, item, null);
      }
    }
    else if (isBean(type))
    {
      writeProperties(value, element);
    }
    else
    {
      return;
    }
    if (declared == null || (!declared.isPrimitive() && declared != type))
    {
      element.setAttribute(CLASS, type.getName());
    }
    parent.appendChild(element);
  }

  /** The value element holds, or null when its type is not one this class reads. */
  private Object read(Element element, Class declared, ClassLoader loader)
    throws ReflectiveOperationException, IntrospectionException
  {
    String className = element.getAttribute(CLASS);
    Class type = className.length() > 0 ? Class.forName(className, true, loader) :
                 declared != null ? declared : String.class;
    if (isSimple(type))
    {
      String text = element.getTextContent();
      if (type == String.class)
        return text;
      if (type == boolean.class || type == Boolean.class)
        return Boolean.valueOf(text.trim());
      return Integer.valueOf(text.trim());
    }
    if (type.isArray())
    {
      List<Element> items = children(element);
      Object array = Array.newInstance(type.getComponentType(), items.size());
      for (int i = 0; i < items.size(); i++)
      {
        Array.set(array, i, read(items.get(i), type.getComponentType(), loader));
      }
      return array;
    }
    if (List.class.isAssignableFrom(type))
    {
      List list = type.isInterface() || Modifier.isAbstract(type.getModifiers()) ?
                  new ArrayList() : (List) type.getConstructor().newInstance();
      for (Element item : children(element))
      {
        list.add(read(item, null, loader));
      }
      return list;
    }
    if (isBean(type))
    {
      Object bean = type.getConstructor().newInstance();
      Map<String, PropertyDescriptor> properties = properties(type);
      for (Element child : children(element))
      {
        PropertyDescriptor property = properties.get(localName(child));
        Object value = property == null ? null :
                       read(child, property.getPropertyType(), loader);
        if (value != null)
        {
          property.getWriteMethod().invoke(bean, value);
        }
      }
      return bean;
    }
    return null;
  }

  /** The read and write pairs of the class, by name. */
  private static Map<String, PropertyDescriptor> properties(Class type) throws IntrospectionException
  {
    Map<String, PropertyDescriptor> properties = new HashMap<String, PropertyDescriptor>();
    for (PropertyDescriptor property : Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors())
    {
      if (property.getReadMethod() != null && property.getWriteMethod() != null)
      {
        properties.put(property.getName(), property);
      }
    }
    return properties;
  }

  private static boolean isSimple(Class type)
  {
    return type == String.class || type == boolean.class || type == Boolean.class ||
           type == int.class || type == Integer.class;
  }

  /** A concrete class, outside java.*, with a public no-argument constructor. */
  private static boolean isBean(Class type)
  {
    if (type.isInterface() || type.isArray() || type.isPrimitive() ||
        Modifier.isAbstract(type.getModifiers()) || type.getName().startsWith("java."))
    {
      return false;
    }
    try
    {
      type.getConstructor();
      return true;
    }
    catch (NoSuchMethodException e)
    {
      return false;
    }
  }

  private static List<Element> children(Element parent)
  {
    List<Element> children = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
      {
        children.add((Element) n);
      }
    }
    return children;
  }

  private static String localName(Node node)
  {
    return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
  }
}
