package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcTestFiles;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs PanoplyCL as a user does, in its own JVM, on a file whose tas is its latitude plus 10 per
 * time step; the layout of the images is taken from the same plot built here.
 */
public class PanoplyCLTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private File nc_;
  private String err_;

  @Before
  public void writeFile() throws Exception {
    nc_ = tmp.newFile("f.nc");
    float[] tas = new float[3 * 18 * 36];
    double[] lat = new double[18], lon = new double[36];
    for (int i = 0; i < 36; i++) lon[i] = 5 + 10 * i;
    for (int j = 0; j < 18; j++) lat[j] = -85 + 10 * j;
    for (int k = 0; k < tas.length; k++) tas[k] = (float) (lat[k / 36 % 18] + 10 * (k / (18 * 36)));
    new NcTestFiles(nc_).coord("time", "days since 2000-01-01", 15, 45, 75)
        .coord("lat", "degrees_north", lat).coord("lon", "degrees_east", lon)
        .var("tas", "K", "time lat lon", tas).att("tas", "long_name", "Surface Air Temperature").close();
  }

  private int run(String... args) throws Exception {
    List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), "gov.nasa.giss.panoply.PanoplyCL", "-dataset", nc_.getPath()));
    cmd.addAll(Arrays.asList(args));
    File errFile = new File(tmp.getRoot(), "err.txt");
    Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true)
        .redirectOutput(errFile).start();
    int status = p.waitFor();
    err_ = new String(Files.readAllBytes(errFile.toPath()), "UTF-8");
    return status;
  }

  /** The plot PanoplyCL builds, for its layout. */
  private LonlatPlot plot() throws Exception {
    AppPreferences.getPrefs(true);
    PlotDescription d = new PlotDescription(1.25, PlotType.LON_LAT);
    NcArray2D a = (NcArray2D) AppNetcdfUtilities.createArray(PlotType.LON_LAT, new NcDataset(nc_), "tas", null);
    return new LonlatPlot(new LonlatData(a, d.getDataGridSize()), d);
  }

  private static int gray(BufferedImage img, double x, double y) {
    return new Color(img.getRGB((int) x, (int) y)).getGreen();
  }

  @Test
  public void writesEachImageType() throws Exception {
    for (String ext : new String[] { "png", "gif", "pdf", "ps" }) {
      assertEquals(err_, 0, run("-variable", "tas", "-output", "map." + ext));
    }
    LonlatPlot plot = plot();
    BufferedImage png = ImageIO.read(new File(tmp.getRoot(), "map.png"));
    assertEquals(plot.getPreferredSize().width, png.getWidth());
    assertEquals(plot.getPreferredSize().height, png.getHeight());
    int x0 = plot.getMargins().left + plot.gridXMargin_, y0 = plot.getMargins().top + plot.gridYMargin_;
    // Colours follow the data: brighter (the grayscale table) to the north.
    assertTrue(gray(png, x0 + 10, y0 + plot.gridHeight_ * 0.2) > gray(png, x0 + 10, y0 + plot.gridHeight_ * 0.5) + 40);
    assertTrue(gray(png, x0 + 10, y0 + plot.gridHeight_ * 0.5) > gray(png, x0 + 10, y0 + plot.gridHeight_ * 0.8) + 40);
    // Coastlines cross the data's even colour along 45 N.
    int y45 = (int) (y0 + plot.gridHeight_ * 0.25), crossings = 0;
    for (int x = x0 + 5; x < x0 + plot.gridWidth_ - 5; x++)
      if (Math.abs(gray(png, x, y45) - gray(png, x0 + 3, y45)) > 60) crossings++;
    assertTrue("" + crossings, crossings >= 4);
    // The title above the map, and the colour bar from the table's first colour to its last.
    boolean dark = false;
    for (int x = 0; x < png.getWidth(); x++) dark |= gray(png, x, plot.getMargins().top + 10) < 80;
    assertTrue(dark);
    AbstractColorTable table = (AbstractColorTable) plot.description_.get("colorbar");
    int barLeft = x0 + plot.gridWidth_ / 8, barRight = x0 + plot.gridWidth_ * 7 / 8, yBar = plot.getMargins().top + plot.scaleTop_ + 5;
    assertEquals(table.getColorAt(0).getGreen(), gray(png, barLeft + 1, yBar), 12);
    assertEquals(table.getColorAt(table.getColorCount() - 1).getGreen(), gray(png, barRight - 2, yBar), 12);

    BufferedImage gif = ImageIO.read(new File(tmp.getRoot(), "map.gif"));
    assertEquals(png.getWidth(), gif.getWidth());
    String pdf = new String(Files.readAllBytes(new File(tmp.getRoot(), "map.pdf").toPath()), "ISO-8859-1");
    assertTrue(pdf.startsWith("%PDF") && pdf.contains("/Count 1") && pdf.contains("/Rotate 90"));
    String ps = new String(Files.readAllBytes(new File(tmp.getRoot(), "map.ps").toPath()), "ISO-8859-1");
    assertTrue(ps.startsWith("%!PS") && ps.indexOf("showpage") == ps.lastIndexOf("showpage"));
  }

  @Test
  public void writesOneImagePerSlice() throws Exception {
    // The index goes before the dot of the file's name, not of a folder's.
    new File(tmp.getRoot(), "run.v2").mkdir();
    assertEquals(err_, 0, run("-variable", "tas", "-output", "run.v2/t.png", "-slice", "0-2"));
    BufferedImage[] img = new BufferedImage[3];
    for (int i = 0; i < 3; i++) img[i] = ImageIO.read(new File(tmp.getRoot(), "run.v2/t_" + i + ".png"));
    // Each is scaled to its own step, so the data look alike; the title and colour bar labels differ.
    assertFalse(Arrays.equals(pixels(img[0]), pixels(img[1])));
    assertFalse(Arrays.equals(pixels(img[1]), pixels(img[2])));
  }

  private static int[] pixels(BufferedImage img) {
    return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
  }

  @Test
  public void drawsInTheProjectionAndWarnsOfBadNames() throws Exception {
    assertEquals(err_, 0, run("-variable", "tas", "-output", "rob.png", "-llmapprojection", "Robinson",
        "-colorbar", "nope", "-llmapoverlay", "nope"));
    assertTrue(err_, err_.contains("WARNING: Bad value for colorbar") && err_.contains("WARNING: Bad value for llmapoverlay"));
    LonlatPlot plot = plot();
    BufferedImage png = ImageIO.read(new File(tmp.getRoot(), "rob.png"));
    int x0 = plot.getMargins().left + plot.gridXMargin_, y0 = plot.getMargins().top + plot.gridYMargin_;
    // Robinson leaves the corners of the drawing area off the map, and fills its middle.
    assertEquals(Color.WHITE.getRGB(), png.getRGB(x0 + 5, y0 + 5));
    assertNotEquals(Color.WHITE.getRGB(), png.getRGB(x0 + plot.gridWidth_ / 2 + 3, y0 + plot.gridHeight_ / 2 + 3));
  }

  @Test
  public void failsWithStatusOne() throws Exception {
    assertEquals(1, run("-output", "a.png"));
    assertTrue(err_.contains("ERROR: Insufficient input. I need a variable."));
    assertEquals(1, run("-variable", "tas", "-output", "a.jpg"));
    assertTrue(err_.contains("ERROR: Unknown graphic type"));
    assertEquals(1, run("-variable", "nope", "-output", "a.png"));
    assertFalse(new File(tmp.getRoot(), "a.png").exists());
    // An image that cannot be written, here into a missing folder, fails the run too.
    assertEquals(1, run("-variable", "tas", "-output", "none/a.png"));
    assertEquals(1, run("-variable", "tas", "-output", "none/a.gif"));
  }
}
