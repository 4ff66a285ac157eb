package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Flat-pole variant of P6. α solves α(6 − s) − ln(α + s) = TERMC·sin φ with s = √(1 + α²). Then x
 * = ½·TERMA·λ·(3 − s) and y = TERMB·α.
 */
public class PutninsP6P
extends FlatPoleProjection
{
  public static final String PROJECTION_NAME = "Putni\u0146\u0161 P6'";
  public static final int PROPERTIES = 4;

  private static final double SQRT3 = Math.sqrt(3);
  private static final double TERMA = 0.886586;
  private static final double TERMB = 0.804044;
  /**
   * α = √3 solves the equation at the pole, since √3·(6 − 2) − ln(√3 + 2) equals TERMC. There the
   * x factor is ½·(3 − 2), half its equator value of 1.
   */
  private static final double TERMC =
      4 * SQRT3 - Math.log(SQRT3 + 2);
  private static final double ONE_OVER_C = 1 / TERMC;
  
  /**
   * TERMA·π is the equator half-width at λ = π. HEIGHT_FACTOR is y at the pole.
   */
  private static final double WIDTH_FACTOR = 2.78529206437556;
  private static final double HEIGHT_FACTOR = SQRT3 * TERMB;

  private double twoOverRSA_;
  private double oneOverRSB_;

  public PutninsP6P(int width, int height)
  {
    this(width, height, 0, 0);
  }

  public PutninsP6P(Dimension size, Dimension margin)
  {
    this(size.width, size.height, margin.width, margin.height);
  }

  public PutninsP6P(int width, int height, int xmargin, int ymargin)
  {
    super(PROJECTION_NAME, PROPERTIES,
        width, height, xmargin, ymargin,
        WIDTH_FACTOR, HEIGHT_FACTOR);
    
    finishScaling();
  }
  
  @Override
  protected void finishScaling()
  {
    // The factor 2 undoes the ½ in the forward x formula.
    twoOverRSA_ = 2 * oneOverRS_ / TERMA;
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
    double alpha = SQRT3 * (lat/90);
    double sqrt1pAlphaSq = 0;
    
    for (int iter = 0; iter < 25; iter++) {
      sqrt1pAlphaSq = Math.sqrt(1 + alpha*alpha);
      // Newton step whose derivative is 6 − 2s. For |α| ≤ √3, s ≤ 2, so the derivative stays at
      // least 2.
      double dalpha = -((alpha*(6 - sqrt1pAlphaSq)
          - Math.log(alpha + sqrt1pAlphaSq) - cSinPhi)
          / (6 - 2*sqrt1pAlphaSq));
      alpha += dalpha;
      
      if (Math.abs(dalpha) < 0.00001) break;
    }
    
    // Calculate cartesian coordinates
    double x = 0.5 * TERMA * lon2LambdaRad(lon) * (3 - sqrt1pAlphaSq);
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
    double sinPhi = (alpha*(6 - sqrt1pAlphaSq)
        - Math.log(alpha + sqrt1pAlphaSq)) * ONE_OVER_C;
    
    double phiRad = Math.asin(sinPhi);
    // Past alpha = sqrt(3) (the pole) phi folds back below 90 degrees, so alpha is tested too.
    if (!(Math.abs(phiRad) <= Math.PI/2) || Math.abs(alpha) > SQRT3) return null;
    
    double lambdaRad = x * twoOverRSA_ / (3 - sqrt1pAlphaSq);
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
      
      double sinPhi = (alpha*(6 - sqrt1pAlphaSq)
          - Math.log(alpha + sqrt1pAlphaSq)) * ONE_OVER_C;

      //  Only calculate latitude because there is an explicit inversion
      double phiRad = Math.asin(sinPhi);
      
      
      // Should terminate loop if y is off the map
      if (!(phiRad <= Math.PI/2)) break;

      double phi = toDegrees(phiRad);
      
      // Calculate longitude as proportional to x
      lambdaFactor = twoOverRSA_ / ((3 - sqrt1pAlphaSq));
      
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
