package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Boggs Eumorphic projection, combining sinusoidal and Mollweide terms
 * (theta is the Mollweide auxiliary angle).
 * The center of the map is pixel dstCenter[XY]_, or
 *   (dstCenterX_, dstCenterY_).
 */
public class BoggsEumorphic
  extends InterruptedPseudocylindric
{

  /**
   * Name of the projection.
   */
  public static final String PROJECTION_NAME = "Boggs Eumorphic";

  /**
   * Flags indicating properties of the projection.
   */
  public static final int PROPERTIES = 0x00080004;

  private static final double TERM_K = 1.00138; // constant in transformation eq'ns
  private static final double TERM_L = 1.11072; // constant in transformation eq'ns
  private static final double TWO_K = 2*TERM_K;
  private static final double ONE_OVER_TWO_K = 0.5/TERM_K;
  private static final double ONE_PLUS_L = 1 + TERM_L;
  /**
   * The equator's half-width: phi = theta = 0 and lambda = pi give 2*1.00138*pi/2.11072, about
   * 2.98091.
   */
  private static final double WIDTH_FACTOR = 2.980905142749154; // TWO_K*pi/ONE_PLUS_L
  /**
   * The pole's y: phi = theta = pi/2 give (pi/2 + sqrt2)/(2*1.00138), about 1.49045.
   */
  private static final double HEIGHT_FACTOR = 1.4904481261698814; // ONE_OVER_TWO_K*(pi/2 + sqrt(2))

  /**
   * This is the pixel-to-lambda factor on the equator: oneOverRS_*(1 + L)/(2K).
   */
  private double xFactor0_;

  /**
   * Create Boggs Eumorphic projection with the specified size.
   * @param width Image width in pixels
   * @param height Image height in pixels
   */
  public BoggsEumorphic(int width, int height)
  {
    this(width, height, 0, 0);
  }

  /**
   * Create Boggs Eumorphic projection with the specified size.
   * @param size image size in pixels
   * @param margin margin size in pixels (in x and y directions)
   */
  public BoggsEumorphic(Dimension size, Dimension margin)
  {
    this(size.width, size.height, margin.width, margin.height);
  }

  /**
   * Create Boggs Eumorphic projection with the specified size.
   * @param width image width in pixels
   * @param height image height in pixels
   * @param xmargin margin size in pixels (in x directions)
   * @param ymargin margin size in pixels (in y direction)
   */
  public BoggsEumorphic(int width, int height, int xmargin, int ymargin)
  {
    super(PROJECTION_NAME, PROPERTIES,
          width, height,
          xmargin, ymargin,
          WIDTH_FACTOR, HEIGHT_FACTOR);
    // xFactor0_ uses oneOverRS_, so it is set only after the superclass has scaled.
    finishScaling();
  }

  @Override
  protected void finishScaling()
  {
    xFactor0_ = oneOverRS_*ONE_OVER_TWO_K*ONE_PLUS_L;
  }

  @Override
  public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
  {
    if (Math.abs(lat) > 90)
      return null;

    double x = 0;
    double y = 0;
    // The poles are returned directly, because cos(phi) = 0 would make the x denominator infinite.
    // Each pole is one point on the center column.
    if (lat == 90)
      return new Point2D.Double(dstCenterX_, dstCenterY_ - HEIGHT_FACTOR*rS_);
    if (lat == -90)
      return new Point2D.Double(dstCenterX_, dstCenterY_ + HEIGHT_FACTOR*rS_);

    double phiRad = toRadians(lat);
    double piSinPhi = Math.PI*Math.sin(phiRad);
    // This solves 2*theta + sin(2*theta) = pi*sin(phi) by Newton's method, seeded with phi.
    double thetaRad = toRadians(lat);
    // Iterate to find thetaRad
    for (int iter = 0; iter < 25; ++iter)
    {
      double func = 2*thetaRad + Math.sin(2*thetaRad) - piSinPhi;
      double dfunc = 2 + 2*Math.cos(2*thetaRad);
      double dthetaRad = -func/dfunc;
      thetaRad += dthetaRad;
      if (Math.abs(dthetaRad) < 1.0e-5)
        break;
    }
    y = ONE_OVER_TWO_K*(phiRad + Math.sqrt(2)*Math.sin(thetaRad));

    if (format_ == 0) // uninterrupted projection
      x = TWO_K*lon2LambdaRad(lon)/(1/Math.cos(phiRad) + TERM_L/Math.cos(thetaRad));
    else
    {
      double[] region = getRegion(lon, lat);
      double clon = region[1];
      double dlon = normalizeLon180(lon) - clon;
      // A longitude beyond region[2] is shifted by -360, so dlon is measured across the +/-180
      // seam.
      if (normalizeLon180(lon) > region[2])
        dlon -= 360;
      // 1.0539056... equals (1 + L)/(2K), so cx places the lobe's central meridian at its
      // equatorial x.
      double cx = lon2LambdaRad(clon)/1.0539056102578441; // ONE_PLUS_L/TWO_K
      x = cx + toRadians(dlon)*TWO_K/(1/Math.cos(phiRad) + TERM_L/Math.cos(thetaRad));
    }

    x = dstCenterX_ + x * rS_;
    y = dstCenterY_ - y * rS_;

    return new Point2D.Double(x, y);
  }

  @Override
  public PointLL transformXY2LL(double xx, double yy)
  {
    double x = xx - dstCenterX_;
    double y = dstCenterY_ - yy;
    if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
      return null;

    if (Math.abs(y) > hfRS_)
      return null;

    double thetaRad = thetaRadForY(y);
    // This inverts the forward y = (phi + sqrt2*sin(theta))/(2K).
    double phiRad = TWO_K*y*oneOverRS_ - Math.sqrt(2)*Math.sin(thetaRad);
    if (!(Math.abs(phiRad) <= 0.5*Math.PI))
      return null;

    double xFactor = oneOverRS_ * ONE_OVER_TWO_K * (1/Math.cos(phiRad) + TERM_L/Math.cos(thetaRad));
    double lon = getLongitudeForX(x, xFactor, xFactor0_, phiRad > 0);
    if (Double.isNaN(lon))
      return null;
    double phi = toDegrees(phiRad);
    return new PointLL(lon, phi);

  }

  @Override
  protected synchronized void calculateInverseArray()
  {
    double phiRad;
    double thetaRad = 0;
    // All rows are scanned. Rows below the south pole are skipped, and the first row above the
    // north pole ends the scan, since phi grows with y.
    for (int iy = -yMax_; iy < yMax_; ++iy)
    {
      double y = iy + 0.5;
      double yOverRS = y*oneOverRS_; // Non-dimensionalize
      thetaRad = thetaRadForY(y);
      phiRad = TWO_K*yOverRS - Math.sqrt(2)*Math.sin(thetaRad);
      if (phiRad < -0.5*Math.PI)
        continue;
      if (phiRad > 0.5*Math.PI)
        break;
      double phi = toDegrees(phiRad);
      double xFactor = oneOverRS_ * ONE_OVER_TWO_K * (1/Math.cos(phiRad) + TERM_L/Math.cos(thetaRad));
      for (int ix = -xMax_; ix < xMax_; ++ix)
      {
        double x = ix + 0.5;
        double lon = getLongitudeForX(x, xFactor, xFactor0_, phi > 0);
        if (!Double.isNaN(lon))
          setPoint(ix, iy, lon, phi);
      }
    }
  }

  // Newton's method for thetaRad at pixel height y, where
  //   phiRad = TWO_K*y/R - sqrt(2)*sin(thetaRad)
  // and
  //   2*thetaRad + sin(2*thetaRad) = pi*sin(phiRad).
  private double thetaRadForY(double y)
  {
    double twoKYOverR = TWO_K*y*oneOverRS_;
    // The seed is +/-45 degrees by the sign of y. A y of exactly 0 starts at -45.
    double thetaRad = ((y > 0) ? 45 : -45)*(Math.PI/180);

    for (int iter = 0; iter < 25; ++iter)
    {
      double phiTerm = twoKYOverR - Math.sqrt(2)*Math.sin(thetaRad);
      double func = Math.sin(2*thetaRad) + 2*thetaRad - Math.PI * Math.sin(phiTerm);
      // This is the exact derivative of func. The phiTerm chain gives
      // +pi*cos(phiTerm)*sqrt2*cos(theta).
      double dfunc =
        2*Math.cos(2*thetaRad) +  2 +
          Math.PI*Math.cos(phiTerm)*Math.sqrt(2)*Math.cos(thetaRad);
      double dthetaRad = -func/dfunc;
      thetaRad += dthetaRad;
      if (Math.abs(dthetaRad) < 1.0e-5)
        break;
    }
    return thetaRad;
  }

}
