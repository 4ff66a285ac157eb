package net.renvovel.gui.table;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Paints nothing, but takes the room of a BevelArrowIcon, so an unsorted column's header text
 * lines up with the sorted ones.
 */
public class BlankArrowIcon
  implements Icon
{
  public int getIconWidth()
  {
    return BevelArrowIcon.SIZE;
  }

  public int getIconHeight()
  {
    return BevelArrowIcon.SIZE;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
  }
}
