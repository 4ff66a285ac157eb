/*
 * Exercises LonlatData, PlotDescription and LonlatPlot directly, with no windows. Before each test
 * a three-step u and v file is written and opened as ds_. One test slices, combines, converts and
 * scales the data while recording its listener messages in order. A second checks that the plot
 * follows changes to its description: colours, the fitted scale, log scaling, projection and plot
 * type. A third paints plots into images and compares pixels to see contours, vectors and the
 * zonal mean line.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcTestFiles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The data, description and lon-lat plot as PanoplyCL and the plot windows join them: u is
 * 300 + latitude + 10 * time step, v is 3 everywhere but at lat -20, lon 135, where it has no value.
 */
public class PlotEngineTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private NcDataset ds_;

  @Before
  public void writeFile() throws Exception {
    File f = tmp.newFile("uv.nc");
    double[] lat = { -60, -20, 20, 60 }, lon = { 45, 135, 225, 315 };
    float[] u = new float[3 * 4 * 4], v = new float[u.length];
    for (int k = 0; k < u.length; k++) {
      // k runs fastest over longitude, then latitude, then time, so k / 4 % 4 is the latitude
      // index and k / 16 is the step. For example, k = 21 is step 1, lat -20: 300 - 20 + 10 = 290.
      u[k] = (float) (300 + lat[k / 4 % 4] + 10 * (k / 16));
      // k % 16 == 5 is latitude index 1 and longitude index 1, so the gap falls at the same cell
      // in every step.
      v[k] = (k % 16 == 5) ? Float.NaN : 3;
    }
    new NcTestFiles(f).coord("time", "days since 2000-01-01", 1, 2, 3).coord("lat", "degrees_north", lat)
        .coord("lon", "degrees_east", lon).var("u", "K", "time lat lon", u).var("v", "K", "time lat lon", v).close();
    ds_ = new NcDataset(f);
    AppPreferences.getPrefs(true);
  }

  private NcArray2D array(String name) {
    return (NcArray2D) AppNetcdfUtilities.createArray(PlotType.LON_LAT, ds_, name, null);
  }

  /**
   * Paints at the plot's preferred size, the same size PanoplyCL writes.
   */
  private static BufferedImage paint(AbstractPlot plot) {
    Dimension d = plot.getPreferredSize();
    BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    plot.paint(g);
    g.dispose();
    return img;
  }

  /**
   * Row-major ARGB values, so two images can be compared with Arrays.equals.
   */
  private static int[] pixels(BufferedImage img) {
    return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
  }

  @Test
  public void dataSliceCombineConvertAndScale() throws Exception {
    LonlatData data = new LonlatData(array("u"), new Dimension(36, 18));
    ArrayList<String> events = new ArrayList<String>();
    data.addDataListener(e -> events.add(e.getMessage()));
    // The time average at first; then one step. Rows follow latitude, columns longitude.
    assertEquals(300 - 60 + 10, data.valueAt(0, 0), 1e-4);
    data.setSlice(0, 0, 2);
    // Cell (3,3) lies at lat 60 in the last step: 300 + 60 + 20 = 380. The minimum 260 is at lat
    // -60.
    assertEquals(300 + 60 + 20, data.valueAt(3, 3), 1e-4);
    assertEquals(300 - 60 + 20, data.getMinimumValue(), 1e-4);
    assertEquals("time 3 of 3", data.getSliceText().toLowerCase());
    // Grid pixels are plate carree from -180: x 4.5 is lon -135 (225), y 9 the equator.
    assertEquals(2.0, data.transformXY2GridCoords(4.5, 9).x, 1e-6);
    assertEquals(1.5, data.transformXY2GridCoords(4.5, 9).y, 1e-6);

    data.setArray(1, array("v"));
    assertEquals(CombinationType.TWO_ARRAYS_DEFAULT, data.getCombinationType());
    assertEquals(300 + 60 + 20 - 3, data.valueAt(3, 3), 1e-4);
    // The value is read right after start, so the test expects the combination to be in place when
    // start returns.
    data.createCombinationTypeTask(CombinationType.ARRAY_MAGNITUDE12).start();
    assertEquals(Math.hypot(380, 3), data.valueAt(3, 3), 1e-3);
    data.createCombinationTypeTask(CombinationType.ONE_ARRAY_DEFAULT).start();

    assertTrue(Arrays.asList(data.getUnitsChoices()).containsAll(Arrays.asList("K", "degC", "degF")));
    assertFalse(Arrays.asList(data.getUnitsChoices()).contains("m"));
    // 380 K - 273.15 = 106.85 degC.
    data.createUnitsTask("degC").start();
    assertEquals(380 - 273.15, data.valueAt(3, 3), 1e-3);
    // Each array is converted before they are combined: a difference in degC is the one in K.
    data.createCombinationTypeTask(CombinationType.TWO_ARRAYS_DEFAULT).start();
    // The two offsets of 273.15 cancel, so the difference stays 377 in degC.
    assertEquals(380 - 3, data.valueAt(3, 3), 1e-3);
    data.createCombinationTypeTask(CombinationType.ONE_ARRAY_DEFAULT).start();
    // An exponent of -1 divides by 10: 106.85 becomes 10.685, and the caption gains 10^1.
    data.createScalingExponentTask(-1).start();
    assertEquals(10.685, data.valueAt(3, 3), 1e-3);
    assertEquals("10^1 degC", data.getCaption());
    data.setLogarithmic(true);
    assertEquals(Math.log10(10.685), data.getMaximumValue(), 1e-4);
    // Values at or below 0 have no log.
    assertTrue(Double.isNaN(data.valueAt(0, 0)));
    // One message per change, in order. Setting array 1 sends only "variable", even though the
    // combination type changed with it.
    assertEquals(Arrays.asList("slice", "variable", "combination", "combination", "units", "combination", "combination", "scaling", "log"), events);
  }

  @Test
  public void plotFollowsItsDescription() throws Exception {
    PlotDescription d = new PlotDescription(1.0, PlotType.LON_LAT);
    ArrayList<String> names = new ArrayList<String>();
    d.addPlotListener(e -> names.add(e.getID() + " " + e.getMessage()));
    d.setInt("scaleDivisions", 4);
    // Each set sends a single event with ID 12 and the key as its message.
    assertEquals(Arrays.asList("12 scaleDivisions"), names);
    // A time-latitude description takes its xy_grid_color from the tl_grid_color preference.
    assertEquals(AppPreferences.getPrefs().get("tl_grid_color"), new PlotDescription(1, PlotType.TIME_LAT).get("xy_grid_color"));

    LonlatData data = new LonlatData(array("u"), d.getDataGridSize());
    LonlatPlot plot = new LonlatPlot(data, d);
    // Text and lines are the other of black and white from the background.
    d.setColor("background", Color.BLACK);
    assertEquals(Color.WHITE, plot.getForeground());
    // Fitted to the data, in the description for the scale controls; and again for a new slice.
    assertEquals(250, d.getDouble("scale_minimum"), 1e-4);
    data.setSlice(0, 0, 0);
    assertEquals(360, d.getDouble("scale_maximum"), 1e-4);
    AbstractColorTable t = (AbstractColorTable) d.get("colorbar");
    assertEquals(d.getColor("invalids"), plot.colorOf(Double.NaN));
    // 239 is just below step 0's minimum of 240, so it takes the low outlier colour.
    assertEquals(t.getMinOutlierColor(false), plot.colorOf(239));
    assertEquals(t.getColorAt(t.getColorCount() - 1), plot.colorOf(360));
    d.setBoolean("colorbarFlip", true);
    assertEquals(t.getColorAt(0), plot.colorOf(360));
    d.setBoolean("scale_log10", true);
    assertTrue(data.isLogarithmic());
    // The description's log flag reaches the data; the plot's minimum becomes log10(240), about
    // 2.380.
    assertEquals(Math.log10(240), plot.scaleMin_, 1e-6);

    // A quarter of the way down a global equirectangular grid is lat 45, whose nearest data row is
    // lat 60, valued 360 K in step 0. The point text keeps K values even with log on.
    int x = plot.getMargins().left + plot.gridXMargin_ + plot.gridWidth_ / 2, y = plot.getMargins().top + plot.gridYMargin_ + plot.gridHeight_ / 4;
    assertTrue(plot.isGlobal());
    assertEquals(0, plot.transformXY2LL(x, y).getLon(), 0.5);
    assertTrue(plot.describePoint(x, y).endsWith("360.0 K"));
    // A bad projection name keeps the projection before, and says so.
    try {
      d.setString("llMapProjection", "Nope");
      fail();
    } catch (IllegalArgumentException exc) {
      assertEquals("Equirectangular", d.getString("llMapProjection"));
    }
    d.setString("llMapProjection", "Equirectangular (Regional)");
    assertTrue(plot.isRegional());
    d.setString("llPlotType", "Zonal Avg.");
    // A zonal average counts as neither regional nor global, and it maps no pixel to a longitude
    // and latitude.
    assertTrue(plot.isZonal() && !plot.isRegional() && !plot.isGlobal());
    assertNull(plot.transformXY2LL(x, y));
  }

  @Test
  public void drawsContoursVectorsAndZonalMeans() throws Exception {
    PlotDescription d = new PlotDescription(0.5, PlotType.LON_LAT);
    LonlatData data = new LonlatData(array("u"), d.getDataGridSize());
    data.setArray(1, array("v"));
    LonlatPlot plot = new LonlatPlot(data, d);
    int[] plain = pixels(paint(plot));
    d.set("contour_style", "Lines");
    int[] contoured = pixels(paint(plot));
    assertFalse(Arrays.equals(plain, contoured));
    // The description and the data are set to the magnitude separately; the plot reads its
    // combination from both.
    d.set("combination_type", CombinationType.ARRAY_MAGNITUDE12);
    data.createCombinationTypeTask(CombinationType.ARRAY_MAGNITUDE12).start();
    d.set("contour_style", "None");
    int[] magnitude = pixels(paint(plot));
    d.setColor("vector_color", Color.RED);
    BufferedImage vectors = paint(plot);
    assertFalse(Arrays.equals(magnitude, pixels(vectors)));
    // The cell without a value is passed over for the largest magnitude, the time-average 370 and 3.
    assertEquals(Math.hypot(370, 3), plot.startVectors(vectors.createGraphics()), 1e-3);
    d.setString("llPlotType", "Zonal Avg.");
    BufferedImage zonal = paint(plot);
    // The mean line in llZonalStrokeColor, and no colour bar.
    assertEquals(Color.RED, d.getColor("llZonalStrokeColor"));
    int red = 0;
    for (int p : pixels(zonal)) {
      Color c = new Color(p);
      // Counts strongly red pixels; more than 50 is taken to mean the mean line was drawn.
      if (c.getRed() > 150 && c.getGreen() < 100 && c.getBlue() < 100) red++;
    }
    assertTrue("" + red, red > 50);
    // The point just inside where the colour bar's left end would be stays white, because the
    // zonal plot draws no bar.
    assertEquals(Color.WHITE.getRGB(), zonal.getRGB(plot.getMargins().left + plot.gridXMargin_ + plot.gridWidth_ / 8 + 3,
        plot.getMargins().top + plot.scaleTop_ + 3));
  }
}
