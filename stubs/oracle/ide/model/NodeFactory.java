/* Stand-in for the host IDE's oracle.ide.model.NodeFactory: the registry of open nodes, one per
   URL (keyed by its external form). */
package oracle.ide.model;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.bali.xml.addin.XMLSourceNode;

public final class NodeFactory
{
  private static final Map<String, Node> NODES = new HashMap<String, Node>();

  private NodeFactory()
  {
  }

  /** The node registered for url, or null. */
  public static Node find(URL url)
  {
    if (url == null)
      return null;
    synchronized (NODES)
    {
      return NODES.get(url.toExternalForm());
    }
  }

  /** The node registered for url; else a new XMLSourceNode for it, registered first. */
  public static Node findOrCreate(URL url)
  {
    synchronized (NODES)
    {
      Node node = find(url);
      if (node == null)
      {
        node = new XMLSourceNode(url);
        NODES.put(url.toExternalForm(), node);
      }
      return node;
    }
  }

  /**
   * The node registered for url when it is a type; else a new one made through type's public (URL)
   * constructor, which then becomes url's node.
   */
  public static <T extends Node> T findOrCreate(Class<T> type, URL url)
  {
    synchronized (NODES)
    {
      Node node = find(url);
      if (type.isInstance(node))
        return type.cast(node);
      try
      {
        T created = type.getConstructor(URL.class).newInstance(url);
        NODES.put(url.toExternalForm(), created);
        return created;
      }
      catch (InvocationTargetException e)
      {
        throw new IllegalStateException("Cannot create " + type.getName() + " for " + url, e.getCause());
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalStateException("Cannot create " + type.getName() + " for " + url, e);
      }
    }
  }
}
