package gov.nasa.giss.netcdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.nasa.giss.netcdf.gui.NcSliceChooser;
import gov.nasa.giss.netcdf.time.RelativeTime;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 2-D slices of variables: chosen index, average, missing values, packing, and the time axis.
 */
public class NcArrayTest
{
  @Rule
  public TemporaryFolder tmp_ = new TemporaryFolder();

  @Test
  public void lonlatSliceAverageAndMissing() throws Exception
  {
    NcDataset ds = NcDatasetTest.sample(tmp_);
    NcArray2D a = new NcArray2D(NcArrayType.LON_LAT, ds, "t");
    assertEquals(4, a.getWidth());
    assertEquals(3, a.getHeight());
    assertEquals(90.0, a.getXAxis().valueAt(1), 0);
    assertEquals(45.0, a.getYAxis().valueAt(2), 0);

    // One chooser per other dimension, offering and starting on the average, as the array does.
    NcSliceChooser[] slicers = a.getSlicers();
    assertEquals(3, slicers.length);
    assertTrue(slicers[1] == null && slicers[2] == null);
    assertEquals(-1, slicers[0].getSelectedIndex());

    // Starts as the average over time; the fill value counts as missing, so cell (1,1) has one value.
    assertEquals(10 + 0.5 * (0 + 12) / 2, a.getValue(0, 0), 1e-9);
    assertEquals(10 + 0.5 * 17, a.getValue(1, 1), 1e-9);
    a.setSlice(0, 1);
    assertEquals(10 + 0.5 * (12 + 2 * 4 + 3), a.getValue(3, 2), 1e-9);
    a.setSlice(0, 0);
    assertTrue(Double.isNaN(a.getValue(1, 1)));
    assertEquals(10 + 0.5 * 6, a.getValue(2, 1), 1e-9);

    // The other kinds pick their own two dimensions; time-lat averages over longitude.
    NcArray2D tl = new NcArray2D(NcArrayType.TIME_LAT, ds, "t");
    assertEquals(2, tl.getWidth());
    assertEquals(10 + 0.5 * 13.5, tl.getValue(1, 0), 1e-9);
    NcArray2D lv = new NcArray2D(NcArrayType.LAT_VERT, ds, "u");
    assertEquals(3, lv.getWidth());
    assertEquals(500.0, lv.getYAxis().valueAt(1), 0);
    assertTrue(Double.isNaN(lv.getValue(2, 0)));
    assertEquals(6.0, new NcArray2D(NcArrayType.SIMPLE_XY, ds, "z").getValue(2, 1), 0);
    try {
      new NcArray2D(NcArrayType.LON_LAT, ds, "z");
      fail("z has no longitude");
    } catch (NcException expected) {
    }
    ds.close();
  }

  @Test
  public void timeAxisFormatsDates() throws Exception
  {
    NcDataset ds = NcDatasetTest.sample(tmp_);
    NcPlotTimeAxis axis = (NcPlotTimeAxis)new NcArray2D(NcArrayType.TIME_LAT, ds, "t").getXAxis();
    assertTrue(axis.isFormattedTime() && axis.getFormatter() instanceof RelativeTime);
    assertEquals(15.5, axis.boundsAt(0, 1), 0);
    assertEquals("2000-01-16", axis.formattedBoundsAt(0, 1));
    axis.setPattern("yyyy-MM-dd HH:mm");
    assertEquals("2000-01-16 12:00", axis.formattedBoundsAt(1, 0));
    assertEquals("time", axis.getUnits());

    // Dimension labels through the time formatters.
    assertEquals("2000-02-01", new NcDimension(ds, "time").getValues2()[1]);
    assertEquals("2000-01-01 12:00", new NcDimension(ds, "jd").getValues2()[0]);
    assertEquals("2000-01-01 18:00", new NcDimension(ds, "mjd").getValues2()[0]);
    assertEquals("2000-01-15", new NcDimension(ds, "ad").getValues2()[0]);
    ds.close();
  }
}
