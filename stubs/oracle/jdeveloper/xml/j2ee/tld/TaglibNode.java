/* Stand-in for the host IDE's oracle.jdeveloper.xml.j2ee.tld.TaglibNode: the node of a TLD file,
   one per URL. Its Taglib binding works on the node's DOM, so edits show in the node's content. */
package oracle.jdeveloper.xml.j2ee.tld;

import java.io.IOException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.bali.xml.addin.XMLSourceNode;
import oracle.ide.model.NodeFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

public class TaglibNode extends XMLSourceNode
{
  public TaglibNode(URL url)
  {
    super(url);
  }

  /**
   * The node of the TLD at url, made if there is none yet. The owner and the two flags of the
   * host's signature make no difference here.
   */
  public static TaglibNode findOrCreateIn(Object owner, URL url, boolean flag1, boolean flag2)
  {
    return NodeFactory.findOrCreate(TaglibNode.class, url);
  }

  /**
   * The taglib version attribute, else the version the doctype names (1.1 or 1.2), else null.
   * Throws IOException when the file cannot be read as XML.
   */
  public String getDescriptorVersion() throws IOException
  {
    Document document = getDocument();
    Element root = document.getDocumentElement();
    if (root.hasAttribute("version") && root.getAttribute("version").trim().length() > 0)
      return root.getAttribute("version").trim();
    DocumentType doctype = document.getDoctype();
    if (doctype != null)
    {
      // "-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN" or ".../web-jsptaglibrary_1_1.dtd"
      Matcher m = Pattern.compile("Tag Library (\\d+\\.\\d+)").matcher(String.valueOf(doctype.getPublicId()));
      if (m.find())
        return m.group(1);
      m = Pattern.compile("_(\\d+)_(\\d+)\\.dtd").matcher(String.valueOf(doctype.getSystemId()));
      if (m.find())
        return m.group(1) + "." + m.group(2);
    }
    return null;
  }

  /** The binding of the taglib element; IOException when the file is unreadable or no TLD. */
  public Taglib getTaglib() throws IOException
  {
    Element root = getDocument().getDocumentElement();
    String name = root.getLocalName() != null ? root.getLocalName() : root.getNodeName();
    if (!"taglib".equals(name))
      throw new IOException(getURL() + " is not a tag library descriptor");
    return new Taglib(root);
  }

  /** Drops unsaved changes: the node's content is the file's again. */
  public void rollback()
  {
    closeXmlContext();
  }

  private Document getDocument() throws IOException
  {
    return openXmlContext().getModel().getDocument();
  }
}
