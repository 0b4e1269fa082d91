/* Stand-in for the host IDE's oracle.jdevimpl.library.LibraryPanel: base of a page of the Manage
   Libraries dialog. The dialog hands the page its library lists, and on OK asks it to commit. */
package oracle.jdevimpl.library;

import javax.swing.JPanel;

import oracle.jdeveloper.library.ListWrapper;

public abstract class LibraryPanel extends JPanel
{
  /** Help topic of the page. */
  public abstract String getHelpId();

  /** Called before the page shows, with the dialog's (copied) library lists. */
  public abstract void initPanel(ListWrapper[] lists);

  /** Lists the page adds to the dialog, or null. */
  public abstract ListWrapper[] getLibraryLists();

  /** Called on OK; false keeps the dialog open. */
  public abstract boolean commitChanges();
}
