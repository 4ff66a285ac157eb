package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcArray2D;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Data plotted against the coordinate values of both its axes: x across the grid of pixels, y up
 * it, each from the outer edge of its first cell to that of its last.
 */
public class XyData extends AbstractData2D {

  /** The coordinates at the left and right, top and bottom edges of the grid. */
  protected double xLeft_, xRight_, yTop_, yBottom_;

  public XyData(NcArray2D array, Dimension gridSize) {
    super(array, gridSize);
    xLeft_ = Math.min(xAxis_.boundsAt(0, 0), xAxis_.boundsAt(width_ - 1, 1));
    xRight_ = Math.max(xAxis_.boundsAt(0, 0), xAxis_.boundsAt(width_ - 1, 1));
    yBottom_ = Math.min(yAxis_.boundsAt(0, 0), yAxis_.boundsAt(height_ - 1, 1));
    yTop_ = Math.max(yAxis_.boundsAt(0, 0), yAxis_.boundsAt(height_ - 1, 1));
  }

  /**
   * The x coordinate at a grid pixel column.
   */
  public double xAt(double x) {
    return xLeft_ + x * (xRight_ - xLeft_) / gridSize_.width;
  }

  /**
   * The y coordinate at a grid pixel row.
   */
  public double yAt(double y) {
    return yTop_ + y * (yBottom_ - yTop_) / gridSize_.height;
  }

  public Point2D.Double transformXY2GridCoords(double x, double y) {
    double col = fractionalIndex(xAxis_, xAt(x));
    double row = fractionalIndex(yAxis_, yAt(y));
    return (Double.isNaN(col) || Double.isNaN(row)) ? null : new Point2D.Double(col, row);
  }

  /**
   * Appends the coordinates and the value at a grid pixel, e.g. "x 2.5, y 10: 12.5 K"; nothing
   * where there are no data.
   */
  public void describeData(StringBuilder sb, int x, int y) {
    Point2D.Double p = transformXY2GridCoords(x, y);
    if (p == null) return;
    sb.append(xAxis_.getLongName()).append(' ').append(Constants.PFORMAT_4G.sprintf(xAt(x))).append(", ");
    sb.append(yAxis_.getLongName()).append(' ').append(Constants.PFORMAT_4G.sprintf(yAt(y)));
    sb.append(": ").append(describeValue(p.x, p.y));
  }
}
