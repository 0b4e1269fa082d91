/* Stand-in for the host IDE's oracle.bali.xml.addin.XMLSourceNode: a node of an XML file. Its DOM
   is read from the file on first use and then is the node's content until saved or dropped. */
package oracle.bali.xml.addin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import oracle.bali.xml.gui.jdev.JDevXmlContext;
import oracle.bali.xml.model.XmlContext;
import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.net.URLFileSystem;

public class XMLSourceNode extends Node
{
  private JDevXmlContext _xmlContext;

  public XMLSourceNode(URL url)
  {
    super(url);
  }

  /**
   * The one XML context of this node (whatever the IDE context). Throws IllegalStateException when
   * the file cannot be read as XML.
   */
  public XmlContext getXmlContext(Context context)
  {
    try
    {
      return openXmlContext();
    }
    catch (IOException e)
    {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /** The XML context, reading the file if it is not read yet. */
  protected synchronized JDevXmlContext openXmlContext() throws IOException
  {
    if (_xmlContext == null)
      _xmlContext = new JDevXmlContext(this);
    return _xmlContext;
  }

  /** Drops the DOM read, with any unsaved change; the next use reads the file again. */
  protected synchronized void closeXmlContext()
  {
    _xmlContext = null;
  }

  /** The DOM as it is now when read, else the file. */
  public InputStream getInputStream() throws IOException
  {
    JDevXmlContext context;
    synchronized (this)
    {
      context = _xmlContext;
    }
    if (context == null)
      return super.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    context.save(out);
    return new ByteArrayInputStream(out.toByteArray());
  }

  /** Writes the DOM, when read, to the file. */
  public void save() throws IOException
  {
    JDevXmlContext context;
    synchronized (this)
    {
      context = _xmlContext;
    }
    if (context == null)
      return;
    try (OutputStream out = URLFileSystem.openOutputStream(getURL()))
    {
      context.save(out);
    }
  }
}
