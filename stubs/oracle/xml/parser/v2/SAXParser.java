/* Stand-in for the host IDE's oracle.xml.parser.v2.SAXParser: a namespace-aware SAX parser over
   JAXP. */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParser
{
  private DTD _doctype;
  private int _validationMode;
  private ContentHandler _contentHandler;

  public SAXParser()
  {
  }

  /** Uses dtd instead of the document's own, so an external DTD is not fetched. */
  public void setDoctype(DTD dtd)
  {
    _doctype = dtd;
  }

  /** 0 parses without validating; any other mode turns on DTD validation. */
  public void setValidationMode(int mode)
  {
    _validationMode = mode;
  }

  public void setContentHandler(ContentHandler handler)
  {
    _contentHandler = handler;
  }

  /**
   * Parses the stream, reporting to the content handler.
   *
   * @throws XMLParseException when the document is not well-formed (or not valid)
   */
  public void parse(InputStream in) throws SAXException, IOException
  {
    XMLReader reader;
    try
    {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setValidating(_validationMode != 0);
      reader = factory.newSAXParser().getXMLReader();
    }
    catch (ParserConfigurationException e)
    {
      throw new SAXException(e);
    }
    if (_contentHandler != null)
    {
      reader.setContentHandler(_contentHandler);
    }
    // Errors are thrown, not printed; warnings are ignored.
    reader.setErrorHandler(new DefaultHandler()
    {
      @Override
      public void error(SAXParseException e) throws SAXException
      {
        throw e;
      }
    });
    if (_doctype != null)
    {
      reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    }
    try
    {
      reader.parse(new InputSource(in));
    }
    catch (XMLParseException e)
    {
      throw e;
    }
    catch (SAXParseException e)
    {
      throw new XMLParseException(e);
    }
  }
}
