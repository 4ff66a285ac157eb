/*
 * Writes a 30 by 10 ARGB image of four colour strips as a GIF and reads it back with ImageIO. The
 * checks show that opaque colours are kept exactly and that partial alpha becomes either fully
 * opaque or fully transparent.
 */
package gov.nasa.giss.img;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GifWriterTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void keepsColoursAndTransparency() throws Exception {
    BufferedImage img = new BufferedImage(30, 10, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.RED);
    g.fillRect(0, 0, 10, 10);
    g.setColor(new Color(0, 128, 255));
    g.fillRect(10, 0, 10, 10);
    // Antialiased edges: mostly opaque keeps its colour, mostly transparent goes.
    g.setColor(new Color(0, 255, 0, 200));
    g.fillRect(20, 0, 5, 10);
    g.setColor(new Color(0, 255, 0, 50));
    g.fillRect(25, 0, 5, 10);
    g.dispose();
    File f = tmp.newFile("a.gif");
    new GifWriter(img).write(f);
    BufferedImage back = ImageIO.read(f);
    // Expected values are opaque ARGB; the green drawn at alpha 200 comes back with alpha ff.
    assertEquals(0xffff0000, back.getRGB(5, 5));
    assertEquals(0xff0080ff, back.getRGB(15, 5));
    assertEquals(0xff00ff00, back.getRGB(22, 5));
    // >>> 24 takes the alpha byte, and 0 means fully transparent.
    assertEquals(0, back.getRGB(27, 5) >>> 24);
  }
}
