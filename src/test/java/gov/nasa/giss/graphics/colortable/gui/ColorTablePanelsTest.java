/*
 * Paints the sample panel and the bin panel off screen through the shared render helper and
 * compares chosen pixels with the table's colours and its outlier colours. The bin panel is then
 * put in a dialog to check that a new table resizes it.
 */
package gov.nasa.giss.graphics.colortable.gui;

import static org.junit.Assert.assertEquals;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.colortable.ColorTableOutlier;
import gov.nasa.giss.graphics.colortable.ColorTablesTest;
import gov.nasa.giss.graphics.colortable.PalColorTable;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColorTablePanelsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The size is set before painting so the component lays out at w by h with no window or screen.
   * TYPE_INT_RGB has no alpha, so getRGB returns opaque colours that compare directly with
   * Color.getRGB.
   */
  static BufferedImage render(JComponent c, int w, int h) {
    c.setSize(w, h);
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    c.paint(g);
    g.dispose();
    return img;
  }

  @Test
  public void samplePanelDrawsBarAndOutliers() throws Exception {
    AbstractColorTable t = ColorTablesTest.blueRedCpt(tmp);
    ColorTableSamplePanel p = new ColorTableSamplePanel(t);
    // 200x32: bar 125 px from x=37, rows 8-23; outliers 8 px wide, 8 px from the bar.
    BufferedImage img = render(p, 200, 32);
    // With 500 colours over 125 pixels, each pixel spans 4 colours, so x = 37 + 10 shows colour
    // 40.
    assertEquals(t.getColorAt(40).getRGB(), img.getRGB(37 + 10, 16));
    // The low outlier runs from 37 - 8 - 8 = 21 to 29, so x = 25 is inside it; the high one runs
    // from 37 + 125 + 8 = 170 to 178, which holds x = 174.
    assertEquals(ColorTablesTest.GREEN.getRGB(), img.getRGB(25, 16));
    assertEquals(ColorTablesTest.YELLOW.getRGB(), img.getRGB(174, 16));
    p.setOutlierShape(ColorTableOutlier.TRIANGLE);
    img = render(p, 200, 32);
    // The triangle shape must still show the outlier colours at 24 and 175, one pixel further out
    // than the boxes were checked.
    assertEquals(ColorTablesTest.GREEN.getRGB(), img.getRGB(24, 16));
    assertEquals(ColorTablesTest.YELLOW.getRGB(), img.getRGB(175, 16));
  }

  @Test
  public void binPanelDrawsBinsAndOutliers() throws Exception {
    AbstractColorTable t = ColorTablesTest.blueRedCpt(tmp);
    ColorTableBinPanel p = new ColorTableBinPanel(t);
    // 500 colours: 25 bins of 16 px per row in 21 px cells; the outlier bins under 20 rows.
    BufferedImage img = render(p, p.getPreferredSize().width, p.getPreferredSize().height);
    assertEquals(t.getColorAt(0).getRGB(), img.getRGB(14, 14));
    // One cell right and one cell down is bin 25 + 1 = 26, because a row holds 25 bins.
    assertEquals(t.getColorAt(26).getRGB(), img.getRGB(14 + 21, 14 + 21));
    // The 20 rows of 21 px cells take 420 px, so y = 438 falls in the outlier bins under them.
    assertEquals(ColorTablesTest.GREEN.getRGB(), img.getRGB(245, 438));
    // In a dialog, a new table repacks the dialog to the panel's new size.
    JDialog d = new JDialog();
    d.add(p);
    // The test never calls pack, so only the new table can make the dialog take the panel's new
    // preferred size.
    p.setColorTable(PalColorTable.getPreset(PalColorTable.SampleID.GRAYSCALE));
    assertEquals(p.getPreferredSize(), p.getSize());
    // Releases the dialog's native resources.
    d.dispose();
  }
}
