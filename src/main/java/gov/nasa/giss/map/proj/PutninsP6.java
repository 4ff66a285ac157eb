package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Putniņš Projection P6
 * 
 * A pseudocylindrical projection with point poles.  The auxiliary
 * angle α has no closed form in terms of latitude, so we use Newton's
 * method to calculate α.
 * 
 */
public class PutninsP6
extends PointPoleProjection
{
  public static final String PROJECTION_NAME = "Putni\u0146\u0161 P6";
  public static final int PROPERTIES = 4;

  private static final double SQRT3 = Math.sqrt(3);
  private static final double TERMA = 1.013456;
  private static final double TERMB = 0.919103;
  /**
   * Chosen so that α = √3 solves the Newton equation at φ = 90°, since √3·(4 − 2) − ln(√3 + 2)
   * equals TERMC. There √(1 + 3) = 2 and the x factor 2 − 2 is 0, which gives the point pole.
   */
  private static final double TERMC =
      2 * SQRT3 - Math.log(SQRT3 + 2);
  private static final double ONE_OVER_C = 1 / TERMC;
  
  private static final double WIDTH_FACTOR = 3.183865924336497;
  /**
   * This is y at the pole, TERMB·√3. WIDTH_FACTOR is TERMA·π, the value of x at the equator, where
   * α = 0 and the root is 1.
   */
  private static final double HEIGHT_FACTOR = SQRT3 * TERMB;

  private double oneOverRSA_;
  private double oneOverRSB_;

  public PutninsP6(int width, int height)
  {
    this(width, height, 0, 0);
  }

  public PutninsP6(Dimension size, Dimension margin)
  {
    this(size.width, size.height, margin.width, margin.height);
  }

  public PutninsP6(int width, int height, int xmargin, int ymargin)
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
    oneOverRSB_ = oneOverRS_ / TERMB;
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

    // use Newton's method to calculate alpha
    
    double cSinPhi = TERMC * Math.sin(phiRad);
    // Starting guess is linear in degrees and is exact at 0° and ±90°.
    double alpha = SQRT3 * (lat/90);
    double sqrt1pAlphaSq = 0;
    
    for (int iter = 0; iter < 25; iter++) {
      sqrt1pAlphaSq = Math.sqrt(1 + alpha*alpha);
      // Newton step for f(α) = α(4 − s) − ln(α + s) − TERMC·sin φ, with s = √(1 + α²). The
      // derivative f′(α) simplifies to 4 − 2s.
      double dalpha = -((alpha*(4 - sqrt1pAlphaSq)
          - Math.log(alpha + sqrt1pAlphaSq) - cSinPhi)
          / (4 - 2*sqrt1pAlphaSq));
      alpha += dalpha;
      
      // At most 25 steps are taken. If the step never drops below 1e-5, the last α is used as it
      // stands.
      if (Math.abs(dalpha) < 0.00001) break;
    }
    
    // Calculate cartesian coordinates
    double x = TERMA * lon2LambdaRad(lon) * (2 - sqrt1pAlphaSq);
    double y = TERMB * alpha;
    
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

    double alpha = y * oneOverRSB_;
    double sqrt1pAlphaSq = Math.sqrt(1 + alpha*alpha);
    // The inverse needs no iteration: y gives α directly, and the same expression then gives sin
    // φ.
    double sinPhi = (alpha*(4 - sqrt1pAlphaSq)
        - Math.log(alpha + sqrt1pAlphaSq)) * ONE_OVER_C;
    
    double phiRad = Math.asin(sinPhi);
    // Past alpha = sqrt(3) (the pole) phi folds back below 90 degrees, so alpha is tested too.
    if (!(Math.abs(phiRad) <= Math.PI/2) || Math.abs(alpha) > SQRT3) return null;
    
    double lambdaRad = x * oneOverRSA_ / (2 - sqrt1pAlphaSq);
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
      
      double alpha = y * oneOverRSB_;
      double sqrt1pAlphaSq = Math.sqrt(1 + alpha*alpha);
      
      double sinPhi = (alpha*(4 - sqrt1pAlphaSq)
          - Math.log(alpha + sqrt1pAlphaSq)) * ONE_OVER_C;

      //  Only calculate latitude because there is an explicit inversion
      double phiRad = Math.asin(sinPhi);
      
      
      // Should terminate loop if y is off the map: past alpha = sqrt(3) (the pole) phi folds
      // back below 90 degrees, so alpha is the test.
      if (!(alpha <= SQRT3)) break;

      double phi = toDegrees(phiRad);
      
      // Calculate longitude as proportional to x
      lambdaFactor = oneOverRSA_ / ((2 - sqrt1pAlphaSq));
      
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
