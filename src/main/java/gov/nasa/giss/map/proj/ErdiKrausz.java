package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/** \u00c9rdi-Krausz projection.
  
 * For latitudes equatorward of 60°, x and y are scaled with
 * a = 0.96042 and b = 1.30152.  For latitudes poleward of 60°
 * they are scaled with a = 1.07023 and b = 1.68111.
 *
 * The conversions between pixel numbers (x y) and longitude (lambda)
 * and latitude (phi) are:
 * <blockquote>
 * phi = arcsin(sine(theta) / 0.8)<br>
 * theta = y / (b * R)<br>
 * lambda = x / (a * cos(theta) * R)<p>
 * </blockquote>
 * where:
 * <ul>
 *   <li> R = Radius of the planetary body.<br>
 *   <li> For latitudes equatorward of 60° a = .96042 and b = 1.30152,
 *   <li> For latitudes poleward of 60°,
 *            phi = asin((2 * theta' + sine(2 * theta')) / Pi)<br>
 *          where
 *            <blockquote>
 *             theta' = asin(((|y| / R) + 0.28549) / 1.68111)<br>
 *             a = 1.07023<br>
 *             b = 1.68111<br>
 *            </blockquote>
 *   </ul>
 * Theta' is a function of the y-pixel number.  The actual x and y
 * values used should be adjusted so that the top of the projection
 * is the maximum y pixel number and the center of the projection
 * is at x = y = 0.
 */

public class ErdiKrausz extends CurvePoleProjection {

    /** Name of this projection, as displayed to the user */
    public static final String PROJECTION_NAME = "\u00c9rdi-Krausz";

    /** Default properties for this class, overriding the superclass */
    public static final int PROPERTIES = 262148;

    private static final double JOIN_LAT = 60.0;
    private static final double YSHIFT = 0.28549;
    private static final double CXE = 0.96042;  // x for equatorward of 60
    private static final double CXP = 1.07023;  // x for poleward of 60
    private static final double CYE = 1.30152;  // y for equatorward of 60
    private static final double CYP = 1.68111;  // y for poleward of 60
 
    /**
     * Width at the equator for lambda = pi: 0.96042 * pi.
     */
    private static final double WIDTH_FACTOR = 3.0172484163607094;  // CXE * pi
    /**
     * Pole height: at 90 degrees theta' = pi/2, so y = 1.68111*1 - 0.28549 = 1.39562.
     */
    private static final double HEIGHT_FACTOR = 1.39562;  // CYP - YSHIFT

    /**
     * Pixel distance from the center row to the 60-degree row. The inverse uses it to choose the
     * formula, and finishScaling sets it.
     */
    private double joinY_;

    /**
       Constructor.
       @param width width of pixel plane
       @param height  height of pixel plane
    */
    public ErdiKrausz(int width, int height) {
        this(width, height, 0, 0);
    }

    /**
       Constructor.
    * @param screenSize Pixel size of this projection
    * @param screenMargin size of east/west and north/south margins in pixels
    */
    public ErdiKrausz(Dimension screenSize, Dimension screenMargin) {
        this(screenSize.width, screenSize.height, 
                screenMargin.width, screenMargin.height);
    }

    /** Constructor allowing size to be set
        @param width  width of projection plane
        @param height height of projection plane
        @param xmargin size of east/west margins
        @param ymargin size of north/south margins
    */
    public ErdiKrausz(int width, int height, int xmargin, int ymargin) {
        super(PROJECTION_NAME, PROPERTIES,
            width, height, xmargin, ymargin,
            WIDTH_FACTOR, HEIGHT_FACTOR);
        autoscale();
    }

/**
  Finish scaling by computing the pixel distance from the center
  to the join latitude.
*/
    protected void finishScaling() {
        // Must run after rS_ and dstCenterY_ are set. At 60 degrees both formulas give y of about
        // 0.996 radii: 1.30152*asin(0.8*sin60) and 1.68111*sin(0.867) - 0.28549. So the branches
        // meet there.
        Point2D.Double joinPt = transformLL2XYIgnoreMargins(0., JOIN_LAT);

        joinY_ = dstCenterY_ - joinPt.y;
    }

/**
  {@inheritDoc}
 */
    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {

        if (Math.abs(lat) > 90.0) return null;
                
        // poles
        if (lat == 90.0) {
            // The poles are handled directly. At theta' = pi/2 the Newton derivative 2 + 2cos(2
            // theta) is zero.
            return new Point2D.Double(dstCenterX_, dstCenterY_ - HEIGHT_FACTOR*rS_);
        }
        if (lat == -90.0) {
            return new Point2D.Double(dstCenterX_, dstCenterY_ + HEIGHT_FACTOR*rS_);
        }
        double x = lon2LambdaRad(lon);
        double y = 1.0;
 
        // poleward of the join latitude
        if (Math.abs(lat) > JOIN_LAT) {
            
            // Solve for theta' //
            double constant = Math.PI*Math.sin(toRadians(lat));
            double theta = toRadians(lat);
            // must use Newton-Raphson method
            for (int i = 0; i < 25; i++) {
                double tmp = 2.0 * theta;
                double fy = tmp + Math.sin(tmp) - constant ;
                double dy = 2.0 + 2.0 * Math.cos(tmp);
                double dt = -fy/dy;
                theta += dt;
                if (Math.abs(dt) < 1e-05) break;
            }
            x *= CXP * Math.cos(theta);
            if (lat > 0.0) {
                // The shift pulls the poleward part toward the equator to meet the 60-degree row.
                // Southern latitudes have a negative sine, so the shift is added.
                y *= CYP * Math.sin(theta) - YSHIFT;
            } else {
                y *= CYP * Math.sin(theta) + YSHIFT;
            }
       } else {

            double theta = Math.asin(0.8*Math.sin(toRadians(lat)));
            x *= CXE * Math.cos(theta);
            y *= CYE * theta;
        }
            
        //change to pixel coordinates
        x = dstCenterX_ + x*rS_;
        y = dstCenterY_ - y*rS_;

        return new Point2D.Double(x, y);
    }

/**
  {@inheritDoc}
 */
    public PointLL transformXY2LL(double xx, double yy) {

        /* shift coordinates. Y values are with origin at top */
        double x = xx - dstCenterX_;
        double y = dstCenterY_ - yy;
        
        /* check for valid numbers in the visible area */
        if (Math.abs(x) > xMax_  || Math.abs(y) > yMax_) return null;

        // pick the formula for the side of the join latitude
        double phi = 0.0;
        double xFactor = 0.0;
        // The branch is chosen by pixel distance from the center, not by latitude, because
        // latitude is not yet known.
        if (Math.abs(y) > joinY_) {
            // Undoes the pole shift before taking the arcsine of the scaled height.
            double t1 = (Math.abs(y) * oneOverRS_) + YSHIFT;
            t1 /= CYP;
            double tPrime = Math.asin(t1);
            double constant = (tPrime + tPrime) + Math.sin(tPrime+tPrime);
            constant /= Math.PI;
            phi = Math.asin(constant);
            xFactor = oneOverRS_ / (CXP * Math.cos(tPrime));
            if (!(phi <= Math.PI / 2.0)) return null;
            // The formula used |y|, so the hemisphere sign is restored here.
            if (y < 0.0) phi = - phi;
        } else {
            double theta = y * oneOverRS_ / CYE;
            double constant = Math.sin(theta) / 0.8;
            phi = Math.asin(constant);
            xFactor = oneOverRS_ / (CXE * Math.cos(theta));
        }
            
        double lambda = x * xFactor;
        if (Math.abs(lambda) > Math.PI) return null;
        
        phi = toDegrees(phi);
        lambda = toDegrees(lambda);
        
        return new PointLL(lambda0_ + lambda, phi);
    }

/**
 * Initialize location lookup table.
 */
    protected synchronized void calculateInverseArray() {

        // Only the northeast quadrant is computed; setQSymmetricPoints mirrors it. Rows start at
        // the equator.
        for (int iy = 0; iy < yMax_; iy++) {
             double y = iy + 0.5;

             double phi = 0.0;
             double xFactor = 0.0;
             if (y > joinY_) {
                 // Adds the pole shift in pixels, the same as adding YSHIFT after dividing by rS_.
                 y += YSHIFT * rS_;
                 double t1 = y * oneOverRS_ / CYP;
                 double tPrime = Math.asin(t1);
                 double constant = 2 * tPrime + Math.sin(2*tPrime);
                 constant /= Math.PI;
                 phi = Math.asin(constant);
                 xFactor = oneOverRS_ / (CXP * Math.cos(tPrime));
                 // Later rows are only farther poleward, so this ends the whole table, not just
                 // the row.
                 if (!(phi <= Math.PI / 2.0)) return;
             } else {
                 double theta = y * oneOverRS_ / CYE;
                 double constant = Math.sin(theta) / 0.8;
                 phi = Math.asin(constant);
                 xFactor = oneOverRS_ / (CXE * Math.cos(theta));
             }

             phi = toDegrees(phi);
             
             for (int ix = 0; ix < xMax_; ix++) {
                 double x = ix + 0.5; 

                 double lambda = x * xFactor;
                 // Later columns only increase lambda, so the row ends at the first one past 180
                 // degrees.
                 if (lambda > Math.PI) break;
                 setQSymmetricPoints(ix, iy, toDegrees(lambda), phi);
            }
        }
    }
}
