/* Stand-in for the host IDE's javax.ide.extension.ExtensionHook: the visitor of one hook element
   of extension manifests, and the manifest reader that drives it. */
package javax.ide.extension;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class ExtensionHook extends ElementVisitor
{
  /**
   * Parses the manifest and, for each element named hookElement anywhere in it, in document
   * order, drives hook over that element: start, then the child visitors registered for its
   * child elements (recursively), then end.
   */
  public static void readManifest(URL manifest, ElementName hookElement, ExtensionHook hook)
    throws IOException
  {
    Document document;
    try (InputStream in = manifest.openStream())
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      InputSource source = new InputSource(in);
      source.setSystemId(manifest.toExternalForm());
      DocumentBuilder builder = factory.newDocumentBuilder();
      // Errors are thrown, not printed.
      builder.setErrorHandler(new DefaultHandler());
      document = builder.parse(source);
    }
    catch (ParserConfigurationException | SAXException e)
    {
      throw new IOException("Cannot read " + manifest + ": " + e.getMessage(), e);
    }
    NodeList hooks = document.getElementsByTagNameNS(hookElement.getNamespaceURI(),
                                                     hookElement.getLocalName());
    for (int i = 0; i < hooks.getLength(); i++)
    {
      visit(manifest, (Element) hooks.item(i), hook, new HashMap<String, Object>());
    }
  }

  private static void visit(URL manifest, Element element, ElementVisitor visitor,
                            Map<String, Object> enclosingScope)
  {
    Context context = new Context(manifest, element, new HashMap<String, Object>(enclosingScope));
    visitor.start(context);
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
      {
        ElementVisitor child =
          context._childVisitors.get(new ElementName(n.getNamespaceURI(), n.getLocalName()));
        if (child != null)
        {
          visit(manifest, (Element) n, child, context._scopeData);
        }
      }
    }
    visitor.end(context);
  }

  /** The context of one element, both when it starts and when it ends. */
  private static final class Context implements ElementStartContext, ElementEndContext
  {
    private final URL _manifest;
    private final Element _element;
    private final Map<String, Object> _scopeData;
    private final Map<ElementName, ElementVisitor> _childVisitors =
      new HashMap<ElementName, ElementVisitor>();

    Context(URL manifest, Element element, Map<String, Object> scopeData)
    {
      _manifest = manifest;
      _element = element;
      _scopeData = scopeData;
    }

    public Map<String, Object> getScopeData()
    {
      return _scopeData;
    }

    public void registerChildVisitor(ElementName name, ElementVisitor visitor)
    {
      _childVisitors.put(name, visitor);
    }

    public String getText()
    {
      return _element.getTextContent();
    }

    @Override
    public String toString()
    {
      return _manifest + " <" + _element.getTagName() + ">";
    }
  }
}
