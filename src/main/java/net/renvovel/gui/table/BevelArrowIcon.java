package net.renvovel.gui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A small triangle with bevelled edges, pointing up (direction 0) or down (direction 1), for
 * the header of a sorted column. A raised view is lit on its upper-left edges and a sunken one on
 * its lower-right edges; the pressed view uses the darker shadow.
 */
public class BevelArrowIcon
  implements Icon
{
  static final int SIZE = 10;

  private int direction_;
  private Color edge1_;
  private Color edge2_;


  public BevelArrowIcon(int direction, boolean isRaisedView, boolean isPressedView)
  {
    direction_ = direction;
    Color light = UIManager.getColor("controlLtHighlight");
    Color shadow = UIManager.getColor(isPressedView ? "controlDkShadow" : "controlShadow");
    edge1_ = isRaisedView ? light : shadow;
    edge2_ = isRaisedView ? shadow : light;
  }


  public int getIconWidth()
  {
    return SIZE;
  }

  public int getIconHeight()
  {
    return SIZE;
  }

  /**
   * edge1 is drawn on the upper-left edges, edge2 on the lower-right ones.
   */
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    int mid = x + SIZE / 2, right = x + SIZE - 1, bottom = y + SIZE - 1;

    if (direction_ == 0)
    {
      g.setColor(edge1_);
      g.drawLine(mid, y, x, bottom);
      g.setColor(edge2_);
      g.drawLine(mid, y, right, bottom);
      g.drawLine(x, bottom, right, bottom);
    }
    else
    {
      g.setColor(edge1_);
      g.drawLine(x, y, right, y);
      g.drawLine(x, y, mid, bottom);
      g.setColor(edge2_);
      g.drawLine(right, y, mid, bottom);
    }
  }
}
