/*
 * Forward and inverse mapping for the Putnins P1 projection. x shrinks along each parallel by
 * 2*sqrt(1 - 3*phi^2/pi^2) - 1, and y is linear in latitude. finishScaling caches 1/(rS*TERMA)
 * from the base scale. transformXY2LL and calculateInverseArray both read that cache, so it must
 * be refreshed whenever oneOverRS_ changes.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Putnins P1 projection
 *
 */
public class PutninsP1 extends PointPoleProjection {
  public final static String PROJECTION_NAME = "Putniņš P1";
  public final static int PROPERTIES = 4;

  private final static double TERMA = .947449;
  // 3 / pi^2
  private final static double TERMB = 0.3039635509270133;
  
  private final static double WIDTH_FACTOR = 2.9764988180509957;
  private final static double HEIGHT_FACTOR = 1.4882494090254978;

  /**
   * Cached 1/(rS_ * TERMA); multiplying a pixel y offset by it gives latitude in radians.
   */
  private double oneOverRSA_;

  public PutninsP1(int width, int height) {
    this(width, height, 0, 0);
  }
    
  public PutninsP1(Dimension size, Dimension margin) {
    this(size.width, size.height, margin.width, margin.height);
  }
  
  public PutninsP1(int width, int height, int xmargin, int ymargin) {
    super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
    // Fills oneOverRSA_, which both inverse methods read.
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
    // At the pole 3/pi^2 * (pi/2)^2 = 3/4, sqrt(1/4) = 0.5 and 2*0.5 - 1 = 0, so all longitudes
    // meet at one point.
    double x = TERMA * lon2LambdaRad(lon) * (2. * Math.sqrt(1. - TERMB * phiRad * phiRad) - 1.);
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
    // Written as a negated <= so NaN is rejected as well.
    if (!(Math.abs(phiRad) <= Math.PI / 2.)) return null;
    
    double lambdaRad = x * oneOverRSA_ / (2. * Math.sqrt(1. - TERMB * phiRad * phiRad) - 1.);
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
      if(phiRad > Math.PI / 2.) break;
      double phi = toDegrees(phiRad);
      
      // Per-row longitude scale: x at pixel center ix + 0.5 maps linearly to lambda, and columns
      // past lambda = pi end the row.
      double xFactor = oneOverRSA_ / (2. * Math.sqrt(1. - TERMB * phiRad * phiRad) - 1.);
      
      for(int ix = 0; ix < xMax_; ix++) {
        double x = ix + 0.5;
        final double lambdaRad = x * xFactor;
        if(lambdaRad > Math.PI) break;
        
        setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);
      }
    }
  }
  
}
