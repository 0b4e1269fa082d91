/* Stand-in for the host IDE's javax.ide.extension.ElementEndContext: the context given when a
   manifest element ends. */
package javax.ide.extension;

public interface ElementEndContext extends ElementContext
{
  /** The element's text content, untrimmed. */
  String getText();
}
