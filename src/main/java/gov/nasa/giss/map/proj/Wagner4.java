package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * GISS implementation of Wagner IV projection.
 * 
 */
public class Wagner4 extends FlatPoleProjection
{
   public static final String PROJECTION_NAME = "Wagner IV";
   public static final int PROPERTIES = 4;

   private static final double TERMP = Math.PI / 3;
   
   /**
    * CSUBP = 2π/3 + sin(2π/3) ≈ 2.9604, so theta + sin(theta) = CSUBP·sin(phi) gives theta = 2π/3
    * at the pole.
    */
   private static final double CSUBP = 2 * TERMP + Math.sin(2 * TERMP);
   private static final double ONE_OVER_CSUBP = 1.0 / CSUBP;

   /**
    * TERMR ≈ 1.3558, giving CSUBX ≈ 0.8631 and CSUBY ≈ 1.5656.
    */
   private static final double TERMR = Math.sqrt(2*Math.PI * Math.sin(TERMP) * ONE_OVER_CSUBP);

   private static final double CSUBX = TERMR *  2 /  Math.PI;
   private static final double CSUBY = TERMR /  Math.sin(TERMP);

   private static final double ONE_OVER_CSUBX = 1.0 / CSUBX;
   private static final double ONE_OVER_CSUBY = 1.0 / CSUBY;


   // limits of x, y
   private static final double WIDTH_FACTOR = CSUBX * Math.PI;
   /**
    * HEIGHT_FACTOR works out to TERMR ≈ 1.356, and WIDTH_FACTOR to 2·TERMR ≈ 2.712.
    */
   private static final double HEIGHT_FACTOR = CSUBY * Math.sin(TERMP);

   
   /**
    * Instantiates a new Wagner IV projection of the specified
    * width and height, and default horizontal and vertical margins.
    * 
    * @param width the width of the map in pixels, > 0
    * @param height the height of the map in pixels, > 0
    */
   public Wagner4(int width, int height)
   {
      this(width, height, 0, 0);
   }

   /**
    * Instantiates a new Wagner IV projection of the specified
    * dimensions and margins.
    * 
    * @param size size of map excluding margins in pixels
    * @param margins margins around map in pixels each side
    */
   public Wagner4(Dimension size, Dimension margins)
   {
      this(size.width, size.height, margins.width, margins.height);
   }

   /**
    * Instantiates a new Wagner IV projection of the specified
    * dimensions.
    * 
    * @param width the width of the map in pixels, > 0
    * @param height the height of the map in pixels, > 0
    * @param horizontalMargin horizontal margin in pixels each side of map
    * @param verticalMargin vertical margin in pixels each side map above and
    *           below
    */
   public Wagner4(int width, int height, int horizontalMargin,
         int verticalMargin)
   {
      super(PROJECTION_NAME, PROPERTIES, width, height, horizontalMargin,
            verticalMargin, WIDTH_FACTOR, HEIGHT_FACTOR);
   }

   /**
    * Points that are not visible or cannot be drawn return null.
    * 
    * @see MapProjection#transformLL2XYIgnoreMargins(double, double)
    */
   public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
   {
      // validity
      if (Math.abs(lat) > 90.0)
         return null;

      // calculate projection
      double phiFactor =  CSUBP * Math.sin(toRadians(lat));
      // The latitude in radians is the starting guess.
      double theta = toRadians(lat);
      // Runs at most 25 steps and stops once a step is below 1e-5 rad. The derivative 1 +
      // cos(theta) stays at or above 0.5 for |theta| <= 2π/3.
      for (int iterCount = 0; iterCount < 25; iterCount++) {
          // solve theta + sin(theta) = phiFactor by Newton-Raphson iteration
          double func = theta + Math.sin(theta) - phiFactor;
          double dFunc = 1 + Math.cos(theta);
          double deltaTheta = -func / dFunc;
          theta += deltaTheta;
          if (Math.abs(deltaTheta) < 1e-5)
            break;
      }

      // At the pole theta/2 = π/3, so x halves and y = CSUBY·sin(π/3) = HEIGHT_FACTOR.
      double x = CSUBX * lon2LambdaRad(lon) * Math.cos(0.5d * theta);
      double y = CSUBY * Math.sin(0.5d * theta);

      // correct for mapsize factor
      x = dstCenterX_ + x * rS_;
      y = dstCenterY_ - y * rS_;

      return new Point2D.Double(x, y);
   }

   /**
    * Returns a PointLL based on the x-y position on the displayed map or
    * null if the x-y position is invalid. Requested x-y positions
    * representing map locations with distorted aspect should return null.
    * 
    * @see MapProjection#transformXY2LL(double, double)
    */
   public PointLL transformXY2LL(double xx, double yy)
   {
      // correct for mapsize factor
      double x = xx - dstCenterX_;
      double y = dstCenterY_ - yy;

      // check for invalid point
      if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
         return null;

      // The inverse has a closed form, so no iteration is needed.
      double halfTheta = Math.asin(y * oneOverRS_ * ONE_OVER_CSUBY);
      double theta = 2.0d * halfTheta;
      double phi = Math.asin((theta + Math.sin(theta)) * ONE_OVER_CSUBP);

       // limit latitude
       if (!(Math.abs(phi) <= 0.5d * Math.PI))
          return null;

       // get longitude
       double lambda = x * oneOverRS_ * ONE_OVER_CSUBX /  Math.cos(halfTheta);

       // check if desired x too far outside map
       if (Math.abs(lambda) > Math.PI)
           return null;
       
       phi = toDegrees(phi);
       lambda = toDegrees(lambda);

       return new PointLL(lambda0_ + lambda, phi);
     }

   /**
    * @see FlatPoleProjection#calculateInverseArray()
    */
   protected synchronized void calculateInverseArray()
   {
      // calculate from equator toward the pole
      for(int iy = 0; iy < yMax_; iy++)
      {
          // calculate latitude
         double y = iy + 0.5;

         double halfTheta = Math.asin(y * oneOverRS_ * ONE_OVER_CSUBY);
         double theta = 2.0d * halfTheta;
         double phi = Math.asin((theta + Math.sin(theta)) * ONE_OVER_CSUBP);

         if (!(phi <= 0.5d * Math.PI))
            break;  // too far north or south to show

         double lat = toDegrees(phi);

         // halfTheta is fixed for the whole row, so the longitude factor is computed once per row.
         double xCalcFactor = oneOverRS_ * ONE_OVER_CSUBX /  Math.cos(halfTheta);

         // then outward from the central meridian
         for(int ix = 0; ix < xMax_; ix++)
         {
            double lambda = (ix + 0.5) * xCalcFactor;

            // check if desired x too far outside map
            if (lambda > Math.PI)
               break;

            // Only ix, iy >= 0 are visited. Symmetry about the equator and the central meridian
            // lets setQSymmetricPoints receive this one quadrant.
            setQSymmetricPoints(ix, iy, toDegrees(lambda), lat);
         }
      }
   }
}
