/*
 * Maps between longitude/latitude and pixels for the Putnins P2 projection. The forward method
 * cannot write x and y directly in latitude. It first solves TERMC * sin(phi) = 2*psi + sin(2*psi)
 * - 2*sin(psi) for an auxiliary angle psi by Newton's method, then builds x from cos(psi) and y
 * from sin(psi). The inverse needs no iteration, since psi follows from y by asin and latitude
 * follows from psi in closed form. transformXY2LL and calculateInverseArray share that path and
 * the divisors cached by finishScaling.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Putnins P2 projection
 *
 */
public class PutninsP2 extends PointPoleProjection {
  public final static String PROJECTION_NAME = "Putniņš P2";
  public final static int PROPERTIES = 4;

  private final static double SQRT3 = Math.sqrt(3.);
  private final static double TERMA = .947449;
  private final static double TERMB = 1.718482;
  /**
   * With psi = pi/3 the right side is 2*pi/3 + sqrt(3)/2 - sqrt(3) = (4*pi - 3*sqrt(3))/6, so this
   * TERMC puts the pole (sin(phi) = 1) exactly at psi = pi/3.
   */
  private final static double TERMC = (4. * Math.PI - 3. * SQRT3) / 6.;
  private final static double ONE_OVER_C = 1./TERMC;

  private final static double WIDTH_FACTOR = 2.9764988180509957;
  /**
   * Equals TERMB * sin(pi/3), the y of the pole.
   */
  private final static double HEIGHT_FACTOR = .859241 * SQRT3;

  private double oneOverRSA_;
  /**
   * Cached 1/(rS_ * TERMB), turning a pixel y offset into sin(psi).
   */
  private double oneOverRSB_;

  public PutninsP2(int width, int height) {
    this(width, height, 0, 0);
  }
    
  public PutninsP2(Dimension size, Dimension margin) {
    this(size.width, size.height, margin.width, margin.height);
  }
  
  public PutninsP2(int width, int height, int xmargin, int ymargin) {
    super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
    finishScaling();
  }
  
  @Override
  protected void finishScaling() {
    oneOverRSA_ = oneOverRS_ / TERMA;
    oneOverRSB_ = oneOverRS_ / TERMB;
  }

  @Override
  public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {
    if (Math.abs(lat) > 90) {
      return null;
    }

    final double phiRad = toRadians(lat);

    /**
     * psi = value of theta when solving: C * sin(phi) = 2 * theta + sin(2
     * * theta) - 2 * sin(theta)
     */
    final double cSinPhi = TERMC * Math.sin(phiRad);
    // The starting guess is phi/2; at most 25 Newton steps follow, stopping when a step falls
    // below 1e-5 radians.
    double psiRad = .5 * phiRad;

    for (int iter = 0; iter < 25; iter++) {
      final double twoPsiRad = 2. * psiRad;
      final double func = twoPsiRad + Math.sin(twoPsiRad) - 2. * Math.sin(psiRad) - cSinPhi;
      final double dfunc = 2. * (1. + Math.cos(twoPsiRad) - Math.cos(psiRad));
      final double dpsiRad = -func / dfunc;
      psiRad += dpsiRad;
      if (Math.abs(dpsiRad) < 1.e-5) {
        break;
      }
    }

    // At the pole 2*cos(pi/3) - 1 = 0, so x is 0 for every longitude.
    double x = TERMA * lon2LambdaRad(lon) * (2. * Math.cos(psiRad) - 1.);
    double y = TERMB * Math.sin(psiRad);

    x = dstCenterX_ + x * rS_;
    y = dstCenterY_ - y * rS_;

    return new Point2D.Double(x, y);
  }

  @Override
  public PointLL transformXY2LL(double xx, double yy) {
    final double x = xx - dstCenterX_;
    final double y = dstCenterY_ - yy;

    if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_) {
      return null;
    }

    // y beyond rS_ * TERMB makes asin return NaN, which the negated test below rejects.
    final double psiRad = Math.asin(y * oneOverRSB_);

    final double sinPhi = (2. * psiRad + Math.sin(2. * psiRad) - 2. * Math.sin(psiRad)) * ONE_OVER_C;
    final double phiRad = Math.asin(sinPhi);
    // Past psi = pi/3 (the pole) phi folds back below 90 degrees, so psi is the test.
    if (!(Math.abs(psiRad) <= Math.PI / 3.)) {
      return null;
    }

    final double lambdaRad = x * oneOverRSA_ / (2. * Math.cos(psiRad) - 1.);
    if (Math.abs(lambdaRad) > Math.PI) {
      return null;
    }

    final double phi = toDegrees(phiRad);
    final double lambda = toDegrees(lambdaRad);

    return new PointLL(lambda0_ + lambda, phi);
  }

  @Override
  protected synchronized void calculateInverseArray() {
    for (int iy = 0; iy < yMax_; iy++) {
      final double y = iy + 0.5;
      final double psiRad = Math.asin(y * oneOverRSB_);

      final double sinPhi = (2. * psiRad + Math.sin(2. * psiRad) - 2. * Math.sin(psiRad)) * ONE_OVER_C;
      final double phiRad = Math.asin(sinPhi);
      if (psiRad > Math.PI / 3.) {
        break;
      }
      final double phi = toDegrees(phiRad);

      // Per-row longitude scale; columns past lambda = pi end the row.
      double xFactor = oneOverRSA_ / (2. * Math.cos(psiRad) - 1.);

      for (int ix = 0; ix < xMax_; ix++) {
        double x = ix + 0.5;
        final double lambdaRad = x * xFactor;
        if (lambdaRad > Math.PI) {
          break;
        }

        setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);
      }
    }
  }
  
}
