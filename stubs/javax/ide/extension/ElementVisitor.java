/* Stand-in for the host IDE's javax.ide.extension.ElementVisitor: told when a manifest element
   starts (before its children) and ends (after them). */
package javax.ide.extension;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ElementVisitor
{
  private static final Logger LOG = Logger.getLogger("javax.ide.extension");

  public void start(ElementStartContext context)
  {
  }

  public void end(ElementEndContext context)
  {
  }

  /** Logs a message about the element being visited. */
  protected void log(ElementContext context, Level level, String message)
  {
    LOG.log(level, context + ": " + message);
  }
}
