package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import static java.lang.Math.PI;
import static java.lang.Math.abs;

/**
 * The Canters polyconic f9 projection, a polynomial projection.
 * <p>
 * In a spherical surface, the polyconic f9 projection is shown as:<br>
 *    x = r &lambda; [U + &phi;<sup>2</sup>(V + W&lambda;<sup>2</sup> + X&phi;<sup>2</sup>)]<br>
 *    y = r &phi; [Y + &lambda;<sup>2</sup>(Z + &epsilon;&lambda;<sup>2</sup> + &psi;&phi;<sup>2</sup>)]<br>
 * with coefficients for Y, Z, &epsilon; and &psi; being:<br>
 * 0.9305, 0.0394, 0.0005, &minus;0.0115
 * <p>
 * The inverse has no closed form and is found by Newton iteration.
 */
public class CantersPolyconic1989f9 extends ConcavePoleProjection
{
    public static final String PROJECTION_NAME = "Canters Polyconic 1989-f9";
    public static final int PROPERTIES = 16;

    /**
     * U..X build x and Y..Psi build y. The derivatives in iterateRad hard-code 3 * CX3 and 3 *
     * CY4, so those values must change along with these.
     */
    private static final double CX1 = 0.9305;  // U
    private static final double CX2 = -0.1968;  // V
    private static final double CX3 = -0.0067;  // W
    private static final double CX4 = 0.0076;  // X
    private static final double CY1 = 0.9305;  // Y
    private static final double CY2 = 0.0394;  // Z
    private static final double CY3 = 0.0005;  // &Epsilon;
    private static final double CY4 = -0.0115;  // &Psi;
    // scaling for width and height
    private static final double WIDTH_FACTOR = 2.9232519641653023; // longitude
    private static final double HEIGHT_FACTOR = 1.709051257002036; // latitude

    public CantersPolyconic1989f9(int w, int h)
    {
        this(w, h, 0, 0);
    }

    public CantersPolyconic1989f9(Dimension dimension,Dimension margins)
    {
        this(dimension.width,dimension.height,margins.width,margins.height);
    }

    public CantersPolyconic1989f9(int w, int h, int xmarg, int ymarg)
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
        double lambdaRad = lon2LambdaRad(lon);
        double lambdaRad2 = lambdaRad * lambdaRad;
        double phiRad = toRadians(lat);
        double phiRad2 = phiRad * phiRad;

        // get x and y
        double x = lambdaRad *
            (CX1 + phiRad2 *
                (CX2 + CX3 * lambdaRad2 +
                    CX4 * phiRad2));
        // x is odd in lambda and y is odd in phi, which lets the inverse solve on absolute values.
        // For example, lambda = 0 and phi = 1 rad give x = 0 and y = 0.9305.
        double y = phiRad *
            (CY1 + lambdaRad2 * (CY2 +
                CY3 * lambdaRad2 + CY4 * phiRad2));

        // then transform x and y to dst space
        x = dstCenterX_ + x * rS_;
        y = dstCenterY_ - y * rS_;

        // and return
        return new Point2D.Double(x, y);
    }

    /**
     * Inverse projection of x/y to lat/lon.
     * Returns <i>null</i> if the specified x/y point cannot be transformed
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
        // Only the quadrant with x, y >= 0 is solved, and the signs are restored after the
        // iteration.
        double xa = abs(x);
        double ya = abs(y);

        // Newton starts at 135 degrees longitude whatever x is.
        double lambdaRad0 = 2.356194490192345;  // 135d
        // initial latitude guess; in the upper part of the map start just below the pole
        double phiRad0 = (ya < 1.4616259820826512 * rS_ ? (ya * oneOverRS_) / CY1 : 1.5707863267948965);
        // Newton's method, do it till delta < 1.0e-5
        double[] llRad = iterateRad(xa, ya, lambdaRad0, phiRad0);
        // null means no convergence within 25 steps, or a result with |phi| > pi/2 or |lambda| >
        // pi.
        if (llRad == null)
            return null;

        double lambda = toDegrees(llRad[0]);
        double phi = toDegrees(llRad[1]);
        // set the correct sign
        if (x < 0.)
            lambda = -lambda;
        if (y<0.)
            phi = -phi;

        // return a new point lat/lon representing that pair
        return new PointLL(lambda0_ + lambda, phi);
    }

    @Override
    protected synchronized void calculateInverseArray()
    {
        double yOverRS, lastLambdaRad, lambdaRad, phiRad;

        double y;

        // initialize the current values
        double yy = 1.4616259820826512 * rS_;
        lastLambdaRad = 0.;
        for (int iy=0; iy<yMax_; ++iy)
        {
            // Rows are sampled at cell centers.
            y = iy + 0.5;
            yOverRS = y * oneOverRS_;

            // choose initial values for the iteration depending on how far up the map the row is
            if (y < yy)
            {
                // On the central meridian y = CY1 * phi, so y / CY1 is the exact latitude there
                // and serves as the row's starting guess.
                phiRad = yOverRS / CY1;
                lambdaRad = 0.;
            }
            else if (y > 0.5 * (yy + rS_ * HEIGHT_FACTOR))
            {
                // Rows in the upper half of the band above yy start just below the pole at 135
                // degrees. The rest of that band starts just below the pole on the central
                // meridian.
                phiRad = 1.5707763267948966;
                lambdaRad = 2.356194490192345;
            }
            else
            {
                phiRad = 1.5707763267948966;
                lambdaRad = 0.;
            }

            // Reset for each row so the stop test below reflects only this row's results.
            lastLambdaRad = 0.;
            for (int ix=0; ix<xMax_; ++ix)
            {
                double x = ix + 0.5;

                // it is necessary to iterate upon the specified initial values
                lambdaRad = lambdaRad+1.0e-5;
                // x and y are pixel offsets here, and iterateRad scales them by oneOverRS_.
                double[] llRad = iterateRad(x, y, lambdaRad, phiRad);
                if (llRad == null)
                {
                    // stop the row once the last valid longitude is beyond pi
                    if (abs(lastLambdaRad) > PI)
                        break;
                }
                else
                {
                    lastLambdaRad = llRad[0];
                    setQSymmetricPoints(ix, iy, toDegrees(llRad[0]), toDegrees(llRad[1]));
                }
            }
        }
    }

    /**
     * Iterate with Newton's method to find the value of lambda and phi that
     * matches the specified x and y values.
     * @param x The x value to transform to a longitude, relative to the projection center
     * @param y The y value to transform to a latitude, relative to the projection center
     * @param lambdaRad0 The initial guess of the longitude, in radians
     * @param phiRad0 The initial guess of the latitude, in radians
     * @return An array containing the iterated longitude and latitude, in radians, or null if invalid
     */
    private double[] iterateRad(double x, double y, double lambdaRad0, double phiRad0)
    {
        // it is necessary to iterate upon the specified initial values
        double lambdaRad = lambdaRad0;
        double phiRad = phiRad0;
        double yOverRS = y * oneOverRS_;
        double xOverRS = x * oneOverRS_;

        int iters = 0;
        // iters counts only iterations that missed the tolerance, so reaching 25 means no step was
        // small enough.
        for (int iter=0; iter<25; ++iter)
        {
            double phiRad2 = phiRad * phiRad;
            double lambdaRad2 = lambdaRad * lambdaRad;
            // f1 and f2 are the forward equations minus the target, and both are zero at the
            // solution.
            double f1 = lambdaRad *
                (CX1 + phiRad2 *
                    (CX2 + CX3 * lambdaRad2 +
                        CX4 * phiRad2)) - xOverRS;
            double f2 = phiRad *
                (CY1 + lambdaRad2 *
                    (CY2 + CY3 * lambdaRad2 +
                        CY4 * phiRad2)) - yOverRS;

            // df1/dphi:
            double df1dPhi = (lambdaRad * phiRad) *
                (2. * CX2 + 2. * CX3 * lambdaRad2 + 4. * CX4 * phiRad2);
            // df1/dlambda (-0.0201 is 3 * CX3)
            double df1dLambda = CX1 + phiRad2 *
                (CX2 + -0.0201 * lambdaRad2 + CX4 * phiRad2);
            // df2/dphi (-0.0345 is 3 * CY4)
            double df2dPhi = CY1 + lambdaRad2 *
                (CY2 + CY3 * lambdaRad2 + -0.0345 * phiRad2);
            // df2/dlambda
            double df2dLambda = (phiRad * lambdaRad) *
                (2. * CY2 + 4. * CY3 * lambdaRad2 + 2. * CY4 * phiRad2);

            // use the determinants to find delta_phi, delta_lambda
            double ddet = df1dPhi * df2dLambda - df2dPhi * df1dLambda;
            // This is Cramer's rule on the 2x2 Jacobian. ddet is the negated determinant and the
            // numerators are negated to match, so dphi and dlambda are the usual Newton steps.
            double dphi = (f1 * df2dLambda - f2 * df1dLambda) / ddet;
            double dlambda = (f2 * df1dPhi - f1 * df2dPhi) / ddet;
            phiRad -= dphi;
            lambdaRad -= dlambda;

            // Both steps must fall below 1e-5 radians.
            if (abs(dphi) < 1.0e-5 && abs(dlambda) < 1.0e-5)
                break;
            iters += 1;
        }

        // no convergence
        if (iters >= 25)
            return null;

        // there is no valid answer if phiRad > pi/2
        if (abs(phiRad) > PI / 2.)
            return null;

        // also there is not a valid answer if lambdaRad > pi
        if (abs(lambdaRad) > PI)
            return null;

        // The result is in radians, longitude first.
        return new double[] {lambdaRad, phiRad};
    }
}
