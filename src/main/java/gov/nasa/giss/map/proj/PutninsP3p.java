/*
 * Maps between longitude/latitude and pixels for Putnins P3', a flat-pole variant of P3. y is
 * still A*phi, but each parallel's half-width factor is (2A - B*phi^2)/2, which stays positive at
 * the poles. The forward method, transformXY2LL and calculateInverseArray all use this factor. The
 * last two also use oneOverRSA_, set in finishScaling.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Putnins P3p projection
 *
 */
public class PutninsP3p extends FlatPoleProjection {
  public final static String PROJECTION_NAME = "Putniņš P3'";
  public final static int PROPERTIES = 4;

  // sqrt(3 / pi)
  private final static double TERMA = Math.sqrt(0.954929658551372);
  // 4 * A / pi^2
  private final static double TERMB = TERMA * 4. / 9.869604401089358;
  private final static double TWO_A = 2. * TERMA;
  
  private final static double WIDTH_FACTOR = TERMA * Math.PI;
  /**
   * Equator half-width 0.5 * pi * 2A = A*pi; pole height A*pi/2.
   */
  private final static double HEIGHT_FACTOR = TERMA * (Math.PI / 2.);

  private double oneOverRSA_;

  public PutninsP3p(int width, int height) {
    this(width, height, 0, 0);
  }

  public PutninsP3p(Dimension size, Dimension margin) {
    this(size.width, size.height, margin.width, margin.height);
  }

  public PutninsP3p(int width, int height, int xmargin, int ymargin) {
    super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
    finishScaling();
  }

  @Override
  protected void finishScaling() {
    oneOverRSA_ = oneOverRS_ / TERMA;
  }

  @Override
  public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {
    if(Math.abs(lat) > 90) return null;

    final double phiRad = toRadians(lat);
    // At the pole B*phi^2 = A, so the factor is 0.5 * (2A - A) = A/2, and the pole line spans half
    // the equator's width.
    double x = 0.5 * lon2LambdaRad(lon) * (TWO_A - TERMB * phiRad * phiRad);
    double y = TERMA * phiRad;

    x = dstCenterX_ + x * rS_;
    y = dstCenterY_ - y * rS_;

    return new Point2D.Double(x,y);
  }

  @Override
  public PointLL transformXY2LL(double xx, double yy) {
    final double x = xx - dstCenterX_;
    final double y = dstCenterY_ - yy;

    if(Math.abs(x) > xMax_ || Math.abs(y) > yMax_) return null;

    double phiRad = y * oneOverRSA_;
    // The negated test rejects NaN too.
    if (!(Math.abs(phiRad) <= Math.PI / 2.)) return null;

    //the 2.* before oneOverRS_ is the main difference between P3p and P3 algorithms
    double lambdaRad = x * 2. * oneOverRS_ / (TWO_A - TERMB * phiRad * phiRad);
    if(Math.abs(lambdaRad) > Math.PI) return null;

    double phi = toDegrees(phiRad);
    double lambda = toDegrees(lambdaRad);

    return new PointLL(lambda0_ + lambda, phi);
  }

  @Override
  protected synchronized void calculateInverseArray() {
    for(int iy = 0; iy < yMax_; iy++) {
      double y = iy + 0.5;
      final double phiRad = y * oneOverRSA_;
      // Rows whose center lies past the pole stop the fill.
      if(phiRad > Math.PI / 2.) break;

      // The divisor never falls below A, even at the pole, so every row up to the pole gets a
      // finite scale; columns past lambda = pi end the row.
      double xFactor = 2. * oneOverRS_ / (TWO_A - TERMB * phiRad * phiRad);

      for(int ix = 0; ix < xMax_; ix++) {
        double x = ix + 0.5;
        final double lambdaRad = x * xFactor;
        if(lambdaRad > Math.PI) break;

        setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), toDegrees(phiRad));      }
    }
  }

}
