/* Stand-in for the host IDE's oracle.ide.xml.XMLUtil: namespaces of the IDE's settings files and
   writing a document to a file. */
package oracle.ide.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.xml.parser.v2.XMLDocument;

public final class XMLUtil
{
  private XMLUtil()
  {
  }

  /** The namespace URI of the settings document with the given id. */
  public static String toNamespaceURI(String id)
  {
    return "http://xmlns.oracle.com/jdeveloper/1013/" + id;
  }

  /**
   * Writes the document, indented and in UTF-8, to the file at url, creating its folders.
   */
  public static void writeXML(XMLDocument document, URL url) throws IOException
  {
    File file;
    try
    {
      file = new File(url.toURI());
    }
    catch (URISyntaxException | IllegalArgumentException e)
    {
      throw new IOException("Not a file URL: " + url, e);
    }
    File folder = file.getParentFile();
    if (folder != null && !folder.isDirectory() && !folder.mkdirs())
    {
      throw new IOException("Cannot create " + folder);
    }
    try (OutputStream out = new FileOutputStream(file))
    {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.transform(new DOMSource(document.getDocument()), new StreamResult(out));
    }
    catch (TransformerException e)
    {
      throw new IOException("Cannot write " + url, e);
    }
  }
}
