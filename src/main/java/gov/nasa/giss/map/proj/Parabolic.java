/*
 * Maps longitude/latitude to pixel positions and back for the Parabolic projection, whose
 * meridians meet at a single pole point. The forward method scales by sqrt(3/pi) and sqrt(3*pi)
 * and by rS_ about the destination center. The inverse undoes this with asin and a division and
 * returns null off the map. calculateInverseArray runs the same inverse formulas over one quadrant
 * of pixel centers.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Parabolic projection
 *
 */
public class Parabolic extends PointPoleProjection {
  public final static String PROJECTION_NAME = "Parabolic";
  public final static int PROPERTIES = 4;
  
  private final static double SQRT3 = Math.sqrt(3.);
  // sqrt(3 * pi)
  private final static double SQRT3PI = Math.sqrt(9.42477796076938);
  // sqrt(3 / pi)
  private final static double SQRT3OVERPI = Math.sqrt(0.954929658551372);
  /**
   * Half-width at the equator in radius units: at latitude 0 and lambda = pi, x = sqrt(3/pi) * pi
   * * (2*1 - 1) = sqrt(3*pi).
   */
  private final static double WIDTH_FACTOR = SQRT3PI;
  /**
   * Half-height: at latitude 90, phi/3 = pi/6, so y = sqrt(3*pi) * sin(pi/6) = 0.5 * sqrt(3*pi).
   */
  private final static double HEIGHT_FACTOR = .5 * SQRT3PI;
  
  
  public Parabolic(int width, int height) {
    this(width, height, 0, 0);
  }
    
  public Parabolic(Dimension size, Dimension margin) {
    this(size.width, size.height, margin.width, margin.height);
  }
  
  public Parabolic(int width, int height, int xmargin, int ymargin) {
    super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
  }

  @Override
  public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {
    if(Math.abs(lat) > 90) return null;
    
    final double phiRadOver3 = toRadians(lat)/3.;
    // At latitude +-90, 2*phi/3 is pi/3 and 2*cos(pi/3) - 1 = 0, so every longitude collapses to x
    // = 0.
    double x = SQRT3OVERPI * lon2LambdaRad(lon) * (2 * Math.cos(2. *phiRadOver3) - 1.);
    double y = SQRT3PI * Math.sin(phiRadOver3);
    x = dstCenterX_ + x * rS_;
    // Screen y grows downward, so north latitudes are subtracted from the center.
    y = dstCenterY_ - y * rS_;
    
    return new Point2D.Double(x,y);
  }
    
  @Override
  public PointLL transformXY2LL(double xx, double yy) {
    final double x = xx - dstCenterX_;
    final double y = dstCenterY_ - yy;
    
    if(Math.abs(x) > xMax_ || Math.abs(y) > yMax_) return null;
      
    final double rSSqrt3OverPi = rS_ * SQRT3OVERPI;    
    final double oneOverRSSqrt3Pi = 1./(rS_ * SQRT3PI);
    double phiRad = 3.*Math.asin(y*oneOverRSSqrt3Pi);
    // The negated <= also rejects NaN, which asin yields when |y| exceeds rS_ * sqrt(3*pi).
    if (!(Math.abs(phiRad) <= Math.PI / 2.)) return null;
    
    double lambdaRad = x/(rSSqrt3OverPi * (2. * Math.cos(phiRad * 2./3.) - 1.));
    if(Math.abs(lambdaRad) > Math.PI) return null;
    
    double phi = toDegrees(phiRad);
    double lambda = toDegrees(lambdaRad);

    return new PointLL(lambda0_ + lambda, phi);
  }
 
  @Override
  protected synchronized void calculateInverseArray() {
    final double rSSqrt3OverPi = rS_ * SQRT3OVERPI;    
    final double oneOverRSSqrt3Pi = 1./(rS_ * SQRT3PI);
    
    for(int iy = 0; iy < yMax_; iy++) {
      double y = iy + 0.5;
      final double phiRad = 3.*Math.asin(y*oneOverRSSqrt3Pi);
      double phi = toDegrees(phiRad);
      if(phi > 90) return;
      
      // The longitude scale depends only on the row's latitude, so it is computed once per row,
      // and x at pixel center ix + 0.5 then maps linearly to lambda.
      double xFactor = 1./(rSSqrt3OverPi * (2. * Math.cos(phiRad * 2./3.) - 1.));      
      
      for(int ix = 0; ix < xMax_; ix++) {
        double x = ix + 0.5;
        final double lambdaRad = x*xFactor;
        if(lambdaRad > Math.PI) continue;
        
        setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);
      }
    }
  }
  
}
