package gov.nasa.giss.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * A label whose text reads upwards, turned 90 degrees anticlockwise, as beside a y axis.
 */
public class VerticalLabel extends JLabel {

  public VerticalLabel(String text) {
    super(text);
  }

  /** The plain label's size, turned. */
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    return new Dimension(d.height, d.width);
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  protected void paintComponent(Graphics g) {
    String text = getText();
    if (text == null) return;
    Graphics2D g2 = (Graphics2D)g.create();
    g2.setFont(getFont());
    g2.setColor(getForeground());
    FontMetrics fm = g2.getFontMetrics();
    // Turned about the bottom-left corner, x runs up the component and y across it.
    g2.translate(0, getHeight());
    g2.rotate(-Math.PI / 2);
    int x = (getHeight() - fm.stringWidth(text)) / 2;
    int y = (getWidth() - fm.getHeight()) / 2 + fm.getAscent();
    g2.drawString(text, x, y);
    g2.dispose();
  }
}
