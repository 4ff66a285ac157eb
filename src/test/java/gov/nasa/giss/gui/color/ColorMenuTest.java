/*
 * Checks colour menus by name and by colour, the drawing of an empty menu, and two slider panels
 * inside one JColorChooser. The slider test walks each panel's component tree to find its text
 * fields, types a value and posts an action as a user would. It then reads back the chooser's
 * colour and the other panel's fields to show that both panels follow the shared chooser colour.
 */
package gov.nasa.giss.gui.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ColorMenuTest {

  @Test
  public void menusSelectColoursByName() {
    ColorMenu rainbow = ColorMenu.createRainbowMenu();
    rainbow.setSelectedColor("Teal");
    // "Teal" selects the colour, yet its ID comes back as "teal" in lower case.
    assertEquals(new Color(0, 128, 128), rainbow.getSelectedColor());
    assertEquals("teal", rainbow.getColorID(rainbow.getSelectedColor()));
    // An unknown name gives gray, not null.
    assertEquals(Color.gray, rainbow.getColorForName("foo"));

    BWColorMenu bw = new BWColorMenu();
    assertEquals(2, bw.getItemCount());
    bw.setSelectedColor("white");
    // Red is not one of the two items, so the white selection stays.
    bw.setSelectedColor(Color.red);
    assertEquals(Color.white, bw.getSelectedColor());
    assertEquals("black", bw.getColorName(Color.black));

    // With no selection, the closed display is drawn empty and its renderer can be measured.
    ColorMenu empty = new ColorMenu();
    empty.setSize(empty.getPreferredSize());
    BufferedImage img = new BufferedImage(empty.getWidth(), empty.getHeight(),
      BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    empty.paint(g);
    g.dispose();
    assertTrue(((Component)empty.getRenderer()).getPreferredSize().width > 0);
  }

  /**
   * Depth first and in component order, so list positions follow the order fields were added:
   * index 2 is blue in the RGB panel and brightness in the HSB panel, as the checks below rely on.
   */
  private static void fields(Container c, List<JTextField> found) {
    for (Component child : c.getComponents()) {
      if (child instanceof JTextField) found.add((JTextField)child);
      else if (child instanceof Container) fields((Container)child, found);
    }
  }

  @Test
  public void sliderPanelsSetTheChoosersColour() throws Exception {
    // An assertion error thrown inside comes back wrapped in an InvocationTargetException, so the
    // test still fails.
    SwingUtilities.invokeAndWait(() -> {
      JColorChooser chooser = new JColorChooser(Color.black);
      RgbSliderPanel rgb = new RgbSliderPanel();
      HsbSliderPanel hsb = new HsbSliderPanel();
      chooser.addChooserPanel(rgb);
      chooser.addChooserPanel(hsb);
      List<JTextField> rgbFields = new ArrayList<>();
      List<JTextField> hsbFields = new ArrayList<>();
      fields(rgb, rgbFields);
      fields(hsb, hsbFields);

      rgbFields.get(0).setText("200");
      rgbFields.get(0).postActionEvent();
      assertEquals(new Color(200, 0, 0), chooser.getColor());
      // Red 200 of 255 gives brightness 200/255, about 0.78, shown as 78.
      assertEquals("78", hsbFields.get(2).getText());

      // Hue 240 is blue; the saturation and brightness left by the red turn the colour into (0, 0,
      // 200).
      hsbFields.get(0).setText("240");
      hsbFields.get(0).postActionEvent();
      assertEquals(new Color(0, 0, 200), chooser.getColor());
      assertEquals("200", rgbFields.get(2).getText());

      // At its 34x34 size the swatch's frame closes on the fill at the right and bottom.
      Component box = rgb.getComponent(0);
      box.setSize(34, 34);
      BufferedImage img = new BufferedImage(34, 34, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      box.paint(g);
      g.dispose();
      // (32, 32) lies in the fill; (33, 16) and (16, 33) lie on the frame's last column and last
      // row.
      assertEquals(new Color(0, 0, 200).getRGB(), img.getRGB(32, 32));
      assertEquals(0xff999999, img.getRGB(33, 16));
      assertEquals(0xff999999, img.getRGB(16, 33));
    });
  }
}
