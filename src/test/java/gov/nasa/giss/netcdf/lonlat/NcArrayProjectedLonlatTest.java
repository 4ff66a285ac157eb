/*
 * Writes a CF file whose variable t over (y, x) names a scalar Lambert conformal grid-mapping
 * variable, then checks that NcVariable reports it as a lon-lat variable of type
 * LAMBERT_CONFORMAL_LL. NcArrayLambertConformalConic is then used to turn a grid point in
 * kilometres into longitude and latitude and back, and to sample t at that longitude and latitude.
 */
package gov.nasa.giss.netcdf.lonlat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcTestFiles;
import gov.nasa.giss.netcdf.NcVarType;
import gov.nasa.giss.netcdf.NcVariable;

import java.awt.geom.Point2D;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A CF Lambert conformal grid read as lon-lat: cells map to lon/lat and back.
 */
public class NcArrayProjectedLonlatTest
{
  @Rule
  public TemporaryFolder tmp_ = new TemporaryFolder();

  @Test
  public void lambertCellsMapToLonlatAndBack() throws Exception
  {
    // x and y in metres; the projection works in km.
    File f = new File(tmp_.getRoot(), "lcc.nc");
    // x has 4 points and y has 3, so t's 12 values are laid out row by row: value = 4·(y index) +
    // (x index).
    new NcTestFiles(f).att(null, "Conventions", "CF-1.0")
      .coord("x", "m", -150e3, -50e3, 50e3, 150e3).att("x", "standard_name", "projection_x_coordinate")
      .coord("y", "m", -100e3, 0, 100e3).att("y", "standard_name", "projection_y_coordinate")
      .var("lcc", null, "", new int[] { 0 }).att("lcc", "grid_mapping_name", "lambert_conformal_conic")
      .att("lcc", "standard_parallel", 25.0).att("lcc", "longitude_of_central_meridian", -95.0)
      .att("lcc", "latitude_of_projection_origin", 25.0)
      .var("t", null, "y x", new float[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 }).att("t", "grid_mapping", "lcc")
      .close();
    NcDataset ds = new NcDataset(f);
    NcVariable ncvar = new NcVariable(ds, ds.findVariable("t"));
    assertTrue(ncvar.hasLonlat());
    assertEquals(NcVarType.LAMBERT_CONFORMAL_LL, ncvar.getVarType());

    NcArrayLambertConformalConic a = new NcArrayLambertConformalConic(ds, "t");
    // (-50, 100) km is -50e3 m and 100e3 m, the grid point at x index 1 and y index 2.
    PointLL ll = a.transformXY2LL(-50, 100);
    assertEquals(-95.5, ll.getLon(), 0.01);
    assertEquals(25.9, ll.getLat(), 0.01);
    // The inverse transform must return the same kilometre coordinates within 1e-6.
    Point2D.Double xy = a.transformLL2XY(ll.getLon(), ll.getLat());
    assertEquals(-50, xy.x, 1e-6);
    assertEquals(100, xy.y, 1e-6);
    // The point lands on x index 1 and y index 2, so the value is 4·2 + 1 = 9.
    assertEquals(9.0, a.valueAtLonLat(ll.getLon(), ll.getLat()), 0);
    // Longitude 0, latitude 0 falls far outside the 300 km by 200 km grid, so no cell holds a
    // value and NaN comes back.
    assertTrue(Double.isNaN(a.valueAtLonLat(0, 0)));
    ds.close();
  }
}
