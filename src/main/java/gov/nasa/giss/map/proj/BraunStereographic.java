package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.tan;

/**
 * The Braun stereographic projection, a rectangular projection with
 * linearly spaced meridians, where each parallel is at a distance
 * of twice the tangent of half its latitude.
 * <p>
 * In a spherical Earth, the parallels and meridians are shown as:<br>
 *    x = r &lambda;<br>
 *    y = 2 r tan (&phi; &divide; 2)
 */
public class BraunStereographic extends RectangleProjection
{
    public static final String PROJECTION_NAME = "Braun Stereographic";
    public static final int PROPERTIES = 2;

    /// data members
    // scaling for width and height
    private static final double WIDTH_FACTOR = PI; // longitude
    private static final double HEIGHT_FACTOR = 2;

    public BraunStereographic(Dimension dimension,Dimension margins)
    {
        this(dimension.width,dimension.height,margins.width,margins.height);
    }

    public BraunStereographic(int w, int h, int xmarg, int ymarg)
    {
        super(PROJECTION_NAME, PROPERTIES, w, h, xmarg, ymarg, WIDTH_FACTOR, HEIGHT_FACTOR);
    }

    /**
     * Forward projection
     * @param lon The longitude, in degrees
     * @param lat The latitude, in degrees
     * @return The point in destination coordinates, or null if the latitude is out of range
     */
    @Override
    public Point2D.Double transformLL2XYIgnoreMargins(double lon,double lat)
    {
        // verify that the latitude is OK
        if (abs(lat) > 90.)
            return null;

        // preliminary calculations
        double phiRad = toRadians(lat);

        // get x and y
        double x = lon2LambdaRad(lon);
        // For example, lat 60 gives 2 tan 30 = 1.155, and lat 90 gives 2, the HEIGHT_FACTOR.
        double y = 2. * tan(0.5 * phiRad);

        // then transform x and y to dst space
        x = dstCenterX_ + x * rS_;
        y = dstCenterY_ - y * rS_;

        // and return
        return new Point2D.Double(x, y);
    }

    /**
     * Inverse projection
     * @param xx The x value to transform to a longitude, in destination coordinates
     * @param yy The y value to transform to a latitude, in destination coordinates
     * @return The inverse(x,y) as a PointLL, or null if transformation is not possible
     */
    @Override
    public PointLL transformXY2LL(double xx, double yy)
    {
        // verify that x/y are within valid range and transform to src center
        double x = xx - dstCenterX_;
        double y = dstCenterY_ - yy;
        if (abs(x) > xMax_ || abs(y) > yMax_)
            return null;
        double lambdaRad = x * oneOverRS_;

        // longitudes outside of (PI,-PI) are not allowed
        if (abs(lambdaRad) > PI)
            return null;

        double yOverRS = y * oneOverRS_;
        // With a positive second argument, atan2(v, 2) equals atan(v / 2), the exact inverse of y
        // = 2 tan(phi/2). The result stays within ±pi and goes past ±pi/2 only when |y / rS| > 2.
        double phiRad = 2. * atan2(yOverRS, 2.);

        if (abs(phiRad) > PI / 2.)
            return null;

        // convert to lat/lon
        double phi = toDegrees(phiRad);
        // now lambda won't be out of bounds...we already tested for that
        double lambda = toDegrees(lambdaRad);

        // return a new lat/lon
        return new PointLL(lambda0_ + lambda,phi);
    }

    @Override
    protected synchronized void calculateInverseArray()
    {
        double yOverRS, phiRad, phi, lambdaRad;

        // initialize the current values
        for (int iy=0; iy<yMax_; ++iy)
        {
            // Rows are sampled at cell centers. Latitude grows with y, so the first row past pi/2
            // ends the whole fill.
            double y = iy + 0.5;

            // the latitude does not depend on lambda, solved by the forward function
            yOverRS = y * oneOverRS_;
            // This uses the same closed form as transformXY2LL, so no iteration is needed.
            phiRad = 2. * atan2(yOverRS, 2.);

            // make sure that there is a valid phiRad
            if (phiRad > PI / 2.)
                return;  // assumes this is the highest value of y

            phi = toDegrees(phiRad);

            for (int ix=0; ix<xMax_; ++ix)
            {
                double x = ix + 0.5;
                // Longitude grows with x, so the first column past pi ends the row.
                lambdaRad = x * oneOverRS_;

                // longitudes outside of (PI,-PI) are not allowed
                if (lambdaRad > PI)
                    break;

                // set the quad values
                setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);
            }
        }
    }
}
