/*
 * Paints a white panel into an off-screen image and checks that the red line border wrapped by a
 * CheckBoxBorder still shows. No check box is ever set on the border.
 */
package gov.nasa.giss.gui.border;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.junit.Test;

public class CheckBoxBorderTest {

  @Test
  public void paintsTheInnerBorderBeforeACheckBoxIsSet() {
    JPanel panel = new JPanel();
    panel.setBackground(Color.white);
    panel.setBorder(new CheckBoxBorder(BorderFactory.createLineBorder(Color.red)));
    // The size is set by hand because painting outside a window does no layout.
    panel.setSize(60, 40);
    BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    panel.paint(g);
    g.dispose();
    // The red line runs down the left side, 2 pixels in.
    assertEquals(Color.red.getRGB(), img.getRGB(2, 20));
  }
}
