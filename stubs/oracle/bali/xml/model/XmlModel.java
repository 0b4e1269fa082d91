/* Stand-in for the host IDE's oracle.bali.xml.model.XmlModel: a DOM document with a read lock and
   transactions. A transaction holds the write lock and keeps a copy of the document to roll back
   to; transactions nest. */
package oracle.bali.xml.model;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import oracle.bali.xml.dom.whitespace.WhitespaceHandler;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;

public class XmlModel extends AbstractModel
{
  private final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();
  /** The document as it was when each open transaction started, innermost first. */
  private final Deque<Document> _snapshots = new ArrayDeque<Document>();
  private XmlContext _context;
  private Document _document;
  private WhitespaceHandler _whitespaceHandler;

  public XmlModel()
  {
  }

  /** Called once by the context that owns this model. */
  void attach(XmlContext context, Document document)
  {
    _context = context;
    _document = document;
    _whitespaceHandler = createWhitespaceHandler();
    if (_whitespaceHandler != null)
      _whitespaceHandler.handleWhitespace(document);
  }

  /**
   * The handler applied to the whitespace of the document when it is loaded; null (the default)
   * keeps the whitespace as read.
   */
  protected WhitespaceHandler createWhitespaceHandler()
  {
    return null;
  }

  WhitespaceHandler getWhitespaceHandler()
  {
    return _whitespaceHandler;
  }

  public XmlContext getContext()
  {
    return _context;
  }

  public Document getDocument()
  {
    return _document;
  }

  public XmlModel getBaseModel()
  {
    return this;
  }

  public void acquireReadLock()
  {
    _lock.readLock().lock();
  }

  public void releaseReadLock()
  {
    _lock.readLock().unlock();
  }

  public void startTransaction(String name)
  {
    _lock.writeLock().lock();
    _snapshots.push((Document) _document.cloneNode(true));
  }

  /**
   * Ends the innermost transaction, keeping its changes.
   *
   * @param validate when true, a document left without a root element is refused
   * @throws XmlCommitException when refused; the transaction then stays open
   */
  public void commitTransaction(boolean validate) throws XmlCommitException
  {
    if (!_lock.isWriteLockedByCurrentThread())
      throw new XmlCommitException("No transaction is open");
    if (validate && _document.getDocumentElement() == null)
      throw new XmlCommitException("The document has no root element");
    _snapshots.pop();
    _lock.writeLock().unlock();
  }

  /** Puts back the document as it was when the innermost transaction started; none open, nothing. */
  public void rollbackTransaction()
  {
    if (!_lock.isWriteLockedByCurrentThread())
      return;
    Document snapshot = _snapshots.pop();
    for (Node n = _document.getFirstChild(); n != null; )
    {
      Node next = n.getNextSibling();
      if (!(n instanceof DocumentType))
        _document.removeChild(n);
      n = next;
    }
    for (Node n = snapshot.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof DocumentType))
        _document.appendChild(_document.importNode(n, true));
    }
    _lock.writeLock().unlock();
  }
}
