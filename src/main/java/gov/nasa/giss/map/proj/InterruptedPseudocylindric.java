package gov.nasa.giss.map.proj;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Pseudocylindric projections that may be interrupted into lobes, each with its own central
 * meridian. The "Interruption" parameter picks the layout; an interrupted layout fixes the
 * centre longitude at its own centre.
 */
public abstract class InterruptedPseudocylindric extends AbstractProjection
{
  private static final String[] FORMATS = { "None", "Land", "Ocean" };

  /** Centre longitude of each layout */
  private static final double[] CENTERS = { 0., 0., 180. };

  /**
   * Lobes of each interrupted layout, for the northern then the southern hemisphere, west to
   * east: {western bound, central meridian, eastern bound} in degrees from the layout centre.
   */
  private static final double[][] LAND_N = { {-180., -100., -40.}, {-40., 30., 180.} };
  private static final double[][] LAND_S =
      { {-180., -160., -100.}, {-100., -60., -20.}, {-20., 20., 80.}, {80., 140., 180.} };
  private static final double[][][][] LOBES =
      { null, { LAND_N, LAND_S }, { LAND_S, LAND_N } };

  /** Layout index: 0 is uninterrupted */
  protected int format_;

  private ListParameter interruption_ = new ListParameter("Interruption", FORMATS, 0);

  public InterruptedPseudocylindric(String name, int properties, int width, int height,
      int xmargin, int ymargin, double wf, double hf)
  {
    super(name, properties, width, height, xmargin, ymargin, wf, hf);
    addParameter(interruption_);
  }

  /**
   * Applies the interruption layout; events from other parameters are ignored here.
   */
  @Override
  public void parameterChanged(ProjParameterEvent e)
  {
    if (e != null && e.getSource() != interruption_) return;
    int f = interruption_.getSelectedIndex();
    if (f == format_) return;
    format_ = f;
    if (format_ != 0) lambda0_ = CENTERS[format_];
    autoscale();
  }

  @Override
  public boolean isRecenterableLon() { return format_ == 0; }

  @Override
  public void setCenter(double lon, double lat)
  {
    super.setCenter((format_ == 0) ? lon : CENTERS[format_], lat);
  }

  private double[] getLobe(double d, boolean north)
  {
    double[][] lobes = LOBES[format_][north ? 0 : 1];
    for (double[] lobe : lobes)
      if (d <= lobe[2]) return lobe;
    return lobes[lobes.length - 1];
  }

  /**
   * Returns {western bound, central meridian, eastern bound} of the lobe holding the point.
   * They are given in the frame of normalizeLon180(lon), so that longitude minus the central
   * meridian is the offset within the lobe (the central meridian may lie beyond +-180).
   */
  protected double[] getRegion(double lon, double lat)
  {
    double d = normalizeLon180(lon - CENTERS[format_]);
    double[] lobe = getLobe(d, lat > 0);
    double c = normalizeLon180(lon) - (d - lobe[1]);
    return new double[] { c + lobe[0] - lobe[1], c, c + lobe[2] - lobe[1] };
  }

  /**
   * Longitude at pixel x (signed, from the centre) on a row.
   * @param xPix pixels from the centre
   * @param xFactor radians of longitude per pixel on this row
   * @param xFactor0 radians per pixel on the equator, which places the lobe centres
   * @param north whether the row is in the northern hemisphere
   * @return the absolute longitude in degrees, or NaN in a gap or off the map
   */
  protected double getLongitudeForX(double xPix, double xFactor, double xFactor0, boolean north)
  {
    if (format_ == 0)
    {
      double lambda = xPix * xFactor;
      return (Math.abs(lambda) > PI) ? Double.NaN : lambda0_ + toDegrees(lambda);
    }
    for (double[] lobe : LOBES[format_][north ? 0 : 1])
    {
      double lambda = toDegrees((xPix - toRadians(lobe[1]) / xFactor0) * xFactor);
      if (lambda >= lobe[0] - lobe[1] && lambda <= lobe[2] - lobe[1])
        return CENTERS[format_] + lobe[1] + lambda;
    }
    return Double.NaN;
  }

  /**
   * Sets the inverse-array entries of one pixel, at (ix, iy) from the centre as for the
   * symmetric helpers; lon is absolute.
   */
  protected void setPoint(int ix, int iy, double lon, double lat)
  {
    int row = dstCenterY_ - iy - 1;
    int col = dstCenterX_ + ix;
    if (row < 0 || row >= dstHeight_ || col < 0 || col >= dstWidth_) return;
    int index = row * dstWidth_ + col;
    invArrayLon_[index] = normalizeLon360(lon);
    invArrayLat_[index] = lat;
    int srcY = getSrcPixelY(lat);
    int srcX = getSrcPixelX(lon);
    if (srcY > -1 && srcX > -1)
      invArray_[index] = srcY * srcWidth_ + srcX;
  }

  /**
   * Draws the outline of each lobe: its edge meridians and its stretch of the pole.
   */
  @Override
  public void drawBorder(Graphics2D g, BasicStroke stroke, Color color)
  {
    if (format_ == 0 || stroke == null || color == null)
    {
      super.drawBorder(g, stroke, color);
      return;
    }
    g.setStroke(stroke);
    g.setColor(color);
    double e = 1.0e-3;
    for (int h = 0; h < 2; h++)
    {
      // Edges start just off the equator, on this hemisphere's side.
      double eq = (h == 0) ? e : -e;
      double pole = (h == 0) ? 90. : -90.;
      for (double[] lobe : LOBES[format_][h])
      {
        double w = CENTERS[format_] + lobe[0] + e;
        double east = CENTERS[format_] + lobe[2] - e;
        int n = (int) (lobe[2] - lobe[0]) + 1;
        drawLines(g, steps(w, w, 91), steps(eq, pole, 91));
        drawLines(g, steps(east, east, 91), steps(eq, pole, 91));
        drawLines(g, steps(w, east, n), steps(pole, pole, n));
      }
    }
  }
}
