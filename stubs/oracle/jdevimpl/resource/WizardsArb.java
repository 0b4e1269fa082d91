/* Stand-in for the host IDE's oracle.jdevimpl.resource.WizardsArb: icons of the wizards, looked up by
   index. This stand-in ships no images: icon 390 (a library) is blank. */
package oracle.jdevimpl.resource;

import java.awt.image.BufferedImage;
import java.util.MissingResourceException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class WizardsArb
{
  private static final Icon LIBRARY =
      new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

  private WizardsArb()
  {
  }

  public static Icon getIcon(int index)
  {
    if (index == 390)
      return LIBRARY;
    throw new MissingResourceException("No icon " + index, WizardsArb.class.getName(),
                                       String.valueOf(index));
  }
}
