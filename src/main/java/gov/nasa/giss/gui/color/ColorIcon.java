package gov.nasa.giss.gui.color;

import com.explodingpixels.macwidgets.plaf.HudPaintingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Icons that paints a colored square on the button.
 * An outline in the current graphics color is painted to make the square more definite.
 */
public class ColorIcon
  implements Icon
{
  private Color color_;
  private int size_;


  // ============================
  // CONSTRUCTION
  // ============================

  /**
   * Constructor.
   */
  public ColorIcon(final Color color, final int size) {
    color_ = color;
    size_ = size;
  }


  // ===============================
  // OVERRIDE METHODS - Icon
  // ===============================

  public int getIconHeight() {
    return size_;
  }

  public int getIconWidth() {
    return size_;
  }

  /**
   * Paints the icon.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // Work on a copy so antialiasing and any disabled-state change do not leak into the caller's
    // graphics.
    final Graphics2D g2d = (Graphics2D)g.create();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    HudPaintingUtils.updateGraphicsToPaintDisabledControlIfNecessary(g2d, c);
    // Fill.
    g2d.setColor(color_);
    // The fill starts one pixel in. drawRect with size covers size + 1 pixels, so for size 10 the
    // outline spans x to x + 10, one pixel past the reported width.
    g2d.fillRect(x + 1, y + 1, size_ - 1, size_ - 1);
    // Outline.
    g2d.setColor(g.getColor());
    g2d.drawRect(x, y, size_, size_);
    g2d.dispose();
  }
}
