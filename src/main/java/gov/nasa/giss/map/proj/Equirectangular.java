package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Equirectangular projection: latitude maps straight to y, and longitude is scaled by the cosine
 * of a standard parallel.
 */
public class Equirectangular extends RectangleProjection {
    public static final String PROJECTION_NAME = "Equirectangular";
        
    /** Default properties, overriding RectangleProjection */
    public static final int PROPERTIES = 2;

    /** Default standard parallel (phits) */
    private static final double DEFAULT_PHITS = 0.0;
    
    /** Size factors for this projection */

    private static final double WIDTH_FACTOR = Math.PI;
    private static final double HEIGHT_FACTOR = Math.PI / 2.0;

    /* Cache cosPhiTS to avoid repeated calculation at run time */
    private double cosPhiTS_;

/** Constructor.
   @param screenSize desired pixel size of the projection plane
   @param screenMargin desired pixel margins
*/
    public Equirectangular(Dimension screenSize, Dimension screenMargin) {
        this(screenSize.width, screenSize.height, screenMargin.width, screenMargin.height);
    }

/** Constructor.
   @param width desired number of pixels in a row of the projection plane
   @param height desired number of rows.
   @param xmargin width of the margins for scrolling
   @param ymargin height of the margin for scrolling
*/
    public Equirectangular(int width, int height, int xmargin, int ymargin) {
        super(PROJECTION_NAME,PROPERTIES, width, height, xmargin, ymargin, 
                WIDTH_FACTOR, HEIGHT_FACTOR);
        // The default standard parallel of 0 gives a factor of 1, the plain plate carree.
        cosPhiTS_ = Math.cos(toRadians(DEFAULT_PHITS));
        // The standard parallel is limited to 0 through 90 degrees.
        addParameter(new DoubleParameter("Std. Parallel", "°", DEFAULT_PHITS, 0., 90., true, false));
    }

/**
 Respond to changes in user settable parameters
 */
    public void parameterChanged(ProjParameterEvent e) {

        ExtraParameter p;
        // A null event re-applies parameter 0. Only one parameter is registered here, so any other
        // source is rejected.
        p = e == null ? null : (ExtraParameter) e.getSource();
        if (p == null) {
            p = getParameter(0);
        } else if (p != getParameter(0)) throw 
            new IllegalArgumentException("Unknown parameter");
        setStandardParallel(((DoubleParameter) p).getValue());
    }

/**
   * Set the parallel at which there is no scale distortion.
   * @param phits latitude in degrees of zero distortion parallel.
   */
    public void setStandardParallel(double phits) {
        // autoscale is rerun because the width factor depends on this cosine.
        cosPhiTS_ = Math.cos(toRadians(phits));
        autoscale();
    }


/**
  Compute scaling factors for projection.
  This depends on the standard parallel.
*/
    @Override
    protected void prepareScaling() {
        // Example: a standard parallel of 60 degrees gives cos = 0.5 and wf = 1.5708, half the
        // width of the default.
        final double wf = Math.PI * cosPhiTS_;
        final double hf = HEIGHT_FACTOR;
        setSizeFactors(wf, hf);
    }

/**
  {@inheritDoc}
 */
    @Override
    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {
        if (Math.abs(lat) > 90.0) return null;
        
        double x = cosPhiTS_ * lon2LambdaRad(lon);
        // Negated because pixel y grows downward; it is added to dstCenterY_ below.
        double y = -toRadians(lat);
        
        return new Point2D.Double(dstCenterX_ + x*rS_, 
                                          dstCenterY_ + y*rS_);
    }

/**
  {@inheritDoc}
 */

    @Override
    public PointLL transformXY2LL(double xx, double yy) {
        double x = xx - dstCenterX_;
        double y = dstCenterY_ - yy;

        /* check for valid numbers in the visible area */
        if ( Math.abs(x) > xMax_  || Math.abs(y) > yMax_) return null;

        double phiRad = y*oneOverRS_;
        if (!(Math.abs(phiRad) <= Math.PI / 2.0)) return null;
        
        // Undoes the cos(phits) scaling of the forward transform.
        double lambdaRad = x*oneOverRS_/cosPhiTS_;
        if (Math.abs(lambdaRad) > Math.PI) return null;

        double phi = toDegrees(phiRad);
        double lambda = toDegrees(lambdaRad);

        return new PointLL(lambda0_ + lambda, phi);
    }

/**
  Calculate lookup values.
 */
    protected synchronized void calculateInverseArray() {
        
        // The two factors are combined once here so the inner loop needs one multiply per pixel.
        double oneOverRScosPhiTS = oneOverRS_ / cosPhiTS_;
        
        // Only one quadrant is computed; setQSymmetricPoints mirrors it into the other three.
        for (int iy = 0; iy < yMax_; iy++) {
             double y = 0.5 + iy;

             double phiRad = y*oneOverRS_;
             // Later rows lie only farther from the equator, so the first row past the pole ends
             // the loop.
             if (phiRad > Math.PI / 2.0) break;
             double phi = toDegrees(phiRad);
             
             for (int ix = 0; ix < xMax_; ix++) {
                double x = 0.5 + ix;
                double lambdaRad = x*oneOverRScosPhiTS;
                // Later columns only move farther east, so the first one past 180 degrees ends the
                // row.
                if (lambdaRad > Math.PI) break;
                setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);
            }
        }
    }
}
