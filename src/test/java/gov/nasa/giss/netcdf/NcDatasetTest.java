/*
 * Builds a small netCDF file in a per-test temporary folder and opens it as an NcDataset, then
 * checks how the dataset lists its variables, finds palettes, prints its detail text, rejects a
 * file that is not netCDF, and reports which plot kinds each variable supports. The static sample
 * method is also called by NcArrayTest, so its layout (dimension sizes, packed values, fill value)
 * fixes the numbers asserted there. The helpers var and names read the dataset's children by node
 * name.
 */
package gov.nasa.giss.netcdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opening a file as a dataset, its variable nodes and what they tell about plot kinds.
 */
public class NcDatasetTest
{
  @Rule
  public TemporaryFolder tmp_ = new TemporaryFolder();

  /**
   * sample.nc: t(time, lat, lon) packed shorts (t = 10 + 0.5 * raw, raw = 0..23, raw[5] = _FillValue),
   * u(lev, lat) with a missing_value, z(y, x) without coordinates, Julian/absolute time coordinates,
   * and an HDF palette whose colour 1 is (200, 0, 0).
   */
  static NcDataset sample(TemporaryFolder tmp) throws Exception
  {
    // The JUnit rule gives each test method a new temporary root, so every call writes its own
    // sample.nc.
    File f = new File(tmp.getRoot(), "sample.nc");
    // The 24 raw values fill time × lat × lon = 2 × 3 × 4 in row-major order, so raw value i sits
    // at index i.
    short[] t = new short[24];
    for (short i = 0; i < 24; i++)
      t[i] = i;
    // Index 5 = 0·12 + 1·4 + 1 is time 0, lat 1, lon 1, and it now equals _FillValue, so that cell
    // reads as missing.
    t[5] = -999;
    // 768 bytes are 256 colours × 3 components, matching the color and rgb dimensions; index 3 is
    // the red byte of colour 1 (1·3 + 0), and every other byte is zero.
    byte[] pal = new byte[768];
    pal[3] = (byte)200;
    new NcTestFiles(f).att(null, "title", "sample")
      .coord("time", "days since 2000-01-01", 0, 31).coord("lev", "hPa", 1000, 500)
      .coord("lat", "degrees_north", -45, 0, 45).coord("lon", "degrees_east", 0, 90, 180, 270)
      .coord("jd", "Julian Date", 2451545.0).coord("mjd", "Modified Julian Day", 51544.75)
      .coord("ad", "day as %Y%m%d.%f", 20000115.5)
      .var("t", null, "time lat lon", t).att("t", "scale_factor", 0.5).att("t", "add_offset", 10.0)
      .att("t", "_FillValue", (short)-999)
      .var("u", null, "lev lat", new float[] { 1, 2, 1e20f, 4, 5, 6 }).att("u", "missing_value", 1e20f)
      .dim("y", 2).dim("x", 3).var("z", null, "y x", new float[] { 1, 2, 3, 4, 5, 6 })
      .dim("color", 256).dim("rgb", 3).var("pal", null, "color rgb", pal).att("pal", "CLASS", "PALETTE")
      .close();
    // The dataset is opened only after close has created the file and written the data.
    return new NcDataset(f);
  }

  /**
   * Linear search over the dataset's children by name; it returns null when no name matches and
   * casts the match to NcVariable.
   */
  static NcVariable var(NcDataset ds, String name)
  {
    for (Object o : ds.getChildren())
      if (((NcNode)o).getName().equals(name)) return (NcVariable)o;
    return null;
  }

  private static List<String> names(Object[] nodes)
  {
    List<String> names = new ArrayList<String>();
    for (Object o : nodes)
      names.add(((NcNode)o).getName());
    return names;
  }

  @Test
  public void openListsVariablesAndDetail() throws Exception
  {
    NcDataset ds = sample(tmp_);
    // The expected list is in name order rather than declaration order, and it includes the
    // coordinate variables and the palette.
    assertEquals("[ad, jd, lat, lev, lon, mjd, pal, t, time, u, z]", names(ds.getChildren()).toString());
    assertSame(ds, var(ds, "t").getParent());
    // With full listing off, only t, u and z remain: the coordinates and the palette variable drop
    // out.
    ds.setListAllVariables(false);
    assertEquals("[t, u, z]", names(ds.getChildren()).toString());

    // The pal variable, marked CLASS = PALETTE, is read as a colour table whose colour 1 comes
    // from bytes 3 to 5.
    AbstractColorTable[] palettes = ds.getPalettes();
    assertEquals(1, palettes.length);
    assertEquals("pal", palettes[0].getName());
    assertEquals(new Color(200, 0, 0), palettes[0].getColorAt(1));

    String cdl = ds.getDetail();
    assertTrue(cdl, cdl.contains("lat = 3;") && cdl.contains("t(time=2, lat=3, lon=4);")
      && cdl.contains(":title = \"sample\";") && cdl.contains("float u(lev=2, lat=3);"));
    ds.close();

    // The file has the .nc suffix but holds text, so the constructor must fail with an IOException
    // on content alone.
    File txt = tmp_.newFile("notes.nc");
    FileWriter w = new FileWriter(txt);
    w.write("not netCDF");
    w.close();
    try {
      new NcDataset(txt);
      fail("opened a text file");
    } catch (IOException expected) {
    }
  }

  @Test
  public void plotKindsFollowDimensions() throws Exception
  {
    NcDataset ds = sample(tmp_);
    NcVariable t = var(ds, "t"), u = var(ds, "u"), z = var(ds, "z");
    // t has time, lat and lon but no level dimension, so lon-lat and time-lat are offered but
    // lat-vert is not.
    assertTrue(t.hasLonlat() && t.hasTimelat() && !t.hasLatvert() && t.isPlottable());
    assertEquals(NcVarType.LON_LAT, t.getVarType());
    assertTrue(u.hasLatvert() && !u.hasLonlat() && !u.hasTimelat());
    // z spans y and x with no coordinate variables, so only the plain XY kind applies and its type
    // is OTHER.
    assertTrue(z.hasSimpleXY() && !z.hasLonlat() && !z.hasLatvert() && !z.hasTimelat() && z.isPlottable());
    assertEquals(NcVarType.OTHER, z.getVarType());
    // A one-dimensional coordinate variable is not plottable on its own.
    assertFalse(var(ds, "lat").isPlottable());
    ds.close();
  }
}
