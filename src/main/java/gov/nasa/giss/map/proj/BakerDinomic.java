package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Baker Dinomic projection: Mercator between the join latitudes
 * (45 degrees north and south), a different formula poleward of them.
 */
public class BakerDinomic
  extends PointPoleProjection
{

  /**
   * Name of the projection.
   */
  public static final String PROJECTION_NAME = "Baker Dinomic";

  /**
   * Flags indicating properties of the projection.
   */
  public static final int PROPERTIES = 0x00040004;

  /**
   * Both branches meet at 45 degrees. The poleward y there is -ln tan(pi/8) = ln tan(3pi/8), about
   * 0.8814, the same as Mercator. The x factor there is cos(pi/4)*(2*sqrt2 - sqrt2) = 1, also the
   * same as Mercator.
   */
  private static final double TWOSQRT2 = 2 * Math.sqrt(2);
  private static final double JOIN_LAT = 45;
  private static final double WIDTH_FACTOR = Math.PI;
  /**
   * This is the pole's y: 2*sqrt2*(pi/4) - ln tan(pi/4) = pi/sqrt2. The width factor is the
   * equator's x at lambda = pi.
   */
  private static final double HEIGHT_FACTOR = 2.221441469079183; // pi/sqrt(2)
  private static final double PI_OVER_4 = Math.PI/4.0;

  /** Y position (pixel) where two different projections join in center of map */
  private double joinY_;

  /**
   * Create Baker projection with the specified size.
   * @param width Image width in pixels
   * @param height Image height in pixels
   */
  public BakerDinomic(int width, int height)
  {
    this(width, height, 0, 0);
  }

  /**
   * Create Baker projection with the specified size.
   * @param size image size in pixels
   * @param margin margin size in pixels (in x and y directions)
   */
  public BakerDinomic(Dimension size, Dimension margin)
  {
    this(size.width, size.height, margin.width, margin.height);
  }

  /**
   * Create Baker projection with the specified size.
   * @param width image width in pixels
   * @param height image height in pixels
   * @param xmargin margin size in pixels (in x directions)
   * @param ymargin margin size in pixels (in y direction)
   */
  public BakerDinomic(int width, int height, int xmargin, int ymargin)
  {
    super(PROJECTION_NAME, PROPERTIES, 
          width, height, xmargin, ymargin, 
          WIDTH_FACTOR, HEIGHT_FACTOR);
    autoscale();
  }

  @Override
  protected void finishScaling()
  {
    // joinY_ is the pixel distance from the center to latitude 45, about 0.8814*rS_. It depends on
    // the scale, so it is recomputed here.
    Point2D.Double joinPt = transformLL2XYIgnoreMargins(0, JOIN_LAT);
    joinY_ = dstCenterY_ - joinPt.y;
  }

  @Override
  public Point2D.Double transformLL2XYIgnoreMargins(double lon,
                                                    double lat)
  {
    if (Math.abs(lat) > 90)
      return null;

    double phiRad = toRadians(lat);
    double x = 0;
    double y = 0;
    // This keeps y exactly 0 on the equator instead of the rounded ln(tan(pi/4)).
    if (lat == 0)
    {
      x = lon2LambdaRad(lon);
    }
    else if (Math.abs(lat) <= JOIN_LAT)
    {
      x = lon2LambdaRad(lon);
      y = Math.log(Math.tan(0.5*(0.5*Math.PI + phiRad)));
    }
    else // poleward of the join
    {
      // The poleward formula is evaluated on |phi|, because ln tan(phi/2) is undefined for
      // negative phi. The sign is restored afterwards.
      double absPhiRad = Math.abs(phiRad);
      y = TWOSQRT2*(absPhiRad - PI_OVER_4) - Math.log(Math.tan(0.5*absPhiRad));
      if (lat < 0)
        y = -y;
      // The x scale falls to 0 at the poles (cos = 0), so each pole maps to a single point.
      x = lon2LambdaRad(lon)*Math.cos(absPhiRad)*(TWOSQRT2 - 1/Math.sin(absPhiRad));
    }

    x = dstCenterX_ + x * rS_;
    // Pixel rows grow downward, so north (positive y) is subtracted.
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

    double absY = Math.abs(y);

    // Non-dimensionalize
    double xOverRS = x*oneOverRS_;
    double yOverRS = absY*oneOverRS_;

    double lambdaRad = 0;
    double phiRad = 0;
    // joinY_ is compared against |y| in pixels. Inside it, the inverse is plain Mercator.
    if (absY <= joinY_)
    {
      phiRad = 2 * Math.atan(Math.exp(yOverRS)) - 0.5*Math.PI;
      lambdaRad = xOverRS;
    }
    else
    {
      // This iterates on y/R = 2*sqrt2*(phi - pi/4) - ln tan(phi/2), starting at the join. It
      // stops when a step falls below 1e-5 rad or after 25 steps.
      phiRad = PI_OVER_4; // initial guess
      // Iterate to find PhiRad
      for (int iter = 0; iter < 25; ++iter)
      {
        double cosHalfPhi = Math.cos(0.5*phiRad);
        double tanHalfPhi = Math.tan(0.5*phiRad);
        double dphiRad = -(TWOSQRT2*(phiRad - PI_OVER_4) - Math.log(tanHalfPhi) - yOverRS) /
          (TWOSQRT2 - 0.5*cosHalfPhi*cosHalfPhi/tanHalfPhi);
        phiRad += dphiRad;
        if (Math.abs(dphiRad) < 1.0e-5)
          break;
      }
      // A latitude solved past the pole means the point is off the map.
      if (!(phiRad <= 0.5*Math.PI))
        return null;

      lambdaRad = xOverRS/(Math.cos(phiRad)*(TWOSQRT2 - 1/Math.sin(phiRad)));
    }

    if (Math.abs(lambdaRad) > Math.PI)
      return null;

    // The iteration used |y|, so southern points get their sign back here.
    if (y < 0)
      phiRad = -phiRad;

    double lambda = toDegrees(lambdaRad);
    double phi = toDegrees(phiRad);
    return new PointLL(lambda0_ + lambda, phi);
  }

  @Override
  protected synchronized void calculateInverseArray()
  {
    double phiRad = 0;
    // Only non-negative ix and iy offsets from the center are computed, using pixel centers
    // (+0.5). Each result goes to setQSymmetricPoints.
    for (int iy = 0; iy < yMax_; ++iy)
    {
      double y = iy + 0.5;
      if (y <= joinY_)
      {
        double yOverRS = y*oneOverRS_;
        phiRad = 2 * Math.atan(Math.exp(yOverRS)) - 0.5*Math.PI;
        double phi = toDegrees(phiRad);
        for (int ix = 0; ix < xMax_; ++ix)
        {
          double x = ix + 0.5;
          double lambdaRad = x*oneOverRS_; // Non-dimensionalize
          // lambda grows with ix, so the rest of the row lies outside the map.
          if (lambdaRad > Math.PI)
            break;
          setQSymmetricPoints(ix, iy,
                              toDegrees(lambdaRad), phi);
        }
      }
      else
      {
        double yOverRS = y*oneOverRS_; // Non-dimensionalize
        // Latitude rises row by row, so the previous row's phi seeds the next solve. For the first
        // poleward row, that is the last Mercator row's phi.
        phiRad += 1.0e-5; // Use previous value as initial guess
        for (int iter = 0; iter < 25; ++iter)
        {
          double cosHalfPhi = Math.cos(0.5*phiRad);
          double tanHalfPhi = Math.tan(0.5*phiRad);
          double dphiRad = -(TWOSQRT2*(phiRad - PI_OVER_4) - Math.log(tanHalfPhi) - yOverRS) /
            (TWOSQRT2 - 0.5*cosHalfPhi*cosHalfPhi/tanHalfPhi);
          phiRad += dphiRad;
          if (Math.abs(dphiRad) < 1.0e-5)
            break;
        }
        // Once a row passes the pole, every later row does too.
        if (phiRad > 0.5*Math.PI)
          return;
        double phi = toDegrees(phiRad);
        // The x scale is constant along a row, so it is computed once per row.
        double xFactor = 1/(Math.cos(phiRad)*(TWOSQRT2 - 1/Math.sin(phiRad)));

        for (int ix = 0; ix < xMax_; ++ix)
        {
          double x = ix + 0.5;
          double xOverRS = x*oneOverRS_; // Non-dimensionalize
          double lambdaRad = xOverRS*xFactor;
          if (lambdaRad > Math.PI)
            break;
          setQSymmetricPoints(ix, iy,
                              toDegrees(lambdaRad), phi);
        }
      }
    }
  }
}
