/* Stand-in support for the host IDE's XML binding (oracle.javatools.xml.bind): the base of the
   classes bound to one DOM element. Child elements are found by local name; new ones are put
   where the element's grammar orders them and indented like their siblings. */
package oracle.javatools.xml.bind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.xml.XMLConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class BoundElement
{
  private static final String LIST_KEY = ElementList.class.getName() + ":";

  private final Element _element;

  protected BoundElement(Element element)
  {
    _element = element;
  }

  protected Element getElement()
  {
    return _element;
  }

  /** The local names of the children in the order the grammar gives them; null for any order. */
  protected String[] childOrder()
  {
    return null;
  }

  /** The local names a child called name may have in the document; the first is name. */
  protected String[] namesOf(String name)
  {
    return new String[] { name };
  }

  /** The local name a new child called name gets. */
  protected String nameForNew(String name)
  {
    return name;
  }

  protected List<Element> children(String name)
  {
    List<String> names = Arrays.asList(namesOf(name));
    List<Element> children = new ArrayList<Element>();
    for (Node n = _element.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && names.contains(localName(n)))
        children.add((Element) n);
    }
    return children;
  }

  protected Element child(String name)
  {
    List<Element> children = children(name);
    return children.isEmpty() ? null : children.get(0);
  }

  /** The text of the first child called name, or null when there is none. */
  protected String getText(String name)
  {
    Element child = child(name);
    return child == null ? null : child.getTextContent();
  }

  /** Sets the text of the first child called name, adding it if needed; null removes the child. */
  protected void setText(String name, String value)
  {
    Element child = child(name);
    if (value == null)
    {
      if (child != null)
        remove(child);
      return;
    }
    if (child == null)
    {
      child = createChild(name);
      insertChild(child);
    }
    child.setTextContent(value);
  }

  protected <T> T getChild(String name, Function<Element, T> wrap)
  {
    Element child = child(name);
    return child == null ? null : wrap.apply(child);
  }

  /** Puts value in place of the first child called name; null removes that child. */
  protected void setChild(String name, BoundElement value)
  {
    Element old = child(name);
    if (value == null)
    {
      if (old != null)
        remove(old);
    }
    else if (old == null)
    {
      insertChild(value.getElement());
    }
    else if (old != value.getElement())
    {
      _element.replaceChild(value.getElement(), old);
    }
  }

  /** A new element called name, in this element's namespace, not yet added. */
  protected Element createChild(String name)
  {
    String prefix = _element.getPrefix();
    String localName = nameForNew(name);
    return _element.getOwnerDocument().createElementNS(_element.getNamespaceURI(),
                                                       prefix == null ? localName : prefix + ":" + localName);
  }

  /** The list of the children called name; one list per element and name. */
  protected ElementList getList(String name, Class<?> elementType, Function<Element, ?> wrap)
  {
    ElementList list = (ElementList) _element.getUserData(LIST_KEY + name);
    if (list == null)
    {
      list = new ElementList(this, name, elementType, wrap);
      _element.setUserData(LIST_KEY + name, list, null);
    }
    return list;
  }

  /** Adds child before the first child the grammar orders after it. */
  protected void insertChild(Element child)
  {
    int rank = rank(localName(child));
    Node ref = null;
    for (Node n = _element.getFirstChild(); n != null && ref == null && rank >= 0; n = n.getNextSibling())
    {
      if (n instanceof Element && rank(localName(n)) > rank)
        ref = n;
    }
    place(_element, child, ref);
  }

  private int rank(String localName)
  {
    String[] order = childOrder();
    for (int i = 0; order != null && i < order.length; i++)
    {
      if (Arrays.asList(namesOf(order[i])).contains(localName))
        return i;
    }
    return -1;
  }

  /**
   * Adds child to parent before ref, or after the last element child when ref is null, with the
   * line break and indentation the first element child has; child's own element children, when
   * not laid out yet, get one level more.
   */
  static void place(Element parent, Element child, Node ref)
  {
    Node first = parent.getFirstChild();
    while (first != null && !(first instanceof Element))
      first = first.getNextSibling();
    String indent = first != null && isWhitespace(first.getPreviousSibling()) ?
      lastLine(first.getPreviousSibling().getNodeValue()) : null;
    if (ref != null)
    {
      parent.insertBefore(child, ref);
      if (indent != null)
        parent.insertBefore(parent.getOwnerDocument().createTextNode(indent), ref);
    }
    else
    {
      Node last = parent.getLastChild();
      while (last != null && !(last instanceof Element))
        last = last.getPreviousSibling();
      Node after = last == null ? null : last.getNextSibling();
      if (indent != null)
        parent.insertBefore(parent.getOwnerDocument().createTextNode(indent), after);
      parent.insertBefore(child, after);
    }
    if (indent != null)
    {
      String unit = "  ";
      Node before = parent.getPreviousSibling();
      String own = isWhitespace(before) ? lastLine(before.getNodeValue()) : null;
      if (own != null && indent.startsWith(own) && indent.length() > own.length())
        unit = indent.substring(own.length());
      layOut(child, indent, unit);
    }
  }

  /** Puts each element child of element on its own line, when element has no text of its own. */
  private static void layOut(Element element, String indent, String unit)
  {
    boolean hasElements = false;
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n.getNodeType() == Node.TEXT_NODE)
        return;
      hasElements |= n instanceof Element;
    }
    if (!hasElements)
      return;
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
      {
        element.insertBefore(element.getOwnerDocument().createTextNode(indent + unit), n);
        layOut((Element) n, indent + unit, unit);
      }
    }
    element.appendChild(element.getOwnerDocument().createTextNode(indent));
  }

  private static String lastLine(String whitespace)
  {
    return whitespace.substring(Math.max(0, whitespace.lastIndexOf('\n')));
  }

  /** Removes child from its parent with the whitespace that set it on its own line. */
  static void remove(Element child)
  {
    Node parent = child.getParentNode();
    if (parent == null)
      return;
    Node next = child.getNextSibling();
    boolean hasNextElement = false;
    for (Node n = next; n != null && !hasNextElement; n = n.getNextSibling())
      hasNextElement = n instanceof Element;
    Node space = hasNextElement ? next : child.getPreviousSibling();
    if (isWhitespace(space))
      parent.removeChild(space);
    parent.removeChild(child);
  }

  private static boolean isWhitespace(Node node)
  {
    return node != null && node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().isEmpty();
  }

  static String localName(Node node)
  {
    return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
  }

  public String getXmlLang()
  {
    Element e = getElement();
    return e.hasAttributeNS(XMLConstants.XML_NS_URI, "lang") ? e.getAttributeNS(XMLConstants.XML_NS_URI, "lang") : null;
  }

  /** null removes the attribute. */
  public void setXmlLang(String xmlLang)
  {
    if (xmlLang == null)
      getElement().removeAttributeNS(XMLConstants.XML_NS_URI, "lang");
    else
      getElement().setAttributeNS(XMLConstants.XML_NS_URI, "xml:lang", xmlLang);
  }
}
