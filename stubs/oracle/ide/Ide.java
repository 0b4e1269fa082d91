/* Stand-in for the host IDE's oracle.ide.Ide: the IDE's home folder (system property
   ide.oracle.home, else the working folder), its main window, its running / starting / quitting
   state and its IDE listeners. The host sets the state and fires addinsLoaded. */
package oracle.ide;

import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;

public final class Ide
{
  private static final List<IdeListener> LISTENERS = new CopyOnWriteArrayList<IdeListener>();
  private static volatile boolean _running;
  private static volatile boolean _starting = true;
  private static volatile boolean _quitting;
  private static JFrame _mainWindow;

  private Ide()
  {
  }

  public static String getOracleHomeDirectory()
  {
    return System.getProperty("ide.oracle.home", System.getProperty("user.dir"));
  }

  /** The main window, created (not shown) on first call; null without a display. */
  public static synchronized JFrame getMainWindow()
  {
    if (_mainWindow == null && !GraphicsEnvironment.isHeadless())
      _mainWindow = new JFrame("IDE");
    return _mainWindow;
  }

  public static boolean isRunning()
  {
    return _running;
  }

  public static void setRunning(boolean running)
  {
    _running = running;
  }

  /** True until the add-ins have loaded (fireAddinsLoaded has run). */
  public static boolean isStarting()
  {
    return _starting;
  }

  /** True while the IDE exits (set by ExitCommand.runShutdownHooks). */
  public static boolean isQuitting()
  {
    return _quitting;
  }

  public static void setQuitting(boolean quitting)
  {
    _quitting = quitting;
  }

  public static void addIdeListener(IdeListener listener)
  {
    if (listener != null)
      LISTENERS.add(listener);
  }

  public static void removeIdeListener(IdeListener listener)
  {
    LISTENERS.remove(listener);
  }

  /**
   * Tells every listener, in the order added, that the add-ins have loaded; afterwards the IDE is
   * no longer starting. A listener may remove itself meanwhile.
   */
  public static void fireAddinsLoaded()
  {
    IdeEvent event = new IdeEvent(Ide.class);
    for (IdeListener listener : LISTENERS)
      listener.addinsLoaded(event);
    _starting = false;
  }
}
