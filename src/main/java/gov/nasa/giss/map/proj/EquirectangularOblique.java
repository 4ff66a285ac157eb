package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/** DEVO: Equirectangular Oblique.
 * An equirectangular projection of coordinates rotated so that the
 * projection center becomes the origin of the rotated system.
 * For a pixel located at (x y) the rotated longitude and latitude are:
 * <blockquote>
 * rlambda = x / R<br>
 * rphi = y / R;
 * </blockquote>
 * where x and y are measured from the center of the projection.
 */

public class EquirectangularOblique extends BiSymmetricProjection {
    public static final String PROJECTION_NAME = "DEVO: Equirectangular Oblique";

    /** Default properties for this class, overriding BiSymmetricProjection */
    public static final int PROPERTIES = 131074;
    
    /* Constants for computing default scale factors */
    private static final double DEFAULT_PHITS = 0.0;
    private static final double COS_PHITS = 1.0;

    private static final double WIDTH_FACTOR = Math.PI;
    private static final double HEIGHT_FACTOR = Math.PI / 2.0;

    /* Indicates if the rotation matrices need to be (re)computed.*/
    private boolean needsRotate_ = true;

    /* Rotation matrices for converting between Earth and rotated coordinates */
    private double[][] rotY_ = new double[3][3];
    /**
     * Filled by rotate(). rotZ_ turns by -lambda0_ about the polar axis, then rotY_ tilts by
     * phi0_, bringing the center to rotated (0, 0).
     */
    private double[][] rotZ_ = new double[3][3];

    
/**
  Constructor.
  @param screenSize    Dimensions of this projection in pixels
  @param screenMargin  Margins around this projection in pixels.
*/
    public EquirectangularOblique(Dimension screenSize, Dimension screenMargin) {
        this(screenSize.width, screenSize.height, screenMargin.width, screenMargin.height);
    }

/**
  Constructor.
  @param width  Width of this projection in pixels
  @param height Height of this projection in pixels.
  @param xmargin Eastern and Western margins.
  @param ymargin Northern and Southern margins.
*/
    public EquirectangularOblique(int width, int height, int xmargin, int ymargin) {
        super(PROJECTION_NAME, PROPERTIES, width, height, 
                xmargin, ymargin,
                WIDTH_FACTOR, HEIGHT_FACTOR);
        needsRotate_ = true;
    }

/**
 * {@inheritDoc}
 * Also marks the rotation matrices for recomputation.
 */
    @Override
    public void setCenter(double x, double y) {
        super.setCenter(x, y);
        // The matrices are rebuilt lazily on the next transform, not here.
        needsRotate_ = true;
    }

/**
 * {@inheritDoc}
 * This projection draws no border,
 * so this method is overridden to do nothing.
 */
    @Override
    public void drawBorder(Graphics2D g2d, BasicStroke stroke, Color color) {
    }

/**
 * Example with center (30, 45): Rz(-30) brings the point to (cos45, 0, sin45), and Ry(45) then
 * gives (1, 0, 0), i.e. rotated longitude 0 and latitude 0.
 */
private void rotate() {
        autoscale();
        double beta = toRadians(phi0_); 
        double gamma = - toRadians(lambda0_);
        double cosBeta = Math.cos(beta);
        double sinBeta = Math.sin(beta);
        double cosGamma = Math.cos(gamma);
        double sinGamma = Math.sin(gamma);
        
        rotY_[0][0] = cosBeta; rotY_[0][1] = 0.0; rotY_[0][2] = sinBeta;
        rotY_[1][0] = 0.0;     rotY_[1][1] = 1.0; rotY_[1][2] = 0.0;
        rotY_[2][0] =-sinBeta; rotY_[2][1] = 0.0; rotY_[2][2] = cosBeta;
        
        rotZ_[0][0] = cosGamma; rotZ_[0][1] =-sinGamma; rotZ_[0][2] = 0.0;
        rotZ_[1][0] = sinGamma; rotZ_[1][1] = cosGamma; rotZ_[1][2] = 0.0;
        rotZ_[2][0] = 0.0;      rotZ_[2][1] = 0.0;      rotZ_[2][2] = 1.0;
        // The flag is cleared only after both matrices are complete.
        needsRotate_ = false;
    }
    
/**
  {@inheritDoc}
 */
   @Override
    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat) {

        if (Math.abs(lat) > 90.0) return null;
        // first convert coordinates from real to rotated
        PointLL ll = transformReal2Rot(lon, lat);
        // Rotated degrees become radians with no cosine factor: a plain equirectangular grid in
        // rotated coordinates.
        double x = toRadians(ll.getLon());
        double y = toRadians(ll.getLat());
        
        //change to pixel coordinates
        x = dstCenterX_ + x*rS_;
        y = dstCenterY_ - y*rS_;
        
        return new Point2D.Double(x, y);
    }

/**
  {@inheritDoc}
 */
    @Override
    public PointLL transformXY2LL(double xx, double yy) {
        double x = xx - dstCenterX_;
        double y = dstCenterY_ - yy;

        /* check for valid numbers in the visible area */
        if (Math.abs(x) > xMax_  || Math.abs(y) > yMax_) return null;
        
        // Pixel offsets convert to rotated longitude and latitude, inverting the forward mapping.
        double rlon = toDegrees(x*oneOverRS_);
        double rlat = toDegrees(y*oneOverRS_);
        if (Math.abs(rlon) > 180) return null;
        if (Math.abs(rlat) > 90) return null;
        PointLL ll = transformRot2Real(rlon, rlat);
        
        // The longitude returned comes from atan2 and already includes the center, so lambda0_ is
        // not added as in other projections.
        return ll;

    }

/**
 Compute inverse lookup table.
 */
   @Override
    protected synchronized void calculateInverseArray () {

        for (int iy = -yMax_; iy < yMax_; iy++) {
             double y = iy+0.5;
             double rlat = toDegrees(y*oneOverRS_);

             if (Math.abs(rlat) > 90.0) continue;
             
             for (int ix = 0; ix < xMax_; ix++) {
                double x = ix+0.5;
                double rlon = toDegrees(x*oneOverRS_);
                PointLL ll = transformRot2Real(rlon, rlat);
                // Negating rotated longitude flips the sign of the second Cartesian component.
                // rotY_ leaves that component unchanged, so the real longitude offset from
                // lambda0_ also just changes sign. That makes east-west mirroring valid, which is
                // why the offset is stored.
                setBiSymmetricPoints(ix, iy, ll.getLon()-lambda0_, ll.getLat());
             }
        }
    }


/**
 * Convert from real to rotated coordinates
 * @param lambda Real longitude
 * @param phi    Real latitude
 */
    public PointLL transformReal2Rot(double lambda, double phi) {
        // make sure we have latest rotation matrices
        if (needsRotate_) rotate();
        // The point is taken to a unit vector and turned by rotZ_, then rotY_, then converted back
        // with atan2 and asin.
        double alphaRad = toRadians(lambda);
        double betaRad = toRadians(phi);
        double cosBeta = Math.cos(betaRad);
        double sinBeta = Math.sin(betaRad);
        
// convert lat-lon coordinates to three-dimensional Cartesian coordinates
        double[] vold = { cosBeta*Math.cos(alphaRad), 
                          cosBeta*Math.sin(alphaRad), 
                          sinBeta };

// Rotate Cartesian coordinates: first around old z axis then around y' axis
        double[] vnew = { 
            rotZ_[0][0]*vold[0] + rotZ_[0][1]*vold[1] + rotZ_[0][2]*vold[2],
            rotZ_[1][0]*vold[0] + rotZ_[1][1]*vold[1] + rotZ_[1][2]*vold[2],
            rotZ_[2][0]*vold[0] + rotZ_[2][1]*vold[1] + rotZ_[2][2]*vold[2]
        };
        vold[0] = 
            rotY_[0][0]*vnew[0] + rotY_[0][1]*vnew[1] + rotY_[0][2]*vnew[2];
        vold[1] =
            rotY_[1][0]*vnew[0] + rotY_[1][1]*vnew[1] + rotY_[1][2]*vnew[2];
        vold[2] =
            rotY_[2][0]*vnew[0] + rotY_[2][1]*vnew[1] + rotY_[2][2]*vnew[2];
 
// convert rotated Cartesian coordinates to lat-lon 
        double lon = toDegrees(Math.atan2(vold[1], vold[0]));
        double lat = toDegrees(Math.asin(vold[2]));
        
        return new PointLL(lon, lat);        
    }

/**
 * Convert from rotated to real coordinates
 * @param lambda Rotated longitude
 * @param phi    Rotated latitude
 */
    public PointLL transformRot2Real(double lambda, double phi) {
        // make sure we have latest rotation matrices
        if (needsRotate_) rotate();
        double alphaRad = toRadians(lambda);
        double betaRad = toRadians(phi);
               
        // convert coordinates to three-dimensional Cartesian coordinates
        double cosBeta = Math.cos(betaRad);
        double sinBeta = Math.sin(betaRad);
        // The matrices below are read with rows and columns swapped, i.e. transposed. For a
        // rotation the transpose is the inverse, so this exactly undoes transformReal2Rot.
        double[] vold = { cosBeta*Math.cos(alphaRad), 
                          cosBeta*Math.sin(alphaRad), 
                          sinBeta };                       
        // Rotate in the opposite order of reverse mapping
        double[] vnew = { 
            rotY_[0][0]*vold[0] + rotY_[1][0]*vold[1] + rotY_[2][0]*vold[2],
            rotY_[0][1]*vold[0] + rotY_[1][1]*vold[1] + rotY_[2][1]*vold[2],
            rotY_[0][2]*vold[0] + rotY_[1][2]*vold[1] + rotY_[2][2]*vold[2]
        };
        vold[0] = 
            rotZ_[0][0]*vnew[0] + rotZ_[1][0]*vnew[1] + rotZ_[2][0]*vnew[2];
        vold[1] =
            rotZ_[0][1]*vnew[0] + rotZ_[1][1]*vnew[1] + rotZ_[2][1]*vnew[2];
        vold[2] =
            rotZ_[0][2]*vnew[0] + rotZ_[1][2]*vnew[1] + rotZ_[2][2]*vnew[2];
                 
        // convert rotated Cartesian coordinates to lat-lon 
        double lon = toDegrees(Math.atan2(vold[1], vold[0]));
        double lat = toDegrees(Math.asin(vold[2]));

        return new PointLL(lon, lat);
    }

}
