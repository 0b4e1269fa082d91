/* Stand-in for the host IDE's oracle.bali.xml.model.XmlContext: where an XML document comes from;
   it owns the XmlModel over that document. */
package oracle.bali.xml.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlContext
{
  private final Document _document;
  private XmlModel _model;

  protected XmlContext(Document document)
  {
    _document = document;
  }

  /** The model over this context's document, made by createXmlModel on first use. */
  public synchronized XmlModel getModel()
  {
    if (_model == null)
    {
      XmlModel model = createXmlModel();
      model.attach(this, _document);
      _model = model;
    }
    return _model;
  }

  protected XmlModel createXmlModel()
  {
    return new XmlModel();
  }

  /**
   * Writes the model's document to out as UTF-8 and flushes out (it stays open). A model that
   * collapsed the whitespace it read is written indented.
   */
  public void save(OutputStream out) throws IOException
  {
    XmlModel model = getModel();
    Document document = model.getDocument();
    try
    {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      if (model.getWhitespaceHandler() != null)
      {
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      }
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
      for (Node n = document.getFirstChild(); n != null; n = n.getNextSibling())
      {
        if (n instanceof DocumentType)
          out.write(doctype((DocumentType) n).getBytes(StandardCharsets.UTF_8));
        else
          transformer.transform(new DOMSource(n), new StreamResult(out));
        out.write('\n');
      }
    }
    catch (TransformerException e)
    {
      throw new IOException(e.getMessage(), e);
    }
    out.flush();
  }

  private static String doctype(DocumentType doctype)
  {
    StringBuilder b = new StringBuilder("<!DOCTYPE ").append(doctype.getName());
    if (doctype.getPublicId() != null)
      b.append(" PUBLIC \"").append(doctype.getPublicId()).append("\" \"").append(doctype.getSystemId()).append('"');
    else if (doctype.getSystemId() != null)
      b.append(" SYSTEM \"").append(doctype.getSystemId()).append('"');
    if (doctype.getInternalSubset() != null)
      b.append(" [").append(doctype.getInternalSubset()).append(']');
    return b.append('>').toString();
  }

  /**
   * Parses in with namespaces; DTDs named by a doctype are not fetched.
   */
  protected static Document parse(InputStream in, String systemId) throws IOException
  {
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setEntityResolver((publicId, dtd) -> new InputSource(new StringReader("")));
      builder.setErrorHandler(new DefaultHandler());
      InputSource source = new InputSource(in);
      source.setSystemId(systemId);
      return builder.parse(source);
    }
    catch (ParserConfigurationException | SAXException e)
    {
      throw new IOException("Cannot read " + systemId + ": " + e.getMessage(), e);
    }
    finally
    {
      in.close();
    }
  }
}
