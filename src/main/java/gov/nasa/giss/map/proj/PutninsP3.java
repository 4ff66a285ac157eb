/*
 * Maps between longitude/latitude and pixels for the Putnins P3 projection. y is linear in
 * latitude, and each parallel's half-width shrinks by A - B*phi^2, with B = 4A/pi^2 so the poles
 * are points. The inverse and the quadrant lookup divide pixel offsets back out. They use
 * oneOverRSA_ from finishScaling for latitude and the base oneOverRS_ for longitude.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Putnins P3 projection
 *
 */
public class PutninsP3 extends PointPoleProjection {
  public final static String PROJECTION_NAME = "Putniņš P3";
  public final static int PROPERTIES = 4;

  // sqrt(3 / pi)
  private final static double TERMA = Math.sqrt(0.954929658551372);
  // 4 * A / pi^2
  private final static double TERMB = TERMA * 4. / 9.869604401089358;
  
  /**
   * Equator half-width A*pi and pole height A*pi/2: the forward values at lambda = pi, phi = 0 and
   * at phi = pi/2.
   */
  private final static double WIDTH_FACTOR = TERMA * Math.PI;
  private final static double HEIGHT_FACTOR = TERMA * (Math.PI / 2.);

  private double oneOverRSA_;

  public PutninsP3(int width, int height) {
    this(width, height, 0, 0);
  }
    
  public PutninsP3(Dimension size, Dimension margin) {
    this(size.width, size.height, margin.width, margin.height);
  }
  
  public PutninsP3(int width, int height, int xmargin, int ymargin) {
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
    // At phi = pi/2, B*phi^2 = (4A/pi^2)*(pi^2/4) = A, so x is 0 for every longitude.
    double x = lon2LambdaRad(lon) * (TERMA - TERMB * phiRad * phiRad);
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
    if (!(Math.abs(phiRad) <= Math.PI / 2.)) return null;
    
    // Uses oneOverRS_, not oneOverRSA_, because A is already inside the divisor.
    double lambdaRad = x * oneOverRS_ / (TERMA - TERMB * phiRad * phiRad);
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
      // The first row whose center lies past the pole ends the fill.
      if(phiRad > Math.PI / 2.) break;
      double phi = toDegrees(phiRad);
      
      // Per-row longitude scale; the row's pixel centers map linearly to lambda and stop past pi.
      double xFactor = oneOverRS_ / (TERMA - TERMB * phiRad * phiRad);
      
      for(int ix = 0; ix < xMax_; ix++) {
        double x = ix + 0.5;
        final double lambdaRad = x * xFactor;
        if(lambdaRad > Math.PI) break;
        
        setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);
      }
    }
  }
  
}
