package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

/**
 * The Braun perspective projection, a rectangular projection with
 * linearly spaced meridians.
 * <p>
 * In a spherical Earth, the parallels and meridians are shown as:<br>
 *    x = r &lambda;<br>
 *    y = 1.4 r sin &phi; / (0.4 + cos &phi;)
 */
public class BraunPerspective extends RectangleProjection
{
    public static final String PROJECTION_NAME = "Braun Perspective";
    public static final int PROPERTIES = 2;

    /// data members
    // scaling for width and height
    private static final double WIDTH_FACTOR = PI; // longitude
    private static final double HEIGHT_FACTOR = 3.4999999999999996; // y at the pole, 1.4 / 0.4

    public BraunPerspective(Dimension dimension,Dimension margins)
    {
        this(dimension.width,dimension.height,margins.width,margins.height);
    }

    public BraunPerspective(int w, int h, int xmarg, int ymarg)
    {
        super(PROJECTION_NAME, PROPERTIES, w, h, xmarg, ymarg, WIDTH_FACTOR, HEIGHT_FACTOR);
    }

    /**
     * Forward projection of lat/lon to x/y
     * Map margins do not count in this calculation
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
        // For example, lat 60 gives 1.4 * 0.866 / 0.9 = 1.347, and lat 90 gives 1.4 / 0.4 = 3.5,
        // the HEIGHT_FACTOR.
        double y = (1.4 * sin(phiRad)) / (0.4 + cos(phiRad));

        // then transform x and y to dst space
        x = dstCenterX_ + x * rS_;
        y = dstCenterY_ - y * rS_;

        // and return
        return new Point2D.Double(x, y);
    }

    /**
     * Inverse projection of x/y to lat/lon.
     * Returns null if the x/y value specified cannot be transformed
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

        // initial guess from the fraction of the latitude range
        double phiRad = (PI / 2.) * y / yMax_;

        // No analytical solution used here, since phi is on both sides: y = f(phi)
        // Newton's method, do it till delta < 1.0e-5
        for (int iter=0; iter<25; ++iter)
        {
            double sinPhi = sin(phiRad);
            double cosPhi = cos(phiRad);

            // y is in pixels, so the equation is multiplied through by rS_ instead of dividing y.
            // The root is where 1.4 sin(phi) / (0.4 + cos(phi)) = y / rS_.
            double func = (1.4 * rS_ * sinPhi) - ((0.4 + cosPhi) * y);
            // This is the derivative of func: 1.4 rS cos(phi) minus (-sin(phi)) times y.
            double dfunc = (1.4 * rS_ * cosPhi) + (sinPhi * y);

            // so find the root...should converge on a Y solution
            double dphiRad = -func / dfunc;
            // After 25 steps without convergence the last estimate is kept, and only the range
            // test below rejects it.
            phiRad += dphiRad;
            if (abs(dphiRad) < 1.0e-5)
                break;
        }

        // make sure that there is not an invalid phiRad
        if (abs(phiRad) > PI / 2.)
            return null;

        // convert to lat/lon
        double phi = toDegrees(phiRad);
        // now lambda won't be out of bounds...we already tested for that
        double lambda = toDegrees(lambdaRad);

        // return a new point lat/lon representing that pair
        return new PointLL(lambda0_ + lambda, phi);
    }

    @Override
    protected synchronized void calculateInverseArray()
    {
        // phiRad is carried over between rows, so each row starts Newton from the latitude of the
        // row below. Rows must therefore run from iy = 0 upward.
        double phiRad=0;

        // initialize the current values
        for (int iy=0; iy<yMax_; ++iy)
        {
            // Rows are sampled at cell centers, so row 0 is y = 0.5 pixel.
            double y = iy + 0.5;

            // phi is on both sides: y=f(phi)...
            // Newton's method, do it till delta < 1.0e-5,
            // starting from the latitude of the previous row
            for (int iter=0; iter<25; ++iter)
            {
                double sinPhi = sin(phiRad);
                double cosPhi = cos(phiRad);

                double func = (1.4 * rS_ * sinPhi) - ((0.4 + cosPhi) * y);
                double dfunc = (1.4 * rS_ * cosPhi) + (sinPhi * y);

                // so find the root...should converge on a Y solution
                double dphiRad = -func / dfunc;
                phiRad += dphiRad;
                if (abs(dphiRad) < 1.0e-5)
                    break;
            }

            // make sure that there is a valid phiRad
            if (phiRad > PI / 2.)
                return;  // assumes this is the highest value of y

            // The latitude depends only on the row, so one value serves every column.
            double phi = toDegrees(phiRad);

            for (int ix=0; ix<xMax_; ++ix)
            {
                double x = ix + 0.5;
                // Longitude grows with x, so the first column past pi ends the row.
                double lambdaRad = x * oneOverRS_;

                // longitudes outside of (PI,-PI) are not allowed
                if (lambdaRad > PI)
                    break;

                // otherwise set the quad values
                setQSymmetricPoints(ix, iy, toDegrees(lambdaRad), phi);
            }
        }
    }
}
