/*
 * Base for the proxies here, holding the wrapped source object that each accessor forwards to.
 */
package oracle.jdevimpl.webapp.taglib.model;

class ReadWriteProxy<SourceType>
{
  private final SourceType sourceElement;

  ReadWriteProxy(SourceType sourceElement)
  {
    assert sourceElement != null;
    this.sourceElement = sourceElement;
  }

  SourceType getSource()
  {
    return sourceElement;
  }
}
