package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Putniņš Projection P5
 * 
 */
public class PutninsP5
extends PointPoleProjection
{
  public static final String PROJECTION_NAME = "Putni\u0146\u0161 P5";
  public static final int PROPERTIES = 4;

  private static final double TERMA = 1.013456;
  /**
   * At φ = π/2, TERMB·φ² is 3, so the root is 2 and the x factor 2 − 2 is 0. This makes the pole a
   * point.
   */
  private static final double TERMB = 1.2158542037080533;

  /**
   * These are TERMA·π and TERMA·π/2. The x factor is 1 at φ = 0, so width is the equator
   * half-length at λ = π, and height is y at the pole.
   */
  private static final double WIDTH_FACTOR = 3.183865924336497;
  private static final double HEIGHT_FACTOR = 1.5919329621682485;

  private double oneOverRSA_;

  public PutninsP5(int width, int height)
  {
    this(width, height, 0, 0);
  }

  public PutninsP5(Dimension size, Dimension margin)
  {
    this(size.width, size.height, margin.width, margin.height);
  }

  public PutninsP5(int width, int height, int xmargin, int ymargin)
  {
    super(PROJECTION_NAME, PROPERTIES,
        width, height, xmargin, ymargin,
        WIDTH_FACTOR, HEIGHT_FACTOR);
     
    finishScaling();
  }
  
  @Override
  protected void finishScaling()
  {
    oneOverRSA_ = oneOverRS_ / TERMA;
  }

  /**
   * Transform longitude and latitude to x,y position.  This version does not
   * take into account margins, or the invertibility of the result.
   */
  @Override
  public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
  {
    
    if (Math.abs(lat) > 90) return null;
    
    // Calculate x, y, (planar coordinates) at a scale of map radius 1.
    double phiRad = toRadians(lat);

    double x = TERMA * lon2LambdaRad(lon)
        * (2-Math.sqrt(1 + TERMB * phiRad*phiRad));
    // y is linear in latitude, which is what lets the inverse be solved in closed form.
    double y = TERMA * phiRad;
    
    // Scale by radius and shift to map center
    x = dstCenterX_ + (x * rS_);
    y = dstCenterY_ - (y * rS_);
    
    return new Point2D.Double(x, y);
  }

  /**
   * Transform pixel (x, y) position to longitude and latitude.
   * 
   * @param xx,yy       X and Y positions
   * @return  a PointLL object, or null if there is no valid point
   */
  @Override
  public PointLL transformXY2LL(double xx, double yy)
  {
    double x = xx - dstCenterX_;
    double y = dstCenterY_ - yy;
    
    if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_) return null;
    
    double phiRad = y * oneOverRSA_;
    if (!(Math.abs(phiRad) <= Math.PI/2)) return null;
    
    // Calculate longitude as proportional to x
    double lambdaRad = x * oneOverRSA_ / 
        (2 - Math.sqrt(1 + TERMB * phiRad*phiRad));
    // The divisor falls toward zero near the poles, so λ passes ±π within few pixels there. Those
    // points are off the map.
    if (Math.abs(lambdaRad) > Math.PI) return null;
    
    // Convert to degrees
    double phi = toDegrees(phiRad);
    double lambda = toDegrees(lambdaRad);
    
    return new PointLL(lambda0_ + lambda, phi);
  }
  
  
  
  /**
   * Calculate x,y coordinates for each pixel on our rectangular map where there 
   * is a corresponding pixel on our source image. Put the src image couple in 
   * invArray[].
   */
  @Override
  protected synchronized void calculateInverseArray()
  {
    int ix, iy;
    double lambdaRad, y, lambdaFactor;
    
    for (iy = 0; iy < yMax_; iy ++) {
      // Make sure we hit midpoints of every source data pixel.
      y = iy + 0.5;
      
      //  Only calculate latitude because there is an explicit inversion
      double phiRad = y * oneOverRSA_;
      
      // Should terminate loop if y is off the map
      if (phiRad > Math.PI/2) break;

      double phi = toDegrees(phiRad);
      
      // Calculate longitude as proportional to x
      lambdaFactor = oneOverRSA_
          / (2 - Math.sqrt(1 + TERMB * phiRad*phiRad));
      
      for (ix = 0; ix < xMax_; ix ++) {
        // Make sure we hit midpoints of every source data pixel.
        double x = ix + 0.5;
  
        // Calculate longitude as proportional to x
        lambdaRad = x * lambdaFactor;
        // λ rises with ix within a row, so once it passes π, the rest of the row is off the map as
        // well.
        if (lambdaRad > Math.PI) break;
        
        // Convert to degrees
        double lambda = toDegrees(lambdaRad);
        
        // Set the four symmetric points of the rectangular map
        setQSymmetricPoints(ix, iy, lambda, phi);
      }
    }
  }

}
