package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * GISS-modified map display in perspective view from specified distance
 * on normal to surface.
 * 
 * <p>Modifications from Snyder:</p>
 * <ol>
 *   <li>After rescaling vertical scale to make view spherical,
 *       scaling back of WF and HF to keep them <=1</li>
 * </ol>
 */
public class VerticalPerspective extends AzimuthalProjection
{
   public static final String PROJECTION_NAME = "Vertical Perspective";
   public static final int PROPERTIES = 131104;

   private static final double WIDTH_FACTOR = 1.0;
   private static final double HEIGHT_FACTOR = 1.0;

   /**
    * Default center distance in earth radii; it is the starting value of the "Center Distance"
    * parameter, whose lower limit is 1.0.
    */
   private static final double DEFAULT_R = 6.61;

   // instance variables
   private double pFactor_;
   private double oneOverP_;   // precalculated
   private double pSquare_;    // precalculated
   private double pMinus1_;    // precalculated
   /**
    * Square of rhoMax_, so pixel radii can be tested against the visible disk without taking a
    * square root.
    */
   private double rhoMax2_;

   /**
    *    Instantiates a new vertical perspective map projection of the
    *    specified width and height, and default horizontal and vertical
    *    margins.
    *
    *    @param width the width of the map in pixels, > 0
    *    @param height the height of the map in pixels, > 0
    */
   public VerticalPerspective(int width, int height)
   {
      this(width, height, 0, 0);
   }
   
   /**
    *    Instantiates a new vertical perspective map projection of the
    *    specified dimensions and margins.
    *
    *    @param size size of map excluding margins in pixels
    *    @param margins margins around map in pixels each side
    */
   public VerticalPerspective(Dimension size, Dimension margins)
   {
      this(size.width, size.height, margins.width, margins.height);
   }
   
   /**
    *    Instantiates a new vertical perspective map projection of the
    *    specified width and height.
    *
    *    @param width the width of the map in pixels, > 0
    *    @param height the height of the map in pixels, > 0
    *    @param horizontalMargin horizontal margin in pixels each side of map
    *    @param verticalMargin vertical margin in pixels each side map above
    *       and below
    */
   public VerticalPerspective(int width, int height, int horizontalMargin,
                          int verticalMargin)
   {
      super(PROJECTION_NAME, PROPERTIES, width, height, horizontalMargin,
            verticalMargin, WIDTH_FACTOR, HEIGHT_FACTOR);

      // parameter
      addParameter(new DoubleParameter("Center Distance", "Radii (R>1)",
            DEFAULT_R, 1.0d, Double.POSITIVE_INFINITY, false, true));

      autoscale();
   }

   /**
    *    Called when a parameter of the projection has changed; the data in
    *    the projection is not updated automatically, although autoscale()
    *    etc. can be called to update it.
    *
    *    @param e the event; if it is null, it is assumed that all
    *       projection parameters have changed - this method should cause
    *       all needed updates to be performed as a result of changing a
    *       single parameter
    */
   public void parameterChanged(ProjParameterEvent e)
   {
      // A null event means all parameters changed. This projection has only parameter 0, so any
      // other source is rejected.
      ExtraParameter p = (e == null? null : (ExtraParameter)e.getSource());
      if (p == null)
         p = getParameter(0);
      else if (p != getParameter(0))
         throw new IllegalArgumentException("Unknown parameter");

      // The cast relies on parameter 0 being the DoubleParameter added in the constructor.
      setCenterDistance(((DoubleParameter)p).getValue());
   }

   /**
    *    Sets the center distance.
    *
    *    @param r center distance in radii. (> 1.0)
    */
   public void setCenterDistance(double r)
   {
      // r must exceed 1. At r = 1, pMinus1_ is 0 and calculateInverseArray returns without filling
      // anything.
      pFactor_ = r;

      autoscale();
   }

   /**
    *    Performs projection-specific preparations for scaling; this method
    *    is overriden by subclasses of MapProjection.
    */
   protected void prepareScaling()
   {
      // A point is visible only when cosZ >= 1/P, the cosine of the angular radius of the horizon
      // seen from P radii.
      oneOverP_ = 1. / pFactor_;

      // Projected radius of the horizon in sphere radii, sqrt((P-1)/(P+1)). For example, P = 3
      // gives 0.707 and the default 6.61 gives about 0.859, so it stays below 1 for any finite P.
      double wf = Math.sqrt((pFactor_ - 1) / (pFactor_ + 1));
      setSizeFactors(wf, wf);
   }
   
   /**
    *    Performs projection-specific calculations for scaling; called at the
    *    end of x, yMax calculations by autoscale().
    */
   protected void finishScaling()
   {
      // rhoMax_ is the pixel radius of the visible disk.
      rhoMax_ = wfRS_; // max rho = rsc * fac

      rhoMax2_ = rhoMax_ * rhoMax_;
      pSquare_ = pFactor_ * pFactor_;
      pMinus1_ = pFactor_ - 1;
   }

   /**
    *    Converts longitude and latitude to x,y for the displayed map,
    *    ignoring any specified margins.  This method does no
    *    validity checking of the output points, so for real usage,
    *    {@link MapProjection#transformLL2XY(double,double) transformLL2XY}
    *    is better.
    *
    *    @param lon longitude, Degrees, +-180
    *    @param lat latitude, Degrees, +-90
    *    @return a Point2D containing screen xx, yy from upper left; or null
    *       if the point was invalid (not on map)
    */
   public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
   {
      // check validity
      if (Math.abs(lat) > 90.0)
         return null;

      // calculate projection
      double lambda = lon2LambdaRad(lon);

      double cosLambda = Math.cos(lambda);
      double phi = toRadians(lat);
      double cosPhi = Math.cos(phi);
      double sinPhi = Math.sin(phi);

      double cosZ = sinPhi0_ * sinPhi + cosPhi0_ * cosPhi * cosLambda;

      // point is on the far side of the visible horizon
      if (cosZ < oneOverP_)
         return null;

      // k is 1 at the center (cosZ = 1) and P/(P+1) at the horizon, e.g. 0.75 for P = 3.
      double k = pMinus1_ / (pFactor_ - cosZ);

      double x = k * cosPhi * Math.sin(lambda);
      double y = k * (cosPhi0_ * sinPhi - sinPhi0_ * cosPhi * cosLambda);

      // correct for mapsize factor
      x = dstCenterX_ + x * rS_;
      // Screen y grows downward, so the projected y is subtracted.
      y = dstCenterY_ - y * rS_;

      return new Point2D.Double(x, y);
   }

   /**
    *    Converts one x,y point to longitude and latitude based on the
    *    displayed map.
    *
    *    @param xx map pixel x-position from left
    *    @param yy map pixel y-position from top
    *    @return a PointLL containing the longitude and latitude of the point
    *       at the specified x-y position; or null if in invalid x-y position
    */
   public PointLL transformXY2LL(double xx, double yy)
   {
      // correct for mapsize factor
      double x = xx - dstCenterX_;
      double y = dstCenterY_ - yy;

      // check for invalid point
      if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
         return null;

      // special case processing for slight speed advantage
      if (x == 0. && y == 0.)
         return getCenter();

      double y2 = y * y;
      double x2 = x * x;
      // Points outside the visible disk are rejected before the square root and the quadratic.
      double rho2 = x2 + y2;
      if (rho2 > rhoMax2_)
         return null;

      double rho = Math.sqrt(rho2);
      // xFactor = sinZ / (P - cosZ). Squaring it and substituting sinZ² = 1 - cosZ² gives the
      // quadratic in cosZ below.
      double xFactor = rho * oneOverRS_ / pMinus1_;
      double xFactor2 = xFactor * xFactor;

      // quadratic equation coefficients
      double a = xFactor2 + 1;
      double b = -2 * pFactor_ * xFactor2;
      double c = xFactor2 * pSquare_ - 1;
      // Rounding can push the discriminant slightly below zero at the disk edge, where Math.sqrt
      // would return NaN.
      double b2minus4ac = b * b - 4 * a * c;

      // lets not get too fussy here at the edges
      if (b2minus4ac < 0. && Math.abs(b2minus4ac) < 1.e-5)
         b2minus4ac = 0.;

      // solve quadratic equation for cosZ
      double cosZ = (-b + Math.sqrt(b2minus4ac)) / (2 * a);
      // The + root picks the near-side point (larger cosZ), and sinZ is taken as non-negative.
      double sinZ = Math.sqrt(1 - cosZ * cosZ);

      // inverse projection to polar coordinates
      double phi = Math.asin(cosZ * sinPhi0_ + y * sinZ * cosPhi0_ / rho);
      // atan2 keeps the quadrant of the longitude offset; lambda0_ is added back in degrees on
      // return.
      double lambda = Math.atan2(x * sinZ,
            rho * cosPhi0_ * cosZ - y * sinPhi0_ * sinZ);

      return new PointLL(lambda0_ + toDegrees(lambda), toDegrees(phi));
   }

   /**
    *    Precalculates lat-lon pairs for inverse; calculated only once per
    *    projection or change to projection, shared by all PROJADJUST clients
    */
   protected synchronized void calculateInverseArray()
   {
      // nothing can be calculated for a center distance of 1 radius or less
      if (pMinus1_ <= 0.0)
         return;

      // calculate over the whole map
      for(int iy = -yMax_; iy < yMax_; iy++)
      {
         // first give y to projection
         double y = iy + 0.5;
         // iy + 0.5 samples the middle of each pixel row. The loops cover all four quadrants,
         // -yMax_ through yMax_ - 1.
         double y2 = y * y;

         for(int ix = -xMax_; ix < xMax_; ix++)
         {
            // give x to projection
            double x = ix + 0.5;
            double x2 = x * x;

            double rho2 = x2 + y2;
            if (rho2 > rhoMax2_)
               continue;

            double rho = Math.sqrt(rho2);
            double xFactor = rho * oneOverRS_ / pMinus1_;
            double xFactor2 = xFactor * xFactor;

            // quadratic equation coefficients
            double a = xFactor2 + 1;
            double b = -2 * pFactor_ * xFactor2;
            double c = xFactor2 * pSquare_ - 1;
            double b2minus4ac = b * b - 4 * a * c;

            // solve quadratic equation for cosZ
            double cosZ = (-b + Math.sqrt(b2minus4ac)) / (2 * a);
            double sinZ = Math.sqrt(1 - cosZ * cosZ);

            // inverse projection to polar coordinates
            double phi = Math.asin(cosZ * sinPhi0_ + y * sinZ * cosPhi0_ / rho);
            double lambda = Math.atan2(x * sinZ,
                  rho * cosPhi0_ * cosZ - y * sinPhi0_ * sinZ);

            // add point
            setBiSymmetricPoints(ix, iy, toDegrees(lambda), toDegrees(phi));
         }
      }
   }
}
