/* Stand-in for the host IDE's oracle.ide.log.LogManager: the IDE's message log. Its log window's
   page writes each message to the java.util.logging logger "oracle.ide.log". */
package oracle.ide.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogManager
{
  private static final LogWindow LOG_WINDOW = new LogWindow();

  private LogManager()
  {
  }

  public static LogWindow getIdeLogWindow()
  {
    return LOG_WINDOW;
  }

  public static final class LogWindow
  {
    private final LogPage _page = new LogPage();

    private LogWindow()
    {
    }

    public LogPage getPage()
    {
      return _page;
    }
  }

  public static final class LogPage
  {
    private static final Logger LOGGER = Logger.getLogger("oracle.ide.log");

    private LogPage()
    {
    }

    public void log(Object message)
    {
      LOGGER.log(Level.INFO, String.valueOf(message));
    }
  }
}
