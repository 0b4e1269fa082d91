/* Stand-in for the host IDE's javax.ide.extension.ElementStartContext: the context given when a
   manifest element starts. */
package javax.ide.extension;

public interface ElementStartContext extends ElementContext
{
  /** Visits each child element with this name using visitor; other children are skipped. */
  void registerChildVisitor(ElementName name, ElementVisitor visitor);
}
