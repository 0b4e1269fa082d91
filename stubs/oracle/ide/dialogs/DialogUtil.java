/* Stand-in for the host IDE's oracle.ide.dialogs.DialogUtil: makes the IDE's file choosers. */
package oracle.ide.dialogs;

import java.net.URL;

import oracle.ide.net.URLChooser;

public final class DialogUtil
{
  private DialogUtil()
  {
  }

  /** A chooser starting in the given folder (or the user's home when null). */
  public static URLChooser newURLChooser(URL folder)
  {
    return new URLChooser(folder);
  }
}
