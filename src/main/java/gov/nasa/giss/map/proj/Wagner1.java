package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * GISS implementation of Wagner I projection.
 * 
 */
public class Wagner1 extends FlatPoleProjection
{
   public static final String PROJECTION_NAME = "Wagner I";
   public static final int PROPERTIES = 4;

   private static final double SQRT3 = Math.sqrt(3.0d);
   private static final double FOURTHROOTOF3 = Math.sqrt(SQRT3);

   /**
    * TERMA = 2·3^(1/4)/3 ≈ 0.8774 and TERMB = √3/2 ≈ 0.8660.
    */
   private static final double TERMA = 2.0 * FOURTHROOTOF3 / 3.0;
   private static final double TERMB = 0.5 * SQRT3;
   private static final double ONE_OVER_B = 1.0 / TERMB;

   private static final double A_TIMES_B = TERMA * TERMB;
   /**
    * 1/(TERMA·TERMB) simplifies to 3^(1/4) ≈ 1.3161.
    */
   private static final double ONE_OVER_AB = 1.0 / A_TIMES_B;

   // limits of x, y
   private static final double WIDTH_FACTOR = TERMA * Math.PI;
   /**
    * WIDTH_FACTOR ≈ 2.756 is x at ±180° on the equator. HEIGHT_FACTOR is y at the pole:
    * asin(√3/2)·3^(1/4) = (π/3)·1.3161 ≈ 1.378.
    */
   private static final double HEIGHT_FACTOR = Math.asin(TERMB) * ONE_OVER_AB;

   
   /**
    * Instantiates a new Wagner I projection of the specified
    * width and height, and default horizontal and vertical margins.
    * 
    * @param width the width of the map in pixels, > 0
    * @param height the height of the map in pixels, > 0
    */
   public Wagner1(int width, int height)
   {
      this(width, height, 0, 0);
   }

   /**
    * Instantiates a new Wagner I projection of the specified
    * dimensions and margins.
    * 
    * @param size size of map excluding margins in pixels
    * @param margins margins around map in pixels each side
    */
   public Wagner1(Dimension size, Dimension margins)
   {
      this(size.width, size.height, margins.width, margins.height);
   }

   /**
    * Instantiates a new Wagner I projection of the specified
    * dimensions.
    * 
    * @param width the width of the map in pixels, > 0
    * @param height the height of the map in pixels, > 0
    * @param horizontalMargin horizontal margin in pixels each side of map
    * @param verticalMargin vertical margin in pixels each side map above and
    *           below
    */
   public Wagner1(int width, int height, int horizontalMargin,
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
      double theta = Math.asin(TERMB * Math.sin(toRadians(lat)));

      // At the pole theta = π/3, so the pole line is half as long as the equator.
      double x = TERMA * lon2LambdaRad(lon) * Math.cos(theta);
      double y = theta * ONE_OVER_AB;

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

       // Inverse of y = theta / (TERMA·TERMB).
       double theta = y * oneOverRS_ * A_TIMES_B;

       // get latitude
       double phi = Math.asin(Math.sin(theta) * ONE_OVER_B);

       // limit latitude; past theta = asin(TERMB) (the pole) phi folds back below 90 degrees, so
       // theta is tested too
       if (!(Math.abs(phi) <= 0.5d * Math.PI) || Math.abs(theta) > Math.asin(TERMB))
          return null;

       // get longitude
       double lambda = x * oneOverRS_ / (TERMA * Math.cos(theta));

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
         double theta = (iy + 0.5) * oneOverRS_ * A_TIMES_B;
         double phi = Math.asin(Math.sin(theta) * ONE_OVER_B);

         if (!(phi <= 0.5d * Math.PI))
            break;  // too far north or south to show

         double lat = toDegrees(phi);

         // theta is fixed for the whole row, so the longitude factor is computed once per row
         // rather than per pixel.
         double xCalcFactor = oneOverRS_ / (TERMA * Math.cos(theta));

         // then outward from the central meridian
         for(int ix = 0; ix < xMax_; ix++)
         {
            // ix + 0.5 samples the pixel center.
            double lambda = (ix + 0.5) * xCalcFactor;

            // check if desired x too far outside map
            if (lambda > Math.PI)
               break;

            // Only ix, iy >= 0 are visited. The projection is symmetric about the equator and the
            // central meridian, and setQSymmetricPoints receives this one quadrant.
            setQSymmetricPoints(ix, iy, toDegrees(lambda), lat);
         }
      }
   }
}
