/* Stand-in for the host IDE's oracle.bali.xml.model.task.FixedNameTransactionTask: work done on a
   model inside one transaction of a fixed name. */
package oracle.bali.xml.model.task;

import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlCommitException;

public abstract class FixedNameTransactionTask
{
  private final String _name;

  public FixedNameTransactionTask(String name)
  {
    _name = name;
  }

  protected abstract void performTask(AbstractModel model);

  /**
   * Runs performTask in a transaction and commits it; when performTask throws or the commit is
   * refused, the transaction is rolled back (a thrown exception then goes on to the caller).
   */
  public void run(AbstractModel model)
  {
    model.startTransaction(_name);
    boolean committed = false;
    try
    {
      performTask(model);
      model.commitTransaction(false);
      committed = true;
    }
    catch (XmlCommitException e)
    {
      committed = false;
    }
    finally
    {
      if (!committed)
        model.rollbackTransaction();
    }
  }
}
