package net.renvovel.gui.table;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.Icon;

import org.junit.Test;

public class SortHeaderRendererTest {

  private static final int WHITE = Color.white.getRGB();

  /** Paints a "Name" header at its preferred size on white; icon_ is replaced unless keep. */
  private static BufferedImage paint(boolean keep, Icon icon) throws Exception {
    SortHeaderRenderer r = new SortHeaderRenderer();
    if (!keep) {
      Field f = SortHeaderRenderer.class.getDeclaredField("icon_");
      f.setAccessible(true);
      f.set(r, icon);
    }
    r.getTableCellRendererComponent(null, "Name", false, false, 0, 0);
    r.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
    Dimension d = r.getPreferredSize();
    r.setSize(d);
    BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, d.width, d.height);
    g.setColor(Color.black);
    r.paint(g);
    g.dispose();
    return img;
  }

  /** {leftmost, top, bottom} of the non-white pixels. */
  private static int[] ink(BufferedImage img) {
    int[] box = {img.getWidth(), img.getHeight(), -1};
    for (int y = 0; y < img.getHeight(); y++) {
      for (int x = 0; x < img.getWidth(); x++) {
        if (img.getRGB(x, y) != WHITE) {
          box[0] = Math.min(box[0], x);
          box[1] = Math.min(box[1], y);
          box[2] = y;
        }
      }
    }
    return box;
  }

  @Test
  public void drawsTheIconBeforeTheTextAndTheTextUnclipped() throws Exception {
    // The default blank icon leaves its 10 px and the 4-px gap clear; the text is not cut at the top.
    BufferedImage img = paint(true, null);
    int[] ink = ink(img);
    assertTrue("text starts after the icon: " + ink[0], ink[0] >= 14);
    assertTrue("text clipped at the top", ink[1] > 0 && ink[2] < img.getHeight() - 1);

    // A down arrow's top edge is drawn at the left, vertically centred.
    img = paint(false, new BevelArrowIcon(1, false, false));
    assertNotEquals(WHITE, img.getRGB(0, (img.getHeight() - 10) / 2));

    // With no icon the text alone is painted.
    assertTrue(ink(paint(false, null))[2] >= 0);
  }

  @Test
  public void oneRendererMeasuresEachColumnsText() {
    SortHeaderRenderer r = new SortHeaderRenderer();
    r.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
    r.getTableCellRendererComponent(null, "A", false, false, 0, 0);
    int narrow = r.getPreferredSize().width;
    r.getTableCellRendererComponent(null, "A longer header", false, false, 0, 1);
    assertTrue(r.getPreferredSize().width > narrow);
  }
}
