/* Stand-in for the host IDE's oracle.ide.model.Element: an item the IDE shows by a short label. */
package oracle.ide.model;

public interface Element
{
  String getShortLabel();
}
