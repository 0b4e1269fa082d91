/* Stand-in for the host IDE's oracle.ide.migration.NodeMigratorHelper: migrates the settings of
   nodes (such as projects) opened from an older IDE version. */
package oracle.ide.migration;

import java.util.Collections;
import java.util.List;

import oracle.ide.panels.TraversableContext;

public abstract class NodeMigratorHelper
{
  public abstract void migrate(MigrationInfo[] infos, TraversableContext context);

  /** Pages to show for the migration; none by default. */
  public List getPages(MigrationInfo[] infos, TraversableContext context)
  {
    return Collections.emptyList();
  }
}
