package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Flat-pole projection built on an auxiliary angle ψ with sin ψ = TERMC·sin φ. At unit radius, x =
 * TERMA·λ·cos ψ / cos(ψ/3) and y = TERMB·sin(ψ/3).
 */
public class PutninsP4p
extends FlatPoleProjection
{
  public static final String PROJECTION_NAME = "Putni\u0146\u0161 P4'";
  public static final int PROPERTIES = 4;
  
  private static final double TERMA = 2.0 * Math.sqrt(0.1909859317102744);
  private static final double TERMB = 2.0 * Math.sqrt(3.7699111843077517);
  private static final double TERMC = 0.8838834764831844;
  /**
   * Must stay the reciprocal of TERMC, because the inverse recovers sin φ as sin ψ · ONE_OVER_C.
   */
  private static final double ONE_OVER_C = 1.131370849898476;
  
  /**
   * These are the half-extents of the unit-radius map. Width is x at the equator (ψ = 0) with λ =
   * π; height is y at the pole, where ψ = asin(TERMC). Both must change along with the forward
   * formulas.
   */
  private static final double WIDTH_FACTOR = TERMA * Math.PI;
  private static final double HEIGHT_FACTOR = TERMB * Math.sin(
      Math.asin(TERMC)/3);

  private double oneOverRSA_;
  private double oneOverRSB_;

  public PutninsP4p(int width, int height)
  {
    this(width, height, 0, 0);
  }

  public PutninsP4p(Dimension size, Dimension margin)
  {
    this(size.width, size.height, margin.width, margin.height);
  }

  public PutninsP4p(int width, int height, int xmargin, int ymargin)
  {
    super(PROJECTION_NAME, PROPERTIES,
        width, height, xmargin, ymargin,
        WIDTH_FACTOR,
        HEIGHT_FACTOR);
     
    finishScaling();
  }
  
  /**
   * The reciprocals are kept so the inverse multiplies per pixel instead of dividing. They go
   * stale if oneOverRS_ changes and this is not rerun.
   */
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
    
    // Auxiliary angle psi
    double psiRad = Math.asin(TERMC * Math.sin(phiRad));
    
    // Calculate planar x,y
    double x = TERMA * lon2LambdaRad(lon) * Math.cos(psiRad)
               / Math.cos(psiRad/3);
    double y = TERMB * Math.sin(psiRad/3);
    
    // Scale by radius and shift to map center
    x = dstCenterX_ + (x * rS_);
    // Screen rows grow downward, so a northward y is subtracted from the center row.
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
    
    // Inverts y = TERMB·sin(ψ/3) after removing the radius scale.
    double psiRad = 3*Math.asin(y * oneOverRSB_);
    double phiRad = Math.asin(ONE_OVER_C * Math.sin(psiRad));
    // Past psi = asin(TERMC) (the pole) phi folds back below 90 degrees, so psi is tested too.
    if (!(Math.abs(phiRad) <= Math.PI/2) || Math.abs(psiRad) > Math.asin(TERMC)) return null;
    
    double lambdaRad = x * oneOverRSA_ * (Math.cos(psiRad/3) / Math.cos(psiRad));
    // Past ±π at this row, the point lies outside the map outline.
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
    double psiRad, phiRad;
    
    // Only the upper-right quadrant is walked, counting pixels outward from the center.
    // setQSymmetricPoints mirrors each result into the other three quadrants.
    for (iy = 0; iy < yMax_; iy ++) {
      // Make sure we hit midpoints of every source data pixel.
      y = iy + 0.5;
      
      // Calculate auxiliary angle and latitude in radians
      psiRad = 3*Math.asin(y * oneOverRSB_);
      phiRad = Math.asin(ONE_OVER_C * Math.sin(psiRad));
      
      // Should terminate loop if y is off the map
      if (!(phiRad <= Math.PI/2)) break;
      
      double phi = toDegrees(phiRad);
      
      // Calculate factor that makes lambda proportional to x
      lambdaFactor = oneOverRSA_ * (Math.cos(psiRad/3) / Math.cos(psiRad));
      
      for (ix = 0; ix < xMax_; ix ++) {
        // Make sure we hit midpoints of every source data pixel.
        double x = ix + 0.5;
  
        // Calculate longitude as proportional to x
        lambdaRad = x * lambdaFactor;
        if (lambdaRad > Math.PI) continue;
        
        // Convert to degrees
        double lambda = toDegrees(lambdaRad);
        
        // Set the four symmetric points of the rectangular map
        setQSymmetricPoints(ix, iy, lambda, phi);
      }
    }
  }


}
