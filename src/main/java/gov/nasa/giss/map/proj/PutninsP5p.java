package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Flat-pole variant of P5, with x = ½·TERMA·λ·(3 − √(1 + TERMB·φ²)) and y = TERMA·φ. The root is 2
 * at the poles, so the x factor drops from 1 at the equator to ½ there. The pole line is therefore
 * half the equator.
 */
public class PutninsP5p
extends FlatPoleProjection
{
  public static final String PROJECTION_NAME = "Putni\u0146\u0161 P5'";
  public static final int PROPERTIES = 4;

  private static final double TERMA = 1.013456;
  private static final double TERMB = 1.2158542037080533;

  /**
   * TERMA·π and TERMA·π/2 are the unit-radius half-extents at the equator and at the pole.
   */
  private static final double WIDTH_FACTOR = 3.183865924336497;
  private static final double HEIGHT_FACTOR = 1.5919329621682485;

  private double oneOverRSA_;

  public PutninsP5p(int width, int height)
  {
    this(width, height, 0, 0);
  }

  public PutninsP5p(Dimension size, Dimension margin)
  {
    this(size.width, size.height, margin.width, margin.height);
  }

  public PutninsP5p(int width, int height, int xmargin, int ymargin)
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

    // Calculate cartesian coordinates
    double x = 0.5 * TERMA * lon2LambdaRad(lon)
        * (3-Math.sqrt(1 + TERMB * phiRad*phiRad));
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
    
    // The divisor never drops below 1, so unlike P5 there is no blow-up toward the poles. The
    // factor 2 undoes the ½ of the forward formula.
    double lambdaRad = x * oneOverRSA_ * 2
        / (3 - Math.sqrt(1 + TERMB * phiRad*phiRad));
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
      
      // Calculate latitude in radians
      double phiRad = y * oneOverRSA_;
      
      // Should terminate loop if y is off the map
      if (phiRad > Math.PI/2) break;

      double phi = toDegrees(phiRad);
      
      // Calculate longitude as proportional to x
      lambdaFactor = oneOverRSA_
          * 2 / (3 - Math.sqrt(1 + TERMB * phiRad*phiRad));
      
      for (ix = 0; ix < xMax_; ix ++) {
        // Make sure we hit midpoints of every source data pixel.
        double x = ix + 0.5;
  
        // Calculate longitude as proportional to x
        lambdaRad = x * lambdaFactor;
        // λ rises with ix within a row, so once it passes π, the remaining columns are off the map
        // too.
        if (lambdaRad > Math.PI) break;
        
        // Convert to degrees
        double lambda = toDegrees(lambdaRad);
        
        // Set the four symmetric points of the rectangular map
        setQSymmetricPoints(ix, iy, lambda, phi);
      }
    }
  }

}
