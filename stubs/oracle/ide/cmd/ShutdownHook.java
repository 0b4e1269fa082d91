/* Stand-in for the host IDE's oracle.ide.cmd.ShutdownHook: called when the IDE exits. canShutdown
   may veto the exit; shutdown runs once every hook agreed. */
package oracle.ide.cmd;

public interface ShutdownHook
{
  boolean canShutdown();

  void shutdown();
}
