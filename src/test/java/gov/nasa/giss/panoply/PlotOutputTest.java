/*
 * Builds a one-variable lon-lat netCDF file in a temporary folder and makes a plot window from it
 * the way the application does. It then drives the window's save action and its print method.
 * Raster saves are read back and checked against the plot's preferred size and a white corner
 * pixel, and vector saves are checked by their header text. Printing draws into a letter-size
 * image, and the drawn area must fit inside the one-inch-margined page.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.actions.GissPrintAction;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcTestFiles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A plot window's File > Save Image As and File > Print, through the actions on its menu bar.
 */
public class PlotOutputTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void savesImageAndVectorFilesAndPrintsThePlot() throws Exception {
    File nc = tmp.newFile("t.nc");
    // The 2 x 2 grid holds tas values 1 to 4 on latitudes -45 and 45 and longitudes 0 and 180.
    new NcTestFiles(nc).coord("lat", "degrees_north", -45, 45).coord("lon", "degrees_east", 0, 180)
      .var("tas", "K", "lat lon", new float[] {1, 2, 3, 4}).close();
    // Preferences are loaded before the PlotDescription below, which takes its defaults from them.
    AppPreferences.getPrefs(true);
    // As PlotFrameCreator makes it.
    PlotDescription d = new PlotDescription(0, PlotType.LON_LAT);
    LonlatData data = new LonlatData((NcArray2D)AppNetcdfUtilities.createArray(
        PlotType.LON_LAT, new NcDataset(nc), "tas", null), d.getDataGridSize());
    PlotFrame pf = new PlotFrame(data, new LonlatPlot(data, d));
    PanMenuBar mbar = (PanMenuBar)pf.getJMenuBar();
    SaveImageAsAction save =
        (SaveImageAsAction)mbar.getItemByName("file-menu", "save-image-as").getAction();
    assertTrue(mbar.getItemByName("file-menu", "print").getAction() instanceof GissPrintAction);

    Dimension size = pf.getPlot().getPreferredSize();
    for (String ext : new String[] {"png", "gif"}) {
      File f = new File(tmp.getRoot(), "tas." + ext);
      save.write(f);
      BufferedImage img = ImageIO.read(f);
      assertEquals(ext, size, new Dimension(img.getWidth(), img.getHeight()));
      // ORing in a full alpha byte compares only the colour channels, so a PNG or GIF pixel read
      // back with any alpha still matches opaque white.
      assertEquals(ext, Color.WHITE.getRGB(), img.getRGB(1, 1) | 0xff000000);
    }
    File pdf = new File(tmp.getRoot(), "tas.pdf"), ps = new File(tmp.getRoot(), "tas.ps");
    save.write(pdf);
    save.write(ps);
    String pdfText = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
    assertTrue(pdfText.startsWith("%PDF") && pdfText.contains("/Rotate 90/MediaBox[0 0 612 792]"));
    String psText = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
    assertTrue(psText.startsWith("%!PS") && psText.contains("showpage"));
    // The data image and, by default, the texts in fonts.
    assertTrue(pdfText.contains("/Subtype/Image") && pdfText.contains("/Font<<"));

    // Printing draws the plot on the page, fitted inside the imageable area; one page only.
    PageFormat page = new PageFormat();
    // A new TYPE_INT_RGB image starts all black, so the scan below treats every non-black pixel as
    // drawn by the plot.
    BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    assertEquals(Printable.PAGE_EXISTS, pf.print(g, page, 0));
    assertEquals(Printable.NO_SUCH_PAGE, pf.print(g, page, 1));
    g.dispose();
    // The plot fills the imageable width (one-inch margins) and is centred down the page.
    int[] box = {612, 792, -1, -1};
    // box holds min x, min y, max x and max y, all inclusive; the starting values lie outside the
    // page, so the first drawn pixel sets each of them.
    for (int y = 0; y < 792; y++) for (int x = 0; x < 612; x++) {
      if ((img.getRGB(x, y) & 0xffffff) == 0) continue;
      box[0] = Math.min(box[0], x); box[1] = Math.min(box[1], y);
      box[2] = Math.max(box[2], x); box[3] = Math.max(box[3], y);
    }
    assertEquals(72, box[0], 1);
    assertEquals(612 - 72, box[2] + 1, 1);
    // The top gap and the bottom gap inside the imageable area must be equal, within 2 pixels.
    assertEquals(box[1] - 72, 792 - 72 - (box[3] + 1), 2);
    // The imageable width is 612 - 2 * 72 = 468 points, so the drawn height is the preferred
    // height scaled by 468 / preferred width.
    assertEquals(size.height * 468 / size.width, box[3] + 1 - box[1], 2);
    pf.dispose();
  }
}
