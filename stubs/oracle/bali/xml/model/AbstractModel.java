/* Stand-in for the host IDE's oracle.bali.xml.model.AbstractModel: a model of an XML document that
   is changed in transactions. */
package oracle.bali.xml.model;

public abstract class AbstractModel
{
  /** The model that holds the document itself. */
  public abstract XmlModel getBaseModel();

  /** Opens a transaction; it ends with commitTransaction or rollbackTransaction. */
  public abstract void startTransaction(String name);

  public abstract void commitTransaction(boolean validate) throws XmlCommitException;

  /** Undoes the changes of the open transaction and ends it. */
  public abstract void rollbackTransaction();
}
