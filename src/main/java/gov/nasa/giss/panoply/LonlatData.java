package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcPlotAxis;
import gov.nasa.giss.netcdf.lonlat.NcArrayProjectedLonlat;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import ucar.units.Converter;

/**
 * Longitude-latitude data. Its grid of pixels covers the whole globe in plate carree, longitude
 * -180 to 180 left to right and latitude 90 to -90 top to bottom, as a map projection takes its
 * source image. Data on a projected x-y grid are found through the array's own transform.
 */
public class LonlatData extends AbstractData2D {

  /** Factor from the projected array's x-y units to those of its axes; NaN until needed. */
  private double xyFactor_ = Double.NaN;

  public LonlatData(NcArray2D array, Dimension gridSize) {
    super(array, gridSize);
    // A longitude axis whose cells span the globe wraps round.
    xCyclic_ = !(array instanceof NcArrayProjectedLonlat)
        && Math.abs(xAxis_.boundsAt(width_ - 1, 1) - xAxis_.boundsAt(0, 0)) >= 359.;
  }

  public Point2D.Double transformXY2GridCoords(double x, double y) {
    return transformLL2GridCoords(-180. + x * 360. / gridSize_.width, 90. - y * 180. / gridSize_.height);
  }

  /**
   * The fractional cell position at a longitude and latitude, null where there is no cell.
   */
  public Point2D.Double transformLL2GridCoords(double lon, double lat) {
    double x = lon, y = lat;
    if (arrays_[0] instanceof NcArrayProjectedLonlat) {
      NcArrayProjectedLonlat pa = (NcArrayProjectedLonlat) arrays_[0];
      Point2D.Double xy = pa.transformLL2XY(lon, lat);
      if (xy == null) return null;
      if (Double.isNaN(xyFactor_)) {
        Converter c = createConverter(pa.getPreferredXYUnits(), String.valueOf(xAxis_.getUnits()));
        xyFactor_ = (c == null) ? 1.0 : c.convert(1.0);
      }
      x = xy.x * xyFactor_;
      y = xy.y * xyFactor_;
    } else {
      // Into the 360 degrees that start at the western edge of the cells.
      double west = Math.min(xAxis_.boundsAt(0, 0), xAxis_.boundsAt(width_ - 1, 1));
      x = west + (((lon - west) % 360.) + 360.) % 360.;
    }
    double col = fractionalIndex(xAxis_, x);
    double row = fractionalIndex(yAxis_, y);
    if (Double.isNaN(col) || Double.isNaN(row)) return null;
    return new Point2D.Double(col, row);
  }

  /**
   * The fractional index of a coordinate along a monotonic axis; NaN outside its cells.
   */
  private static double fractionalIndex(NcPlotAxis a, double v) {
    int n = a.getSize();
    double e0 = a.boundsAt(0, 0), e1 = a.boundsAt(n - 1, 1);
    if (!(v >= Math.min(e0, e1) && v <= Math.max(e0, e1))) return Double.NaN;
    if (n == 1) return 0.;
    boolean up = a.valueAt(n - 1) > a.valueAt(0);
    int i0 = 0, i1 = n - 1;
    while (i1 - i0 > 1) {
      int m = (i0 + i1) / 2;
      if ((a.valueAt(m) <= v) == up) i0 = m; else i1 = m;
    }
    return i0 + (v - a.valueAt(i0)) / (a.valueAt(i1) - a.valueAt(i0));
  }

  /**
   * The value at a longitude and latitude (nearest cell), NaN where there is none.
   */
  public double valueAtLonLat(double lon, double lat) {
    Point2D.Double p = transformLL2GridCoords(lon, lat);
    return (p == null) ? Double.NaN : valueAtGridCoords(p.x, p.y, false);
  }

  /**
   * The mean of the valid values of each row (latitude), NaN for a row with none.
   */
  public double[] getZonalMeans() {
    double[] m = new double[height_];
    for (int row = 0; row < height_; row++) {
      double sum = 0;
      int n = 0;
      for (int col = 0; col < width_; col++) {
        double v = valueAt(col, row);
        if (!Double.isNaN(v)) {
          sum += v;
          n++;
        }
      }
      m[row] = (n > 0) ? sum / n : Double.NaN;
    }
    return m;
  }
}
