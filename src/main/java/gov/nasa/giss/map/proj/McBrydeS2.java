/*
 * Converts longitude and latitude to pixel positions and back for an interrupted pseudocylindrical
 * map. Up to JOIN_LAT, y equals latitude in radians; beyond it a shifted polar formula applies. In
 * the polar zones the forward transform solves theta + sin(theta) = (2 + pi)/2 * sin(phi) by
 * Newton iteration, while the inverses get phi in closed form with asin. finishScaling stores
 * joinY_, the pixel height of the join latitude, which transformXY2LL and calculateInverseArray
 * compare against to choose a zone. getLongitudeForX maps the horizontal offset to a longitude
 * within the interruption lobes.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class McBrydeS2 extends InterruptedPseudocylindric
{
    public static final String PROJECTION_NAME = "McBryde S2";
    public static final int PROPERTIES = 786436;

    /**
     * |lat| must exceed this for the polar formula; exactly at the join the equatorial one
     * applies.
     */
    private static final double JOIN_LAT = 49.2666666667;
    /**
     * Projection-unit offset that pulls the polar zones toward the equator; the inverses add it
     * back before recovering theta.
     */
    private static final double YSHIFT = 0.084398;

    private static final double TWO_PLUS_PI = (2.0 + Math.PI);

    private static final double TERM1 = Math.sqrt(TWO_PLUS_PI);
    private static final double ONE_OVER_TERM1 = 1.0 / TERM1;
    private static final double TWO_OVER_TERM1 = 2.0 * ONE_OVER_TERM1;
    /**
     * Works out to 2 / TERM1² = 2 / (2 + pi), the factor that turns theta + sin(theta) back into
     * sin(phi).
     */
    private static final double TERM3 = 0.5 * TWO_OVER_TERM1 * TWO_OVER_TERM1;

    private static final double WIDTH_FACTOR = Math.PI;
    /**
     * Half-height: theta = pi/2 satisfies pi/2 + 1 = (2 + pi)/2 at the pole, giving y =
     * 2(pi/2)/TERM1 = pi/TERM1, less YSHIFT.
     */
    private static final double HEIGHT_FACTOR =
            (ONE_OVER_TERM1 * Math.PI - YSHIFT);

    /**
     * Pixel distance from the centre row to the join latitude, set by finishScaling.
     */
    private double joinY_;

    public McBrydeS2(int width, int height)
    {
        this(width, height, 0, 0);
    }

    public McBrydeS2(Dimension size, Dimension margin)
    {
        this(size.width, size.height, margin.width, margin.height);
    }

    public McBrydeS2(int width, int height, int xmargin, int ymargin)
    {
        super(
                PROJECTION_NAME,
                PROPERTIES,
                width,
                height,
                xmargin,
                ymargin,
                WIDTH_FACTOR,
                HEIGHT_FACTOR);
        finishScaling();
    }

    @Override
    protected void finishScaling()
    {
        // The equatorial branch gives y = phi ≈ 0.8599 rad here, so joinY_ is about 0.8599 * rS_
        // pixels.
        Point2D.Double joinPt = transformLL2XYIgnoreMargins(0.0, JOIN_LAT);
        joinY_ = dstCenterY_ - joinPt.y;
    }


    @Override
    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
    {
        if (Math.abs(lat) > 90.0)
            return null;

        double thetaRad = 0.0;
        double phiRad = toRadians(lat);
        double x, y;

        if (Math.abs(lat) > JOIN_LAT)
        {
            // Newton starts from theta = phi; the loop stops after 25 steps or once a step is
            // under 1e-5 radians, keeping the last theta either way.
            double phiFactor = 0.5 * TWO_PLUS_PI * Math.sin(toRadians(lat));
            thetaRad = toRadians(lat);

            // Newton iteration for the auxiliary angle
            for (int iter = 0; iter < 25; iter++)
            {
                double func = thetaRad + Math.sin(thetaRad) - phiFactor;
                double dfunc = 1.0 + Math.cos(thetaRad);
                double dthetaRad = -func / dfunc;
                thetaRad += dthetaRad;
                if (Math.abs(dthetaRad) < 1e-05)
                    break;
            }

            // y = 2 theta / TERM1, which reaches pi/TERM1 - YSHIFT at the pole, matching
            // HEIGHT_FACTOR; in the south theta is negative and YSHIFT is added.
            y = 2.0 * thetaRad * ONE_OVER_TERM1;
            if (lat > 0)
                y -= YSHIFT;
            else
                y += YSHIFT;
        }
        else
            y = phiRad;

        if (format_ == 0)
        {
            x = lon2LambdaRad(lon);
            // The width multiplier is (1 + cos theta)/TERM1 in the polar zones and cos(phi) nearer
            // the equator.
            if (Math.abs(lat) > JOIN_LAT)
                x *= (1.0 + Math.cos(thetaRad)) * ONE_OVER_TERM1;
            else
                x *= Math.cos(phiRad);
        }
        else
        // sector or region mode
        {
            double[] region = getRegion(lon, lat);
            double clon = region[1];
            double dlon = normalizeLon180(lon) - clon;
            // A longitude past the region's limit is taken 360° west, so the offset from the
            // centre longitude stays inside the lobe.
            if (normalizeLon180(lon) > region[2])
                dlon -= 360;
            double cx = lon2LambdaRad(clon);
            if (Math.abs(lat) > JOIN_LAT)
                x = (1.0 + Math.cos(thetaRad)) * ONE_OVER_TERM1;
            else
                x = Math.cos(phiRad);
            x = cx + toRadians(dlon) * x;
        }
        // Scaled by rS_ about the map centre; y is negated because screen y grows downward.
        x = dstCenterX_ + x * rS_;
        y = dstCenterY_ - y * rS_;

        return new Point2D.Double(x, y);
    }


    @Override
    public PointLL transformXY2LL(double xx, double yy)
    {
        double x = xx - dstCenterX_;
        double y = dstCenterY_ - yy;

        // Points outside the half-extents xMax_ and yMax_ are off the map.
        if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
            return null;

        double phiRad, xFactor;

        if (Math.abs(y) > joinY_)
        {
            // The absolute y is used so that YSHIFT is added back in either hemisphere; the sign
            // is restored below.
            double yOverRS = Math.abs(y) * oneOverRS_ + YSHIFT;
            // Inverts y = 2 theta / TERM1.
            double thetaRad = yOverRS / TWO_OVER_TERM1;
            double sinTheta = Math.sin(thetaRad);

            phiRad = Math.asin((thetaRad + sinTheta) * TERM3);
            // asin never exceeds pi/2, so this only catches NaN: past the pole, theta + sin(theta)
            // keeps growing and TERM3 times it exceeds 1.
            if (!(phiRad <= Math.PI / 2.0))
                return null;
            if (y < 0.0)
                phiRad = 0.0 - phiRad;

            // Reduces to TERM1 / ((1 + cos theta) * rS_), the reciprocal of the forward polar
            // width multiplier in pixels.
            xFactor = 2.0 * oneOverRS_
                    / (TWO_OVER_TERM1 * (1.0 + Math.cos(thetaRad)));
        }
        else
        {
            // Equatorial inverse: phi = y / rS_, and x is scaled by 1/cos(phi).
            phiRad = y * oneOverRS_;
            xFactor = oneOverRS_ / Math.cos(phiRad);
        }

        // A NaN longitude marks a point between lobes, returned as null.
        double lon = getLongitudeForX(
                x,
                xFactor,
                oneOverRS_,
                (phiRad > 0.0) ? true : false);
        if (Double.isNaN(lon))
            return null;

        double phi = toDegrees(phiRad);

        return new PointLL(lon, phi);
    }


    @Override
    synchronized protected void calculateInverseArray()
    {
        double yOverRS, y, x, thetaRad;
        double sinTheta, phiRad, phi, xFactor, lon;
        // Hoisted out of the loops because it depends only on the scale.
        double twoOverRS = 2.0 * oneOverRS_;
        // Row centres are at half-pixel offsets from -yMax_ + 0.5 up to yMax_ - 0.5.
        for (int iy = -yMax_; iy < yMax_; ++iy)
        {
            y = iy + 0.5;
            if (Math.abs(y) > joinY_)
            {
                // Here y keeps its sign, so YSHIFT is applied with that sign and theta is negative
                // in the south.
                yOverRS = y * oneOverRS_;
                if (y > 0.0)
                    yOverRS += YSHIFT;
                else
                    yOverRS -= YSHIFT;

                thetaRad = yOverRS / TWO_OVER_TERM1;
                sinTheta = Math.sin(thetaRad);

                phiRad = Math.asin((thetaRad + sinTheta) * TERM3);
                // Rows beyond either pole have no latitude; rows start in the south, so they are
                // skipped rather than ending the loop.
                if (!(Math.abs(phiRad) <= Math.PI / 2.0))
                    continue;

                xFactor = twoOverRS / (TWO_OVER_TERM1 * (1.0 + Math.cos(thetaRad)));
            }
            else
            {
                phiRad = y * oneOverRS_;
                xFactor = oneOverRS_ / Math.cos(phiRad);
            }

            phi = toDegrees(phiRad);

            for (int ix = -xMax_; ix < xMax_; ++ix)
            {
                x = ix + 0.5;

                lon = getLongitudeForX(
                        x,
                        xFactor,
                        oneOverRS_,
                        (phi > 0.0) ? true : false);
                // Cells between lobes are left unset.
                if (Double.isNaN(lon))
                    continue;

                setPoint(ix, iy, lon, phi);
            }
        }

    }
}
