package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcPlotAxis;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Data that form a 2-D field of width x height cells, column along the x axis and row along the
 * y axis, from the combined arrays. A plot draws it on a grid of pixels (the grid size); the
 * subclass says which cell position each grid pixel shows.
 */
public abstract class AbstractData2D extends AbstractData {

  protected NcPlotAxis xAxis_;
  protected NcPlotAxis yAxis_;
  protected int width_;
  protected int height_;
  /** The combined values in the units shown, row by row. */
  protected double[] values_;
  protected Dimension gridSize_;
  /** Whether the columns go round the globe, so the last neighbours the first. */
  protected boolean xCyclic_;
  /** For each column and row, the cell of array 1 (the second) at the same coordinates, or -1. */
  private int[] cols2_;
  private int[] rows2_;

  protected AbstractData2D(NcArray2D array, Dimension gridSize) {
    super(array);
    xAxis_ = array.getXAxis();
    yAxis_ = array.getYAxis();
    width_ = array.getWidth();
    height_ = array.getHeight();
    gridSize_ = gridSize;
    update();
  }

  /**
   * The fractional cell position (column, row; whole numbers at cell centres) that a grid pixel
   * position shows, or null where there is no data.
   */
  public abstract Point2D.Double transformXY2GridCoords(double x, double y);

  // ==========================================================================
  // The field
  // ==========================================================================

  protected void update() {
    NcArray2D a1 = (NcArray2D) arrays_[0];
    NcArray2D a2 = (NcArray2D) arrays_[1];
    if (a2 != null) {
      cols2_ = matchIndices(xAxis_, a2.getXAxis());
      rows2_ = matchIndices(yAxis_, a2.getYAxis());
    }
    double[] v = new double[width_ * height_];
    double min = Double.NaN, max = Double.NaN;
    for (int row = 0; row < height_; row++) {
      for (int col = 0; col < width_; col++) {
        double v2 = Double.NaN;
        if (a2 != null && cols2_[col] >= 0 && rows2_[row] >= 0)
          v2 = a2.getValue(cols2_[col], rows2_[row]);
        double d = transform(combine(a1.getValue(col, row), v2));
        if (Double.isInfinite(d)) d = Double.NaN;
        v[row * width_ + col] = d;
        if (d < min || Double.isNaN(min)) min = d;
        if (d > max || Double.isNaN(max)) max = d;
      }
    }
    values_ = v;
    minValue_ = min;
    maxValue_ = max;
  }

  /**
   * For each index of axis a, the index of axis b at the same coordinate (-1 if none).
   */
  private static int[] matchIndices(NcPlotAxis a, NcPlotAxis b) {
    int[] m = new int[a.getSize()];
    for (int i = 0; i < m.length; i++)
      m[i] = (a.getSize() == b.getSize()) ? i : b.findIndex(a.valueAt(i));
    return m;
  }

  public int getWidth() {
    return width_;
  }

  public int getHeight() {
    return height_;
  }

  /**
   * The value of a cell, NaN where invalid.
   */
  public double valueAt(int col, int row) {
    return values_[row * width_ + col];
  }

  /**
   * The raw values of the two arrays at a cell (NaN where absent).
   */
  public double[] getComponentsAt(int col, int row) {
    NcArray2D a2 = (NcArray2D) arrays_[1];
    double v2 = (a2 == null || cols2_[col] < 0 || rows2_[row] < 0) ? Double.NaN
        : a2.getValue(cols2_[col], rows2_[row]);
    return new double[] { ((NcArray2D) arrays_[0]).getValue(col, row), v2 };
  }

  public double getColX(int col) {
    return xAxis_.valueAt(col);
  }

  public double getRowY(int row) {
    return yAxis_.valueAt(row);
  }

  public NcPlotAxis getXAxis() {
    return xAxis_;
  }

  public String getXAxisLabel() {
    return axisLabel(xAxis_);
  }

  public String getYAxisLabel() {
    return axisLabel(yAxis_);
  }

  private static String axisLabel(NcPlotAxis a) {
    return (a.getUnits() == null) ? a.getLongName() : a.getLongName() + " (" + a.getUnits() + ")";
  }

  // ==========================================================================
  // The grid of pixels
  // ==========================================================================

  public Dimension getGridSize() {
    return gridSize_;
  }

  /**
   * The value at a fractional cell position: the nearest cell's, or interpolated bilinearly from
   * the four around it when all are valid.
   */
  protected double valueAtGridCoords(double col, double row, boolean interpolated) {
    int c0 = (int) Math.floor(col);
    int r0 = (int) Math.floor(row);
    double fc = col - c0, fr = row - r0;
    if (interpolated) {
      double v00 = valueAt(wrapCol(c0), clamp(r0, height_)), v10 = valueAt(wrapCol(c0 + 1), clamp(r0, height_));
      double v01 = valueAt(wrapCol(c0), clamp(r0 + 1, height_)), v11 = valueAt(wrapCol(c0 + 1), clamp(r0 + 1, height_));
      double v = (1 - fr) * ((1 - fc) * v00 + fc * v10) + fr * ((1 - fc) * v01 + fc * v11);
      if (!Double.isNaN(v)) return v;
    }
    return valueAt(wrapCol((int) Math.round(col)), clamp((int) Math.round(row), height_));
  }

  private int wrapCol(int c) {
    return xCyclic_ ? ((c % width_) + width_) % width_ : clamp(c, width_);
  }

  private static int clamp(int i, int n) {
    return Math.max(0, Math.min(n - 1, i));
  }

  /**
   * The value at each pixel of the grid, row by row; NaN where there is no data.
   */
  public double[] getGridValues(boolean interpolated) {
    int w = gridSize_.width, h = gridSize_.height;
    double[] v = new double[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        Point2D.Double p = transformXY2GridCoords(x + 0.5, y + 0.5);
        v[y * w + x] = (p == null) ? Double.NaN : valueAtGridCoords(p.x, p.y, interpolated);
      }
    }
    return v;
  }
}
