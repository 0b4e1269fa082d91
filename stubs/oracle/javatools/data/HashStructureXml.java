/* Part of the stand-in for the host IDE's settings: reads and writes a HashStructure tree as an XML
   file. A hash is <hash>, a list <list>, a value <string> or <boolean> holding its text; each
   child of a hash carries its key in the attribute "key". */
package oracle.javatools.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ide.net.URLFileSystem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class HashStructureXml
{
  private static final String HASH = "hash";
  private static final String LIST = "list";
  private static final String STRING = "string";
  private static final String BOOLEAN = "boolean";
  private static final String KEY = "key";

  private HashStructureXml()
  {
  }

  /** The hash saved in the file at url; a new empty hash when the file does not exist. */
  public static HashStructure read(URL url) throws IOException
  {
    if (!URLFileSystem.exists(url))
      return HashStructure.newInstance();
    try (InputStream in = URLFileSystem.openInputStream(url))
    {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      // Errors are thrown, not printed.
      builder.setErrorHandler(new DefaultHandler());
      Object value = read(builder.parse(in).getDocumentElement());
      if (!(value instanceof HashStructure))
        throw new IOException("No <" + HASH + "> root");
      return (HashStructure)value;
    }
    catch (ParserConfigurationException | SAXException | IOException e)
    {
      throw new IOException("Cannot read " + url + ": " + e.getMessage(), e);
    }
  }

  /** Writes hash to the file at url, creating its folder when needed. */
  public static void write(HashStructure hash, URL url) throws IOException
  {
    try (OutputStream out = URLFileSystem.openOutputStream(url))
    {
      Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      document.appendChild(toElement(document, null, hash));
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(document), new StreamResult(out));
    }
    catch (ParserConfigurationException | TransformerException e)
    {
      throw new IOException("Cannot write " + url + ": " + e.getMessage(), e);
    }
  }

  private static Object read(Element element) throws IOException
  {
    switch (element.getTagName())
    {
      case HASH:
        HashStructure hash = HashStructure.newInstance();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
        {
          if (n instanceof Element)
            hash.put(((Element)n).getAttribute(KEY), read((Element)n));
        }
        return hash;
      case LIST:
        ListStructure list = ListStructure.newInstance();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
        {
          if (n instanceof Element)
            list.add(read((Element)n));
        }
        return list;
      case STRING:
        return element.getTextContent();
      case BOOLEAN:
        return Boolean.valueOf(element.getTextContent());
      default:
        throw new IOException("Unknown element <" + element.getTagName() + ">");
    }
  }

  /** The element for value; key is null for the root and for list items. */
  private static Element toElement(Document document, String key, Object value)
  {
    Element element;
    if (value instanceof HashStructure)
    {
      HashStructure hash = (HashStructure)value;
      element = document.createElement(HASH);
      synchronized (hash)
      {
        for (String childKey : hash.keySet())
          element.appendChild(toElement(document, childKey, hash.get(childKey)));
      }
    }
    else if (value instanceof ListStructure)
    {
      ListStructure list = (ListStructure)value;
      element = document.createElement(LIST);
      synchronized (list.iteratorLock())
      {
        for (Object item : list)
          element.appendChild(toElement(document, null, item));
      }
    }
    else
    {
      element = document.createElement(value instanceof Boolean ? BOOLEAN : STRING);
      element.setTextContent(String.valueOf(value));
    }
    if (key != null)
      element.setAttribute(KEY, key);
    return element;
  }
}
