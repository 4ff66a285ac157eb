package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * GISS implementation of Wagner III projection.
 * 
 */
public class Wagner3 extends FlatPoleProjection
{
   public static final String PROJECTION_NAME = "Wagner III";
   public static final int PROPERTIES = 4;

   /**
    * A standard parallel of 0 makes phiTSFactor_ equal to 1.
    */
   private static final double DEFAULT_PHITS = 0.;

   // limits of x, y
   private static final double WIDTH_FACTOR = Math.PI;
   /**
    * y equals latitude in radians, so the pole sits at π/2.
    */
   private static final double HEIGHT_FACTOR = 0.5d * Math.PI;

   private double phiTSFactor_;

   
   /**
    * Instantiates a new Wagner III projection of the specified
    * width and height, and default horizontal and vertical margins.
    * 
    * @param width the width of the map in pixels, > 0
    * @param height the height of the map in pixels, > 0
    */
   public Wagner3(int width, int height)
   {
      this(width, height, 0, 0);
   }

   /**
    * Instantiates a new Wagner III projection of the specified
    * dimensions and margins.
    * 
    * @param size size of map excluding margins in pixels
    * @param margins margins around map in pixels each side
    */
   public Wagner3(Dimension size, Dimension margins)
   {
      this(size.width, size.height, margins.width, margins.height);
   }

   /**
    * Instantiates a new Wagner III projection of the specified
    * dimensions.
    * 
    * @param width the width of the map in pixels, > 0
    * @param height the height of the map in pixels, > 0
    * @param horizontalMargin horizontal margin in pixels each side of map
    * @param verticalMargin vertical margin in pixels each side map above and
    *           below
    */
   public Wagner3(int width, int height, int horizontalMargin,
         int verticalMargin)
   {
      super(PROJECTION_NAME, PROPERTIES, width, height, horizontalMargin,
            verticalMargin, WIDTH_FACTOR, HEIGHT_FACTOR);

      // The standard parallel is limited to 0 through 90 degrees.
      addParameter(new DoubleParameter("Std. Parallel", "°", DEFAULT_PHITS,
            0.0d, 90.0d, true, false));
   }

   /**
    * Called when a parameter of the projection has changed; the data in
    * the projection is not updated automatically, although autoscale()
    * etc. can be called to update it.
    * 
    * @param e the event; if it is null, it is assumed that all
    *           projection parameters have changed - this method should
    *           cause all needed updates to be performed as a result of
    *           changing a single parameter
    */
   public void parameterChanged(ProjParameterEvent e)
   {
      ExtraParameter p =
            (e == null ? null : (ExtraParameter) e.getSource());
      if (p == null)
         p = getParameter(0);
      else if (p != getParameter(0))
         throw new IllegalArgumentException("Unknown parameter");

      setStandardParallel(((DoubleParameter) p).getValue());
   }

   /**
    *    Set standard parallel latitude, where width and height factors
    *    are correct (compensate for width factor change with latitude).
    *    
    *    @param lat latitude in degrees
    */
   public void setStandardParallel(double lat)
   {
      double phiTS = toRadians(lat);
      double cosTS = Math.cos(phiTS);

      // account for the shortening of the x scale
      double cos23ts = Math.cos(phiTS * 2.0 / 3.0);

      // For example, 30° gives cos 30° / cos 20° ≈ 0.8660 / 0.9397 ≈ 0.922. With that factor, x
      // scale along the chosen parallel is true.
      phiTSFactor_ = cosTS / cos23ts;

      // Must come after phiTSFactor_ is set, because prepareScaling reads it.
      autoscale();
   }

   /**
    * Performs projection-specific preparations for scaling; this method is
    * overriden by subclasses of MapProjection.
    */
   protected void prepareScaling()
   {
      // The map width shrinks with the factor, since the equator spans π·phiTSFactor_ at ±180°.
      setSizeFactors(WIDTH_FACTOR * phiTSFactor_, HEIGHT_FACTOR);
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
      double phi = toRadians(lat);

      // lambda is scaled by the standard parallel factor
      double x = lon2LambdaRad(lon) * phiTSFactor_ * Math.cos(phi * 2.0 / 3.0);
      double y = phi;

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

       // Inverse of y = phi.
       double phi = y * oneOverRS_;

       // limit latitude
       if (Math.abs(phi) > HEIGHT_FACTOR)
          return null;

       // Inverse of the forward x formula, using the same standard-parallel factor.
       double lambda = x * oneOverRS_ / (phiTSFactor_ * Math.cos(phi * 2.0 / 3.0));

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
         double phi = (iy + 0.5) * oneOverRS_;
         if (phi > HEIGHT_FACTOR)
            break;  // too far north or south to show

         double lat = toDegrees(phi);

         // phi is fixed for the whole row, so the longitude factor is computed once per row rather
         // than per pixel.
         double xCalcFactor = oneOverRS_ /
               (phiTSFactor_ * Math.cos(phi * 2.0 / 3.0));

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
