/* Stand-in for the host IDE's oracle.ide.cmd.ExitCommand: keeps the shutdown hooks and runs them
   when the IDE exits (the host calls runShutdownHooks). */
package oracle.ide.cmd;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Ide;

public final class ExitCommand
{
  private static final List<ShutdownHook> HOOKS = new ArrayList<ShutdownHook>();

  private ExitCommand()
  {
  }

  public static void addShutdownHook(ShutdownHook hook)
  {
    synchronized (HOOKS)
    {
      if (hook != null && !HOOKS.contains(hook))
        HOOKS.add(hook);
    }
  }

  /**
   * Marks the IDE as quitting and asks every hook canShutdown, in the order added. When all agree,
   * each hook's shutdown runs and the hooks are dropped; a veto ends the quitting state and keeps
   * them.
   */
  public static void runShutdownHooks()
  {
    List<ShutdownHook> hooks;
    synchronized (HOOKS)
    {
      hooks = new ArrayList<ShutdownHook>(HOOKS);
    }
    Ide.setQuitting(true);
    for (ShutdownHook hook : hooks)
    {
      if (!hook.canShutdown())
      {
        Ide.setQuitting(false);
        return;
      }
    }
    for (ShutdownHook hook : hooks)
      hook.shutdown();
    synchronized (HOOKS)
    {
      HOOKS.removeAll(hooks);
    }
  }
}
