/* Stand-in for the host IDE's oracle.bali.ewt.shuttle.ShuttleListener: told when a Shuttle moves
   items to its target list, takes them back, or reorders the target list. */
package oracle.bali.ewt.shuttle;

import java.util.EventListener;

public interface ShuttleListener extends EventListener
{
  void shuttleItemsMoved(ShuttleEvent event);

  void shuttleItemsRemoved(ShuttleEvent event);

  void shuttleItemsReordered(ShuttleEvent event);
}
