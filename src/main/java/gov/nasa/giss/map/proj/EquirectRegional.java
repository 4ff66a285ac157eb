/*
 * Maps latitude and longitude linearly to pixels in a box centred on (lambda0_, phi0_), at rS_
 * pixels per radian on both axes. A change to either DoubleParameter reaches parameterChanged,
 * which calls autoscale, and prepareScaling turns the degree sizes into half-extents in radians.
 * Both transforms return null outside the box or beyond the poles. calculateInverseArray fills the
 * per-pixel lookup, and drawBorder outlines the box.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Equirectangular map of a box of width x height degrees around the centre (lambda0_, phi0_).
 * Parameter 0 is the width and parameter 1 the height, in degrees.
 */
public class EquirectRegional extends BiSymmetricProjection
{
  public static final String PROJECTION_NAME = "Equirectangular (Regional)";
  public static final int PROPERTIES = 0x20002;

  /**
   * Width excludes 0 but allows 360, so the box can span the whole globe; Height likewise allows
   * up to 180.
   */
  private DoubleParameter widthParam_ =
      new DoubleParameter("Width", "\u00b0", 90., 0., 360., false, true);
  private DoubleParameter heightParam_ =
      new DoubleParameter("Height", "\u00b0", 45., 0., 180., false, true);

  public EquirectRegional(int width, int height)
  {
    this(width, height, 0, 0);
  }

  public EquirectRegional(int width, int height, int xmargin, int ymargin)
  {
    // The initial size factors match the default box: half of 90° is π/4 radians and half of 45°
    // is π/8 radians.
    super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin,
          Math.PI / 4., Math.PI / 8.);
    addParameter(widthParam_);
    addParameter(heightParam_);
  }

  @Override
  public void parameterChanged(ProjParameterEvent e)
  {
    autoscale();
  }

  /**
   * The box is width x height degrees.
   */
  @Override
  protected void prepareScaling()
  {
    // Example: a Width of 90 gives 0.5 × π/2 = π/4, the same value the constructor passes.
    setSizeFactors(0.5 * toRadians(widthParam_.getValue()), 0.5 * toRadians(heightParam_.getValue()));
  }

  @Override
  public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
  {
    double x = lon2LambdaRad(lon) * rS_;
    double y = toRadians(lat - phi0_) * rS_;
    if (Math.abs(lat) > 90. || Math.abs(x) > wfRS_ || Math.abs(y) > hfRS_) return null;
    // Screen y grows downward, so a northward offset is subtracted from the centre row.
    return new Point2D.Double(dstCenterX_ + x, dstCenterY_ - y);
  }

  @Override
  public PointLL transformXY2LL(double xx, double yy)
  {
    double x = xx - dstCenterX_;
    double y = dstCenterY_ - yy;
    if (Math.abs(x) > wfRS_ || Math.abs(y) > hfRS_) return null;
    double lambda = toDegrees(x * oneOverRS_);
    double phi = phi0_ + toDegrees(y * oneOverRS_);
    // lambda is measured from the centre meridian, so more than 180° either way is off the globe.
    if (Math.abs(lambda) > 180. || Math.abs(phi) > 90.) return null;
    return new PointLL(lambda0_ + lambda, phi);
  }

  @Override
  protected synchronized void calculateInverseArray()
  {
    // Rows cover both sides of the centre latitude; columns only the east, mirrored west.
    for (int iy = -(int) Math.ceil(hfRS_); iy < hfRS_; iy++)
    {
      double phi = phi0_ + toDegrees((iy + 0.5) * oneOverRS_);
      if (Math.abs(phi) > 90.) continue;
      for (int ix = 0; ix < wfRS_; ix++)
      {
        double lambda = toDegrees((ix + 0.5) * oneOverRS_);
        // lambda grows with ix, so once one column passes 180° every later column does too.
        if (lambda > 180.) break;
        setBiSymmetricPoints(ix, iy, lambda, phi);
      }
    }
  }

  /**
   * Draws the frame of the box.
   */
  @Override
  public void drawBorder(Graphics2D g, BasicStroke stroke, Color color)
  {
    if (stroke == null || color == null) return;
    g.setStroke(stroke);
    g.setColor(color);
    g.draw(new Rectangle2D.Double(dstCenterX_ - wfRS_, dstCenterY_ - hfRS_, 2 * wfRS_, 2 * hfRS_));
  }
}
