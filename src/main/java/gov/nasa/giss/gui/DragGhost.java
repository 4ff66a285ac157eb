package gov.nasa.giss.gui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

/**
 * A half-transparent picture of a label, shown under the pointer while it is dragged.
 */
public class DragGhost extends BufferedImage {

  /**
   * The label must already have its size.
   */
  public DragGhost(JLabel label) {
    super(Math.max(1, label.getWidth()), Math.max(1, label.getHeight()),
      BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = createGraphics();
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
    label.paint(g);
    g.dispose();
  }
}
