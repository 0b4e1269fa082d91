/* Stand-in for the host IDE's oracle.ide.IdeListener: told of the IDE's start-up steps. */
package oracle.ide;

import java.util.EventListener;

public interface IdeListener extends EventListener
{
  void addinsLoaded(IdeEvent e);

  void mainWindowOpened(IdeEvent e);

  void mainWindowClosing(IdeEvent e);
}
