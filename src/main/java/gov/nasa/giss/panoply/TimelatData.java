package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcPlotTimeAxis;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Time-latitude data: time along x, each time step an equal column of the grid of pixels, and
 * latitude down y from the plot's maximum latitude at the top to its minimum at the bottom.
 */
public class TimelatData extends AbstractData2D {

  private double minLat_ = -90.;
  private double maxLat_ = 90.;

  public TimelatData(NcArray2D array, Dimension gridSize) {
    super(array, gridSize);
  }

  /**
   * The latitude shown at a grid pixel row.
   */
  private double latAt(double y) {
    return maxLat_ - y * (maxLat_ - minLat_) / gridSize_.height;
  }

  public Point2D.Double transformXY2GridCoords(double x, double y) {
    double row = fractionalIndex(yAxis_, latAt(y));
    if (x < 0 || x > gridSize_.width || Double.isNaN(row)) return null;
    return new Point2D.Double(x * width_ / gridSize_.width - 0.5, row);
  }

  /**
   * Appends the time step (a date where the axis has them), the latitude and the value at a grid
   * pixel, e.g. "Time 2000-01-16, Lat 45.00: 12.5 K"; nothing where there are no data.
   */
  public void describeData(StringBuilder sb, int x, int y) {
    Point2D.Double p = transformXY2GridCoords(x, y);
    if (p == null) return;
    NcPlotTimeAxis t = (NcPlotTimeAxis) xAxis_;
    double time = t.valueAt(Math.max(0, Math.min(width_ - 1, (int) Math.round(p.x))));
    sb.append("Time ").append(t.isFormattedTime() ? t.getFormatter().format(time) : Constants.PFORMAT_4G.sprintf(time));
    sb.append(", Lat ").append(Constants.PFORMAT_2.sprintf(latAt(y))).append(": ").append(describeValue(p.x, p.y));
  }

  /**
   * The date pattern of the time labels.
   */
  public void setTimePattern(String pattern) {
    ((NcPlotTimeAxis) xAxis_).setPattern(pattern);
  }

  /**
   * The latitudes the grid shows, maxLat at the top.
   */
  public void setLatRange(double minLat, double maxLat) {
    minLat_ = minLat;
    maxLat_ = maxLat;
  }
}
