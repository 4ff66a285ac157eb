/*
 * Writes one netCDF file with a time-latitude variable, a level-latitude variable and a plain y-x
 * variable. It builds time-lat, lat-vertical and simple X-Y plots from them, paints each into an
 * image, and checks pixel colours, point descriptions, and how changes to the description alter
 * the drawing. paint() renders at the plot's preferred size and returns the pixels row by row, so
 * a pixel's index is y * width + x. The last test goes through CreatePlotAction instead, checking
 * the kind of window made for each variable and the time-lat format controls.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcPlotTimeAxis;
import gov.nasa.giss.netcdf.NcTestFiles;
import gov.nasa.giss.netcdf.NcVariable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Time-latitude, latitude-vertical and simple X-Y plots as the plot windows make them: t(time, lat)
 * is latitude + time step, p(lev, lat) is the level in hPa, z(y, x) is 10 * y + x.
 */
public class XyStylePlotsTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private NcDataset ds_;

  /**
   * Each test gets a fresh file and dataset in its own temporary folder.
   */
  @Before
  public void writeFile() throws Exception {
    File f = tmp.newFile("tl.nc");
    double[] lat = { -60, -20, 20, 60 }, time = new double[12];
    float[] t = new float[12 * 4], p = new float[3 * 4], z = new float[2 * 3];
    // The data is time-major with latitude fastest: k = 5 is step 1 at latitude -20, so t = -19.
    for (int k = 0; k < t.length; k++)
      t[k] = (float) (lat[k % 4] + k / 4);
    // Time steps fall at day 15, 45, 75 and so on after the start date.
    for (int k = 0; k < 12; k++)
      time[k] = 15 + 30 * k;
    // Levels are 1000, 500 and 100 hPa for k in 0-3, 4-7 and 8-11, equal across latitudes.
    for (int k = 0; k < p.length; k++)
      p[k] = new float[] { 1000, 500, 100 }[k / 4];
    // The data is row-major in y x: k = 5 is y 1, x 2, so z = 12.
    for (int k = 0; k < z.length; k++)
      z[k] = 10 * (k / 3) + k % 3;
    new NcTestFiles(f).coord("time", "days since 2000-01-01", time).coord("lat", "degrees_north", lat)
        .coord("lev", "hPa", 1000, 500, 100).dim("y", 2).dim("x", 3).var("t", "K", "time lat", t)
        .var("p", "hPa", "lev lat", p).var("z", "m", "y x", z).close();
    ds_ = new NcDataset(f);
    // Loaded before any PlotDescription, which reads its defaults from the preferences.
    AppPreferences.getPrefs(true);
  }

  private NcArray2D array(PlotType type, String name) {
    return (NcArray2D) AppNetcdfUtilities.createArray(type, ds_, name, null);
  }

  private static int[] paint(AbstractPlot plot) {
    Dimension d = plot.getPreferredSize();
    // Renders into a fresh transparent image at the preferred size.
    BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    plot.paint(g);
    g.dispose();
    return img.getRGB(0, 0, d.width, d.height, null, 0, d.width);
  }

  @Test
  public void timelatPlotDatesItsAxisAndRedraws() {
    PlotDescription d = new PlotDescription(0.5, PlotType.TIME_LAT);
    TimelatData data = new TimelatData(array(PlotType.TIME_LAT, "t"), d.getDataGridSize());
    TimelatPlot plot = new TimelatPlot(data, d);
    // The formatter's own pattern goes into the description; the time labels are dates.
    assertEquals("yyyy-MM-dd", d.getString("xy_x_axispattern"));
    NcPlotTimeAxis axis = (NcPlotTimeAxis) data.getXAxis();
    assertEquals("2000-01-01", axis.formattedBoundsAt(0, 0));
    // Grid pixel (1, 22) of 270 x 135: the first step, latitude 60.67, in the 60 degree row.
    int x = plot.getMargins().left + plot.gridXMargin_ + 1, y = plot.getMargins().top + plot.gridYMargin_ + 22;
    // Step 0 is day 15 of 2000, and the 60 degree row holds 60 + 0.
    assertEquals("Time 2000-01-16, Lat 60.67: 60.0 K", plot.describePoint(x, y));
    // Grid row 3 is the last of latitude rows 0 to 3, at 60 degrees.
    assertEquals(3, plot.transformXY2GridCoords(x, y).y, 0.1);
    // Above the last latitude cell there are no data.
    assertEquals("", plot.describePoint(x, y - 20));

    int[] before = paint(plot);
    // Changing the pattern changes the axis labels and so the painted image.
    d.setString("xy_x_axispattern", "yyyy-MM");
    assertEquals("2000-01", axis.formattedBoundsAt(0, 0));
    int[] monthly = paint(plot);
    assertFalse(Arrays.equals(before, monthly));
    // Capping the y axis at 60 spreads the latitudes, so the same pixel now reads latitude 35.56
    // in the 20 degree row, with value 20 + 0.
    d.setDouble("xy_y_axis_max", 60);
    assertEquals("Time 2000-01, Lat 35.56: 20.0 K", plot.describePoint(x, y));
    int[] band = paint(plot);
    assertFalse(Arrays.equals(monthly, band));
    d.setColor("xy_grid_color", Color.RED);
    // Changing the grid colour and weight also changes the painting.
    d.setInt("xy_grid_WEIGHT", 100);
    assertFalse(Arrays.equals(band, paint(plot)));

    // 5 minor divisions on the 12 steps leave 12 ticks; the last, at the right edge, gets its label.
    d.setInt("xy_x_axisminor_div", 5);
    int[] img = paint(plot);
    int w = plot.getPreferredSize().width, right = plot.getMargins().left + plot.gridXMargin_ + plot.gridWidth_;
    int bottom = plot.getMargins().top + plot.gridYMargin_ + plot.gridHeight_, ink = 0;
    // Scans axes_font_height rows just below the grid, from 2 to 7 pixels right of its right edge;
    // any pixel unlike the first one scanned counts as ink of the last label.
    for (int j = bottom + 2; j < bottom + 2 + d.getInt("axes_font_height"); j++)
      for (int i = right + 2; i < right + 8; i++)
        if (img[j * w + i] != img[(bottom + 2) * w + right + 2]) ink++;
    assertTrue(ink > 0);
    // With no pattern stored, the format menu shows <none>, and choosing the first pattern stores it.
    d.setString("xy_x_axispattern", "");
    // The controls are built here directly on the plot and data.
    JComboBox<?> format = find(new TimelatGridControls(plot, data), JComboBox.class);
    assertEquals("<none>", format.getSelectedItem());
    format.setSelectedItem("yyyy-MM-dd HH:mm:ss");
    assertEquals("yyyy-MM-dd HH:mm:ss", d.getString("xy_x_axispattern"));
  }

  @Test
  public void latvertAndSimpleXyPlotsDraw() {
    PlotDescription d = new PlotDescription(0.5, PlotType.LAT_VERT);
    // A lat-vertical description takes its grid weight from the lvGridOpacity preference.
    assertEquals(AppPreferences.getPrefs().get("lvGridOpacity"), d.get("xy_grid_WEIGHT"));
    LatvertPlot lv = new LatvertPlot(new LatvertData(array(PlotType.LAT_VERT, "p"), d.getDataGridSize()), d);
    int x0 = lv.getMargins().left + lv.gridXMargin_, y0 = lv.getMargins().top + lv.gridYMargin_;
    int w = lv.getPreferredSize().width;
    int[] img = paint(lv);
    // Pressure grows downward: 100 hPa at the top, 1000 hPa at the bottom.
    assertEquals(lv.colorOf(100).getRGB(), img[(y0 + 3) * w + x0 + 20]);
    // 3 pixels inside the grid top lies the 100 hPa colour, and 3 pixels inside its bottom the
    // 1000 hPa colour.
    assertEquals(lv.colorOf(1000).getRGB(), img[(y0 + lv.gridHeight_ - 3) * w + x0 + 20]);
    assertTrue(lv.describePoint(x0 + 3, y0 + 3).endsWith(": 100.0 hPa"));
    // A plain X-Y plot of the same array paints differently.
    assertFalse(Arrays.equals(img, paint(new XyPlot(new XyData(array(PlotType.LAT_VERT, "p"), d.getDataGridSize()), d))));
    // Two arrays as a magnitude draw vectors in the vector colour.
    PlotDescription dv = new PlotDescription(0.5, PlotType.LAT_VERT);
    // The same array is used again as the second input, and the two are combined into a magnitude.
    LatvertData lvd = new LatvertData(array(PlotType.LAT_VERT, "p"), dv.getDataGridSize());
    lvd.setArray(1, array(PlotType.LAT_VERT, "p"));
    LatvertPlot vectors = new LatvertPlot(lvd, dv);
    dv.set("combination_type", CombinationType.ARRAY_MAGNITUDE12);
    // The combination is stored in the description and its task started before painting.
    lvd.createCombinationTypeTask(CombinationType.ARRAY_MAGNITUDE12).start();
    int[] magnitude = paint(vectors);
    dv.setColor("vector_color", Color.RED);
    // Changing the vector colour changes the painting.
    assertFalse(Arrays.equals(magnitude, paint(vectors)));

    d = new PlotDescription(0.5, PlotType.SIMPLE_XY);
    XyPlot xy = new XyPlot(new XyData(array(PlotType.SIMPLE_XY, "z"), d.getDataGridSize()), d);
    img = paint(xy);
    w = xy.getPreferredSize().width;
    // y up, x across: z(1, 2) = 12 at the top right, z(0, 0) = 0 at the bottom left.
    assertEquals(xy.colorOf(12).getRGB(), img[(y0 + 3) * w + x0 + xy.gridWidth_ - 3]);
    // The sample pixels lie 3 pixels inside the top right and the bottom left of the grid.
    assertEquals(xy.colorOf(0).getRGB(), img[(y0 + xy.gridHeight_ - 3) * w + x0 + 3]);
    // The coordinate readout for the top-right sample pixel.
    assertEquals("x 3.467, y 2.456: 12.0 m", xy.describePoint(x0 + xy.gridWidth_ - 3, y0 + 3));
  }

  @Test
  public void createPlotMakesTheWindowOfEachKind() throws Exception {
    CreatePlotAction action = new CreatePlotAction(DnvFrame.findFrame());
    for (String v : new String[] { "t", "p", "z" }) {
      NcVariable var = new NcVariable(ds_, ds_.findVariable(v));
      // Plots are made on the event thread, and the loop then allows at most 50 rounds for the
      // action to stop being busy.
      SwingUtilities.invokeAndWait(() -> action.createPlot(var));
      for (int i = 0; i < 50 && action.isBusy(); i++) SwingUtilities.invokeAndWait(() -> {});
    }
    ArrayList<String> kinds = new ArrayList<String>();
    // The assertion at the end expects the frames in the order the variables were plotted.
    for (Frame f : Frame.getFrames()) {
      if (f instanceof PlotFrame && f.isVisible()) {
        PlotFrame pf = (PlotFrame) f;
        kinds.add(pf.getPlot().getClass().getSimpleName());
        // Only the time-lat window has the time-lat grid controls; its format menu sets the pattern.
        Container c = (Container) pf.findComponent("timelat-grid-controls");
        // The controls are looked up by name, and the lookup gives null for the other kinds of
        // window.
        assertEquals(pf.getPlot() instanceof TimelatPlot, c != null);
        if (c != null) {
          SwingUtilities.invokeAndWait(() -> find(c, JComboBox.class).setSelectedItem("yyyy"));
          assertEquals("yyyy", pf.getPlot().getPlotDescription().getString("xy_x_axispattern"));
        }
        // Disposed so that later tests do not count this window.
        f.dispose();
      }
    }
    assertEquals(Arrays.asList("TimelatPlot", "LatvertPlot", "XyPlot"), kinds);
  }

  private static <T> T find(Container c, Class<T> type) {
    // Searches depth-first, checking a component before its children, and returns the first match
    // or null.
    for (Component child : c.getComponents()) {
      T t = type.isInstance(child) ? type.cast(child) : (child instanceof Container) ? find((Container) child, type) : null;
      if (t != null) return t;
    }
    return null;
  }
}
