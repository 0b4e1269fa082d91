package oracle.jdevimpl.webapp.taglib;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.net.URLFileSystem;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.deploy.DeployException;
import oracle.jdeveloper.jsp.libraries.JspLibrary;
import oracle.jdeveloper.jsp.libraries.JspLibraryUtils;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdeveloper.xml.j2ee.tld.TaglibNode;
import oracle.jdevimpl.webapp.IdeHelper;
import oracle.jdevimpl.webapp.jsp.libraries.JspLibArb;
import oracle.jdevimpl.webapp.jsp.libraries.TldUtils;
import oracle.jdevimpl.webapp.jsp.libraries.metadata.FacesJspTagMapperCacheUtil;
import oracle.jdevimpl.webapp.jsp.libraries.model.JspLibraryBean;
import oracle.jdevimpl.webapp.taglib.model.ReadOnlyTaglib;
import oracle.jdevimpl.webapp.taglib.model.ReadWriteTaglib;
import oracle.xml.parser.v2.DTD;
import oracle.xml.parser.v2.SAXParser;
import oracle.xml.parser.v2.XMLParseException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Useful static helper methods dealing with taglibs.
 * 
 */
public final class JDevTaglibUtils 
{
  private JDevTaglibUtils()
  {
    // Not instantiable.
  }
  
    
  /**
   * Retrieves a read/write model instance for the given <code>TagLibrary</code> URL.
   * A read/write model generally should not be cached.  The model is only guaranteed to 
   * represent the state of the taglib library when returned.  Note that the returned model may 
   * represent a taglib library that does not exist.  Use <code>Taglib.exists</code> to validate
   * the model.
   * 
   * @param tldURL The URL for the taglib descriptor.
   * 
   * @return The taglib model or <code>null</code> if a taglib model cannot be retrieved using 
   * the given URL.  Note that <code>null</code> will be returned in the case where the given
   * URL is a directory. 
   */
  public static Taglib getTaglibModel(URL tldURL)
  {
    // Passes no version buffer and asks for no snapshot, so the read/write path is taken unless
    // the tld sits inside a jar.
    return getTaglibModel(tldURL, null);
  }
  
  /**
   * Retrieves a read/write model instance for the given {@link JspLibrary}.
   * A read/write model generally should not be cached.  The model is only guaranteed to 
   * represent the state of the taglib library when returned.  Note that the returned model may 
   * represent a taglib library that does not exist.  Use <code>Taglib.exists</code> to validate
   * the model.
   * 
   * @param lib The <code>JspLibrary</code> for which the taglib model is retrieved.
   * 
   * @return The taglib model or <code>null</code> if a taglib model cannot be retrieved using 
   * the given library.  Note that <code>null</code> will be returned in the case where the one of the
   * library's taglib descriptors is a directory. 
   */
  public static Taglib getTaglibModel(JspLibrary lib)
  {
    // lib must be non-null. A library whose taglib URL is null gets null back, and a tld inside a
    // jar still comes back read-only.
    return getTaglibModel(lib.getTaglibURL(), null);
  }  
  
  /**
   * Retrieves a read-only model snapshot instance for the given <code>JspLibrary</code>.
   * The snapshot (model) should not be cached.  The model is only guaranteed to 
   * represent the state of the taglib library when returned.  Note that the returned model may
   * represent a taglib library that does not exist.  Use <code>Taglib.exists</code> to validate
   * the model.  If the library provided does not have a static taglib (for example it has no
   * associated static files), then <code>null</code> is returned.
   * 
   * 
   * @param lib The <code>JspLibrary</code> for which the taglib model snapshot is retrieved.
   * 
   * @return The taglib model snapshot or <code>null</code> if a taglib model cannot be retrieved using 
   * the given library.  Note that <code>null</code> will be returned in the case where one of the
   * library's taglib descriptors is a directory. 
   */
  public static Taglib getTaglibModelSnapshot(JspLibrary lib)
  {
    // Forces the read-only path even for a tld that is outside any archive.
    return getTaglibModel(lib.getTaglibURL(), null, true);
  }  
  
  /**
   * Retrieves a read/write model instance for the given <code>TagLibrary</code> URL.
   * A read/write model generally should not be cached.  The model is only guaranteed to 
   * represent the state of the taglib library when returned.  Note that the returned model may 
   * represent a taglib library that does not exist.  Use <code>Taglib.exists</code> to validate
   * the model.
   * 
   * @param tldURL The URL for the taglib descriptor.
   * @param tagLibDescriptorVersion If non-null and if a model instance is obtained, its descriptor
   * version is appended to this buffer.  Note that this buffer is not cleared before a version is 
   * appended to it.
   * 
   * @return The taglib model or <code>null</code> if a taglib model cannot be retrieved using 
   * the given URL.  Note that <code>null</code> will be returned in the case where the given
   * URL is a directory. 
   */
  public static Taglib getTaglibModel(URL tldURL, StringBuffer tagLibDescriptorVersion)
  {
    return getTaglibModel(tldURL, tagLibDescriptorVersion, false);
  }

  /**
   * Retrieves a read-only or read/write model instance for the given <code>TagLibrary</code> URL.
   * A read-only model generally should not be cached.  The model is only guaranteed to 
   * represent the state of the taglib library when returned.  Note that the returned model may 
   * represent a taglib library that does not exist.  Use <code>Taglib.exists</code> to validate
   * the model.
   * 
   * @param tldURL The URL for the taglib descriptor.
   * @param tagLibDescriptorVersion If non-null and if a model instance is obtained, its descriptor
   * version is appended to this buffer.  Note that this buffer is not cleared before a version is 
   * appended to it.
   * @param getSnapshot If <code>true</code> then a read-only model is retrieved.  Otherwise a read/write
   * model is retrieved.
   * 
   * @return The taglib model or <code>null</code> if a taglib model cannot be retrieved using 
   * the given URL.  Note that <code>null</code> will be returned in the case where the given
   * URL is a directory. 
   */
  protected static Taglib getTaglibModel(URL tldURL, StringBuffer tagLibDescriptorVersion, boolean getSnapshot)
  {    
    // A null URL is not an error here; the caller gets null, as for any other location that cannot
    // be read.
    if(tldURL == null)
    {
      return null;
    }
    
    try
    {
      // Tld location may not exist or may be a directory.
      if(!URLFileSystem.exists(tldURL) || URLFileSystem.isDirectory(tldURL))
      {
        return null;
      }
  
      // Tlds inside of a jar file, as well as snapshots, are read into a read-only model
      // directly from a stream instead of going through a TaglibNode.
      URL tldArchive = JspLibraryUtils.getTaglibJarFileURL(tldURL);
      boolean insideArchive = (tldArchive != null);
      // So a read/write request for a tld inside a jar still returns a read-only model.
      boolean createReadOnly = (getSnapshot || insideArchive);
      if(createReadOnly)
      {
        InputStream tldStream = null;
        try
        {
          // Open the stream based on where the tld resides.
          tldStream = 
            insideArchive ? URLFileSystem.openInputStream(tldURL) :
                            IdeHelper.openNodeURL(tldURL);
          // The last flag is true only for a jar entry requested as read/write; snapshots always
          // pass false.
          Taglib taglib = ReadOnlyTaglib.create(tldURL, tldStream, !getSnapshot);
          // Append the version to the buffer if retrieving a read-only taglib was succesful.
          if ((taglib != null) && (tagLibDescriptorVersion != null))
            tagLibDescriptorVersion.append(taglib.getDescriptorVersion());
          
          return taglib;
        }
        catch (IOException ioExc)
        {
          // A stream that cannot be read is reported to stderr and falls through to the null
          // return below.
          ioExc.printStackTrace();
        }
        finally
        {
          // This also runs on success, so the stream is closed as soon as the model is returned;
          // nothing may keep reading from it after create returns.
          try 
          {
            if (tldStream != null)
              tldStream.close();
          }
          catch (Exception exc)
          {
            exc.printStackTrace();
          }
        }
  
        return null;
      }
      else
      {
        // Attempt to find or create the TaglibNode object.
        TaglibNode tldNode = TaglibNode.findOrCreateIn(null, tldURL, false, false);
  
        // Get the version of the tld.
        try 
        {
          // The version is read before the model is built. If reading it throws, nothing is
          // appended to the buffer and null is returned.
          String descrVersion = tldNode.getDescriptorVersion();
          // Append the version to the buffer if retrieving a writable taglib was succesful.      
          if(tagLibDescriptorVersion != null)
            tagLibDescriptorVersion.append(descrVersion);
          return new ReadWriteTaglib(tldNode, descrVersion);
        } 
        catch (IOException exc)
        {
          // The version could not be read; no model is returned.
        }  
      }
    } 
    catch (DeployException deployExc)
    {
      // Ignore this; no model is returned.
    }

    // Reached after a failed version read or a DeployException; every failure path returns null
    // rather than throwing.
    return null;
  }
  
  /**
   * Parses the library taglib descriptor URL specified and extracts the required property information.<br>
   * Note: No URL decoding is performed, it is expected to be performed on a client side or communication
   * side prior to calling this method.
   * 
   * @param lib the <code>JspLibrary</code> to extract version information from
   * 
   * @return The JSP Library bean containing jsp-version and tlib-version.
   */
  public static JspLibraryBean getLibraryInfo(JspLibrary lib) 
  {
    // Prefers information already held by the Faces tag mapper cache; the descriptor is parsed
    // only when that lookup returns null.
    JspLibraryBean libBean = FacesJspTagMapperCacheUtil.getLibraryInfo(lib);
    return (libBean != null) ? libBean : getLibraryInfo(lib.getTaglibURL());
  }
  
  /**
   * Parses the library taglib descriptor URL specified and extracts the required property information.<br>
   * Note: No URL decoding is performed, it is expected to be performed on a client side or communication
   * side prior to calling this method.
   * 
   * @param tldUrl the tld taglib descriptor URL to extract version information from
   * 
   * @return The JSP Library bean containing jsp-version and tlib-version.
   */
  public static JspLibraryBean getLibraryInfo(URL tldUrl) 
  {
    // This bean is returned on every path, so callers never get null. For a missing file, a
    // directory or a parse failure, none of its properties are set.
    JspLibraryBean data = new JspLibraryBean();

    if (URLFileSystem.exists(tldUrl))
    {
      // If tldUrl is a directory then return a blank bean.
      if(URLFileSystem.isDirectory(tldUrl))
      {
        return data;
      }

      String jspVersion = null;
      String shortName = null;
      String tlibVersion = null;
      
      TldContentHandler tldCh = new TldContentHandler();
      // A new handler and parser for each call keep element flags and values from carrying over
      // between files.
      SAXParser saxParser = new SAXParser();
      DTD dtd = new DTD();
      
      saxParser.setDoctype(dtd);
      saxParser.setValidationMode(0);
      saxParser.setContentHandler(tldCh);

      InputStream is = null;

      try
      {
        is = URLFileSystem.openInputStream(tldUrl);
        saxParser.parse(is);

        // Fallback order is jsp-version, then the older jspversion, then the taglib element's
        // version attribute. A null or zero-length result becomes an empty string.
        jspVersion = tldCh.getJspVersion() != null ? tldCh.getJspVersion() :
            tldCh.getOlderJspVersion() != null ? tldCh.getOlderJspVersion() :
            tldCh.getVersion();

        if (!ModelUtil.hasLength(jspVersion))
        {
          jspVersion = "";
        }

        // Unlike the two versions, a missing short name stays null.
        shortName = tldCh.getShortName() != null ? tldCh.getShortName() :
            tldCh.getOlderShortName() != null ? tldCh.getOlderShortName() :
            null;
        if (ModelUtil.hasLength(shortName))
        {
          // Example: " my  tags " becomes "my--tags". Only space characters are replaced.
          shortName = shortName.trim().replace(' ', '-');
        }

        // Same fallback as the JSP version but without the attribute step; a missing value becomes
        // "".
        tlibVersion = tldCh.getTlibVersion() != null ? tldCh.getTlibVersion() :
            tldCh.getOlderTlibVersion() != null ? tldCh.getOlderTlibVersion() :
            null;
        if (!ModelUtil.hasLength(tlibVersion))
        {
          tlibVersion = "";
        }

        data.setJspVersion(jspVersion);
        data.setName(shortName);
        data.setVersion(tlibVersion);
      }
        // For each error, prepare the message.
      catch (XMLParseException xmlpe)
      {
        // XML and SAX failures log the parse-failed message with the exception attached. Fields
        // already read are not stored, so the bean stays blank.
        _parseFail(tldUrl, xmlpe);
      }
      catch (SAXException saxe)
      {
        _parseFail(tldUrl, saxe);
      }
      catch (IOException ioe)
      {
        // Uses the same message as parse failures, but logs only the URL and not the exception.
        _LOGGER.log(Level.WARNING, JspLibArb.format(JspLibArb.MSG_PARSE_FAILED, tldUrl));
      } finally
      {
        // Closing runs on every path, including the parse failures above.
        if (is != null)
        {
          try
          {
            is.close();
          }
          catch (IOException ioe)
          {
            ioe.printStackTrace();
          }
        }
      }
    }
    else
    {
      // A descriptor that does not exist logs the invalid-location message and returns the blank
      // bean.
      _parseFail(tldUrl);
    }
    return data;
  }  
  
  /**
   * Content handler for parsing the taglib descriptor. It extracts the jsp-version and
   * tlib-version elements or the  jspversion and tlibversion elements
   * (for older versions of the descriptor).
   */
  private static class TldContentHandler implements ContentHandler 
  {
    /**
     * Each flag is true only between the start and end tag of its element. characters() stores the
     * text for the first set flag, in the order it checks them.
     */
    boolean isJspversion = false;
    boolean isOlderjspversion = false;
    boolean isShortName = false;
    boolean isOlderShortName = false;
    boolean isTlibVersion = false;
    boolean isOlderTlibVersion = false;

    private String version = null;
    private String jspVersion = null;
    private String olderJspVersion = null;
    private String shortName = null;
    private String olderShortName = null;
    private String tlibVersion = null;
    private String olderTlibVersion = null;

    /**
     * Returns the version attribute of the taglib element.
     * @return the version attribute of the taglib element.
     */
    public String getVersion() 
    {
      return version;
    }

    /**
     * Return the jsp-version element if it exists.
     * @return the jsp-version element if it exists.
     */
    public String getJspVersion() 
    {
      return jspVersion;
    }

    /**
     * Return the jspversion element if it exists.
     * @return the jspversion element if it exists.
     */
    public String getOlderJspVersion() {
      return olderJspVersion;
    }

    /**
     * Return the short-name element if it exists.
     * @return the short-name element if it exists.
     */
    public String getShortName() {
      return shortName;
    }

    /**
     * Return the shortname element if it exists.
     * @return the shortname element if it exists.
     */
    public String getOlderShortName() {
      return olderShortName;
    }

    /**
     * Return the tlib-version element if it exists.
     * @return the tlib-version element if it exists.
     */
    public String getTlibVersion() 
    {
      return tlibVersion;
    }

    /**
     * Return the tlibversion element if it exists.
     * @return the tlibversion element if it exists.
     */
    public String getOlderTlibVersion() {
      return olderTlibVersion;
    }
    
    /**
     * Events this parse does not use are deliberately no-ops.
     */
    public void setDocumentLocator(Locator locator)  {}
    public void startDocument() {}
    public void endDocument()   {}
    public void startPrefixMapping(String prefix, String uri) {}
    public void endPrefixMapping(String prefix) {}

    public void startElement(String uri, String localName, 
                             String qName, Attributes atts)
    {
      // Elements are matched by local name only. The version attribute is kept untrimmed, and only
      // when it is not blank.
      if(localName.equals("taglib")) 
      {
        String versionName = atts.getValue("version");
        if ((versionName != null) && (versionName.trim().length() > 0))
        {
          version = versionName;
        }
      } 
      else if(localName.equals("jsp-version")) 
      {
        isJspversion = true;
      }
      else if(localName.equals("jspversion")) 
      {
        isOlderjspversion = true;
      }
      else if(localName.equals("short-name")) 
      {
        isShortName = true;
      } 
      else if(localName.equals("shortname")) 
      {
        isOlderShortName = true;
      } 
      else if(localName.equals("tlib-version")) 
      {
        isTlibVersion = true;
      }
      else if(localName.equals("tlibversion")) 
      {
        isOlderTlibVersion = true;
      }
    }
    
    public void endElement(String uri, String localName, String qName)
    {
      // The taglib element sets no flag, so it needs no case here.
      if(localName.equals("jsp-version")) 
      {
        isJspversion = false;
      }
      else if(localName.equals("jspversion")) 
      {
        isOlderjspversion = false;
      }
      else if(localName.equals("short-name")) 
      {
        isShortName = false;
      } 
      else if(localName.equals("shortname")) 
      {
        isOlderShortName = false;
      } 
      else if(localName.equals("tlib-version")) 
      {
        isTlibVersion = false;
      }
      else if(localName.equals("tlibversion")) 
      {
        isOlderTlibVersion = false;
      }
    }
    
    public void characters(char[] ch, int start, int length)
    {
      if(isJspversion)
      {
        jspVersion = join(jspVersion, ch, start, length);
      }
      else if (isOlderjspversion)
      {
        olderJspVersion = join(olderJspVersion, ch, start, length);
      }
      else if (isShortName)
      {
        shortName = join(shortName, ch, start, length);
      }
      else if (isOlderShortName)
      {
        olderShortName = join(olderShortName, ch, start, length);
      }
      else if (isTlibVersion)
      {
        tlibVersion = join(tlibVersion, ch, start, length);
      }
      else if(isOlderTlibVersion)
      {
        olderTlibVersion = join(olderTlibVersion, ch, start, length);
      } 
    }
    
    /** The text so far and this chunk; a parser may report one text in several chunks. */
    private static String join(String text, char[] ch, int start, int length)
    {
      String chunk = new String(ch, start, length);
      return text == null ? chunk : text + chunk;
    }

    public void ignorableWhitespace(char[] ch, int start, int length) {}
    public void processingInstruction(String target, String data)     {}
    public void skippedEntity(String name)                            {}
  }

  private static void _parseFail(URL url, Throwable t) 
  {
    // Shared by the XML and SAX failure branches; the cause is logged together with the URL.
    _LOGGER.log(Level.WARNING, JspLibArb.format(JspLibArb.MSG_PARSE_FAILED, url), t);
  }
  private static void _parseFail(URL url) 
  {
    _LOGGER.log(Level.WARNING,
                JspLibArb.format(JspLibArb.MSG_INVALID_TLD_LOCATION_PARSE_FAILED, url));
  }
 
  // Our logger.
  private static final Logger _LOGGER = Logger.getLogger(TldUtils.class.getName());  
}
