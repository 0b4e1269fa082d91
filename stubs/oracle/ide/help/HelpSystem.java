/* Stand-in for the host IDE's oracle.ide.help.HelpSystem: records the help topic of a component (as
   its client property "helpTopic"); this stand-in has no help viewer. */
package oracle.ide.help;

import javax.swing.JComponent;

public final class HelpSystem
{
  private static final HelpSystem INSTANCE = new HelpSystem();

  private HelpSystem()
  {
  }

  public static HelpSystem getHelpSystem()
  {
    return INSTANCE;
  }

  public void registerTopic(JComponent component, String topicId)
  {
    component.putClientProperty("helpTopic", topicId);
  }
}
