package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Equidistant conic projection. termN_, termF_, oneOverN_ and rho0_ are rebuilt in prepareScaling
 * from phi0_, phi1_ and phi2_. The forward and inverse transforms both read them, in units of the
 * body radius.
 */
public class EquidistantConic extends ConicProjection {

    /** Name of this projection, as displayed to the user */
    public static final String PROJECTION_NAME = "Equidistant Conic";

    /** Default properties for this class, overriding the superclass */
    public static final int PROPERTIES = 131080;

    /* Constants for computing default scale factors */
    private static final double WIDTH_FACTOR = Math.PI;
    private static final double HEIGHT_FACTOR = Math.PI;

    /* These values are calculated from the user parameters */
    private double termN_;     // n = (cos(phi1)-cos(phi2))/(phi2-phi1)
    private double oneOverN_;
    private double termF_;     // f = cos(phi1)/n + phi1= 1/tan(phi1) + phi1
    private double rho0_;      // rho0 = f - phi0, as multiple of radius1

/**
   Constructor.
   @param width desired width of pixel projection plane
   @param height desired height of pixel plane
   */
    public EquidistantConic(int width, int height) {
        this(width, height, 0, 0);
    }

/**
   Constructor.
   @param size pixel dimension of desired projection plane.
   @param margins desired pixel margins
*/
    public EquidistantConic(Dimension size, Dimension margins) {
        this(size.width, size.height, margins.width, margins.height);
    }

/**
  Constructor.
  @param width pixel width of projection plane.
  @param height pixel height of projection plane.
  @param xmargin pixel size of eastern and western margins.
  @param ymargin pixel size of northern and southern margins.
*/
    public EquidistantConic(int width, int height, int xmargin, int ymargin) {
        super(PROJECTION_NAME, PROPERTIES,
                width, height, xmargin, ymargin, 
                WIDTH_FACTOR, HEIGHT_FACTOR);
        autoscale();
    }

/**
  Compute scaling factors for projection.
 This computes the maximum x and y values needed.
 Also performs any additional needed setup
  required due to change in phi1 or phi2.
*/
    @Override
    protected void prepareScaling() {
               
        /* Compute n, f, rho0 */
        double phi1 = toRadians(phi1_);
        double phi2 = toRadians(phi2_);
        double cos_phi1 = Math.cos(phi1);
        double cos_phi2 = Math.cos(phi2);
        // Equal standard parallels make both general formulas 0/0, so they get their own branch,
        // with the limits n = sin(phi1) and f = cot(phi1) + phi1.
        if (phi1_ == phi2_) {
            termN_ = Math.sin(phi1);
            termF_ = 1.0/Math.tan(phi1) + phi1;
        } else {
            // Example with phi1 = 30 and phi2 = 60 degrees: n = (0.8660 - 0.5)/0.5236 = 0.699. f =
            // (1.0472*0.8660 - 0.5236*0.5)/0.3660 = 1.7626. This equals cos(phi1)/n + phi1.
            termN_ = (cos_phi1 - cos_phi2)/(phi2 - phi1);
            termF_ = (phi2*cos_phi1 - phi1*cos_phi2)/(cos_phi1 - cos_phi2);
        }
        // Kept so the inverse transform can multiply instead of divide.
        oneOverN_ = 1.0/termN_;
        // rho0_ is the cone radius of the center latitude phi0_, so the center maps to y = 0.
        rho0_ = termF_ - toRadians(phi0_);

        /* Find largest values of x and y on the edges of contained space */
        double dlat = phiHeight_;

        /* For phi0 make top lat go 1/2 dlat above phi0 but no more
           that 90 deg.  Likewise for bottom. */
        double phiTopRad = 
            Math.min(90.0, phi0_ + 0.5*dlat) * (Math.PI/180.);
        double phiBotRad = 
            Math.max(-90.0, phi0_ - 0.5*dlat) * (Math.PI/180.);
        /* Find max x for top and bottom lat at lambda = 0 and half of dlat */
        double lambdaRad1 = 0.0;
        double lambdaRad2 = 0.5 * toRadians(dlat);

        // Uses the same rho = f - phi as the forward transform, so these edge points match what
        // gets drawn.
        double rhoT = termF_ - phiTopRad;  
        double rhoB = termF_ - phiBotRad;
        double thetaT1 = termN_ * lambdaRad1;
        double thetaT2 = termN_ * lambdaRad2;

        /* determine locations for top and bottom latitude at both angles */
        double xT1 = rhoT*Math.sin(thetaT1);
        double xT2 = rhoT*Math.sin(thetaT2);
        double xB1 = rhoB*Math.sin(thetaT1);
        double xB2 = rhoB*Math.sin(thetaT2);
 
        double yT1 = rho0_ - rhoT*Math.cos(thetaT1);
        double yT2 = rho0_ - rhoT*Math.cos(thetaT2);
        double yB1 = rho0_ - rhoB*Math.cos(thetaT1);
        double yB2 = rho0_ - rhoB*Math.cos(thetaT2);

        /* get abs max and min y, abs max x */
        double yT = (yT2 > yB2) ?  Math.max(yT1, yT2) : Math.max(yT1, yB2);
        double yB = (yT2 > yB2) ?  Math.min(yB1, yB2) : Math.min(yB1, yT2);
        double wf = Math.max(xT2, xB2);
        // The plane is centered, so the height factor must cover whichever of the top or bottom
        // extent is farther from center.
        double hf = Math.max(Math.abs(yT), Math.abs(yB));

        setSizeFactors(wf, hf);
    }

/**
  {@inheritDoc}
 */
    @Override
    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {

        // reject latitudes beyond the poles
        if (Math.abs(lat) > 90.0) return null;

        /* Compute lambda and phi in radians */
        double lambdaRad = lon2LambdaRad(lon);
        double phiRad = toRadians(lat);

        // compute x and y in multiples of radius1_
        double rho = termF_ - phiRad;
        // Longitude is scaled by n, so a full 360-degree span opens only n*360 degrees of the
        // cone.
        double theta = termN_ * lambdaRad;
        double x = rho*Math.sin(theta);
        double y = rho0_ - rho*Math.cos(theta);
    
        //change to pixel coordinates
        x = dstCenterX_ + x*rS_;
        // Pixel rows grow downward, so projected y is subtracted.
        y = dstCenterY_ - y*rS_;
    
        return new Point2D.Double(x, y);
    }


/**
 * {@inheritDoc}
 * If transformation of this point would be outside of valid lat/lon
 * ranges, null is returned.
 */
    @Override
    public PointLL transformXY2LL(double xx, double yy) {
        double x = xx - dstCenterX_;
        double y = dstCenterY_ - yy;
        /* check for valid numbers in the visible area */
        if (Math.abs(x) > xMax_  || Math.abs(y) > yMax_) return null;

        /* Convert from pixel to radius1 based x, y values */
        x *= oneOverRS_;
        y *= oneOverRS_;

        double tmp = rho0_ - y;
        double rho = Math.sqrt(x*x + tmp*tmp);
        // With a negative n the cone opens the other way; rho takes the sign of n so that phi = f
        // - rho still holds.
        if (termN_ < 0.0) rho = -rho;
        double phiRad = termF_ - rho;
        // Points whose radius falls past either pole have no latitude.
        if (!(Math.abs(phiRad) <= Math.PI / 2.0)) return null;

        // a negative n flips the direction of the angle
        double theta = 
            termN_ < 0.0 ? Math.atan2(-x, -tmp) : Math.atan2(x, tmp);
        double lambdaRad = theta * oneOverN_;
        // Rejects points more than 180 degrees from the center longitude, which lie in the cone's
        // gap.
        if (Math.abs(lambdaRad) > Math.PI) return null;
        
        double lat = toDegrees(phiRad);
        double lon = toDegrees(lambdaRad);

        return new PointLL(lambda0_ + lon, lat);
    }

/**
  Initialize location lookup
 */
    @Override
    protected synchronized void calculateInverseArray() {

        // reduced equations for inserting 0 for lon
        for (int iy = -yMax_; iy < yMax_; iy++) {
             // Pixel centers sit at half-integers. Rows run over both signs because a cone is not
             // symmetric north-south. Columns run only east because the east-west mirror is filled
             // by setBiSymmetricPoints.
             double y = 0.5 + iy;
             y *= oneOverRS_;
             double tmp = rho0_ - y;
             double tmpsq = tmp * tmp;
             for (int ix = 0; ix < xMax_; ix++) {
                double x = 0.5 + ix;
                x *= oneOverRS_;

                double rho = Math.sqrt(x*x + tmpsq);
                if (termN_ < 0.0) rho = -rho;
 
                double phiRad = termF_ - rho;

                if (Math.abs(phiRad) > Math.PI / 2.0) continue;

                double theta;
                if (termN_ < 0.0) {
                    theta = Math.atan2(-x, -tmp);
                } else {
                    theta = Math.atan2(x, tmp);
                }
                double lambdaRad = theta * oneOverN_;
                // Only an upper bound is needed. With x > 0, theta and 1/n share their sign for
                // either sign of n, so lambdaRad is never negative.
                if (lambdaRad > Math.PI) continue;
                setBiSymmetricPoints(ix, iy, toDegrees(lambdaRad), toDegrees(phiRad));
            }
        }
    }
}
