/* Stand-in for the host IDE's javax.ide.extension.ElementContext: what a visitor sees of the
   manifest element it is visiting. */
package javax.ide.extension;

import java.util.Map;

public interface ElementContext
{
  /**
   * Data of this element's scope. It starts as a copy of the enclosing element's scope data when
   * the element starts, so nested elements see what enclosing ones put, but not the reverse.
   */
  Map<String, Object> getScopeData();
}
