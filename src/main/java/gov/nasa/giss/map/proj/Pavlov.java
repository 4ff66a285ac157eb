/*
 * Converts between longitude/latitude and pixel positions for the Pavlov projection on a
 * rectangular outline. x is linear in longitude and y is an odd fifth-degree polynomial in
 * latitude. The forward method evaluates the polynomial directly. transformXY2LL and
 * calculateInverseArray invert it with Newton's method, and the lookup walks one quadrant of pixel
 * centers, handing each to setQSymmetricPoints.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Pavlov projection
 *
 */
public class Pavlov extends RectangleProjection {
  public final static String PROJECTION_NAME = "Pavlov";
  public final static int PROPERTIES = 2;

  private final static double A0 = 1.;
  private final static double A2 = -.1531;
  private final static double A4 = -.0267;
  
  // A2 / 3 and A4 / 5
  private final static double A2_OVER_3 = -0.05103333333333334;
  private final static double A4_OVER_5 = -0.00534;

  private final static double WIDTH_FACTOR = Math.PI;
  // y at phi = pi/2
  private final static double HEIGHT_FACTOR = 1.32193508523994;

  public Pavlov(int width, int height) {
    this(width, height, 0, 0);
  }
    
  public Pavlov(Dimension size, Dimension margin) {
    this(size.width, size.height, margin.width, margin.height);
  }
  
  public Pavlov(int width, int height, int xmargin, int ymargin) {
    super(PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
  }

  /**
   * Polynomial forward equations.
   */
  @Override
  public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {
    if(Math.abs(lat) > 90.) return null;

    final double phiRad = toRadians(lat);
    final double phiRad2 = phiRad * phiRad;
    
    double x = lon2LambdaRad(lon);
    // Horner form of the series, needing only phi and phi^2.
    double y = phiRad * (A0 + phiRad2 * (A2_OVER_3 + phiRad2  * A4_OVER_5));

    x = dstCenterX_ + x * rS_;
    y = dstCenterY_ - y * rS_;

    return new Point2D.Double(x,y);
  }
  
  @Override
  public PointLL transformXY2LL(double xx, double yy) {
    final double x = xx - dstCenterX_;
    final double y = dstCenterY_ - yy;
    
    if(Math.abs(x) > xMax_ || Math.abs(y) > yMax_) return null;
      
    // Offsets beyond hfRS_ are rejected before iterating; hfRS_ also scales the starting guess
    // below, so y = hfRS_ starts at pi/2.
    if(Math.abs(y) > hfRS_) return null;
    
    final double yOverRS = y * oneOverRS_;
    
    // Newton iteration for phi
    double phiRad = (Math.PI / 2.)*y/hfRS_;
    // Each Newton step divides the residual by the series derivative, at most 25 times, stopping
    // once a step is under 1e-5 radians. The derivative stays positive up to pi/2 (about 0.46
    // there), so y rises steadily with phi.
    for(int iter = 0; iter < 25; iter++) {
      double phiRad2 = phiRad * phiRad;
      final double dphiRad = -(phiRad * (A0 + phiRad2 * (A2_OVER_3 + phiRad2 * A4_OVER_5)) - yOverRS)/ 
                              (A0 + phiRad2 * (A2 + phiRad2 * A4));
      phiRad += dphiRad;
      if(Math.abs(dphiRad) < 1.e-5) break;
    }
    // Also rejects NaN and any result past the pole.
    if (!(Math.abs(phiRad) <= Math.PI / 2.)) return null;
        
    double lambdaRad = x * oneOverRS_;
    if(Math.abs(lambdaRad) > Math.PI) return null;
    
    double phi = toDegrees(phiRad);
    double lambda = toDegrees(lambdaRad);

    return new PointLL(lambda0_ + lambda, phi);

  }

  @Override
  protected synchronized void calculateInverseArray() {
    // Latitude carries over between rows: each row starts Newton from the previous row's answer
    // nudged by 1e-5, since y increases with iy.
    double phiRad = 0.;
    for(int iy = 0; iy < yMax_; iy++) {
      double y = iy + 0.5;
      if(y > hfRS_) break;
      
      final double yOverRS = y * oneOverRS_;
    
      phiRad += 1.e-5;
      for(int iter = 0; iter < 25; iter++) {
        double phiRad2 = phiRad * phiRad;
        final double dphiRad = -(phiRad * (A0 + phiRad2 * (A2_OVER_3 + phiRad2  * A4_OVER_5)) - yOverRS)/ 
                                (A0 + phiRad2 * (A2 + phiRad2 * A4));
        phiRad += dphiRad;
        if(Math.abs(dphiRad) < 1.e-5) break;
      }
      // A row whose latitude passes the pole ends the whole fill.
      if(phiRad > Math.PI / 2.) return;
      double phi = toDegrees(phiRad);
      for(int ix = 0; ix < xMax_; ix++) {
        double x = ix + 0.5;
        final double lambdaRad = x * oneOverRS_;
        if(lambdaRad > Math.PI) break;
        
        setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);
      }
    }

  }
  
}
