/*
 * Converts longitude and latitude to pixel positions and back for an interrupted pseudocylindrical
 * map. Up to JOIN_LAT, y equals latitude in radians; beyond it a shifted polar formula uses an
 * auxiliary angle theta. The forward transform solves 0.5 theta + sin(theta) = TERMD * sin(phi) by
 * Newton iteration, while the inverses compute theta directly from y and phi with asin.
 * finishScaling caches threeOver2RSC_ and joinY_ from the current scale; the inverses use joinY_
 * to choose a zone and getLongitudeForX to turn the horizontal offset into a longitude within a
 * lobe.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class McBrydeS3 extends InterruptedPseudocylindric
{
    public static final String PROJECTION_NAME = "McBryde S3";
    public static final int PROPERTIES = 786436;

    /**
     * Polar formula applies only when |lat| exceeds this, so exactly 55.85 takes the equatorial
     * one.
     */
    private static final double JOIN_LAT = 55.85;
    /**
     * Projection-unit offset that pulls the polar zones toward the equator; the inverses add it
     * back.
     */
    private static final double YSHIFT = 0.069065;
    private static final double TERMC =
            Math.sqrt(0.840148730267336);
    private static final double TERMD = 1.7853981633974483;

    private static final double WIDTH_FACTOR = Math.PI;
    /**
     * Half-height: the polar y at theta = pi/2 is TERMC * pi/2, less YSHIFT.
     */
    private static final double HEIGHT_FACTOR =
            (TERMC * (Math.PI / 2.0) - YSHIFT);

    private double joinY_;
    /**
     * 1.5 / (rS_ * TERMC), the constant part of the polar inverse width factor.
     */
    private double threeOver2RSC_;

    public McBrydeS3(int width, int height)
    {
        this(width, height, 0, 0);
    }

    public McBrydeS3(Dimension size, Dimension margin)
    {
        this(size.width, size.height, margin.width, margin.height);
    }

    public McBrydeS3(int width, int height, int xmargin, int ymargin)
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
        // Depends on oneOverRS_, so it is cached here with the scale; only the inverses read it.
        threeOver2RSC_ = 1.5 * oneOverRS_ / TERMC;
        // The equatorial branch gives y = phi ≈ 0.9748 rad at the join, so joinY_ is about 0.9748
        // * rS_ pixels.
        Point2D.Double joinPt = transformLL2XYIgnoreMargins(0.0, JOIN_LAT);
        joinY_ = dstCenterY_ - joinPt.y;
    }


    @Override
    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
    {
        if (Math.abs(lat) > 90.0)
            return null;
        double phiRad = toRadians(lat);
        double thetaRad = 0.0;
        double x, y;

        if (Math.abs(lat) > JOIN_LAT)
        {
            // Newton starts from theta = phi and stops after 25 steps or once a step is under 1e-5
            // radians; the last theta is kept either way.
            double phiFactor = TERMD * Math.sin(toRadians(lat));
            thetaRad = toRadians(lat);

            // Newton iteration for the auxiliary angle
            for (int iter = 0; iter < 25; iter++)
            {
                double func = 0.5 * thetaRad + Math.sin(thetaRad) - phiFactor;
                double dfunc = 0.5 + Math.cos(thetaRad);
                double dthetaRad = -func / dfunc;
                thetaRad += dthetaRad;
                if (Math.abs(dthetaRad) < 1e-05)
                    break;
            }

            // y = TERMC * theta; theta is negative in the south, where YSHIFT is added instead of
            // subtracted.
            y = TERMC * thetaRad;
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
            // Polar width multiplier TERMC(0.5 + cos theta)/1.5; equatorial cos(phi), which is 1
            // at the equator.
            if (Math.abs(lat) > JOIN_LAT)
                x *= TERMC * (0.5 + Math.cos(thetaRad)) / 1.5;
            else
                x *= Math.cos(phiRad);
        }
        else
        // sector or region mode
        {
            double[] region = getRegion(lon, lat);
            double clon = region[1];
            double dlon = normalizeLon180(lon) - clon;
            // A longitude past the region's limit is taken 360° west, keeping its offset from the
            // region's centre inside the lobe.
            if (normalizeLon180(lon) > region[2])
                dlon -= 360;
            double cx = lon2LambdaRad(clon);
            if (Math.abs(lat) > JOIN_LAT)
                x = TERMC * (0.5 + Math.cos(thetaRad)) / 1.5;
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
            // Inverts y = TERMC * theta.
            double thetaRad = yOverRS / TERMC;
            double sinTheta = Math.sin(thetaRad);

            // Solves the forward Newton equation for phi; an asin argument above 1 gives NaN,
            // which the test below rejects.
            phiRad = Math.asin((0.5 * thetaRad + sinTheta) / TERMD);
            // Past theta = pi/2 (the pole) phi folds back below 90 degrees, so theta is tested too.
            if (!(phiRad <= Math.PI / 2.0) || thetaRad > Math.PI / 2.0)
                return null;
            if (y < 0.0)
                phiRad = 0.0 - phiRad;

            // Reciprocal of the forward polar width multiplier, divided by rS_.
            xFactor = threeOver2RSC_ / (0.5 + Math.cos(thetaRad));
        }
        else
        {
            // Equatorial inverse: phi = y / rS_, and x is scaled by 1/cos(phi).
            phiRad = y * oneOverRS_;
            xFactor = oneOverRS_ / Math.cos(phiRad);
        }

        double lon = getLongitudeForX(
                x,
                xFactor,
                oneOverRS_,
                (phiRad > 0.0) ? true : false);
        // A NaN longitude marks a point between lobes.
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

                thetaRad = yOverRS / TERMC;
                sinTheta = Math.sin(thetaRad);

                phiRad = Math.asin((0.5 * thetaRad + sinTheta) / TERMD);
                // Past |theta| = pi/2 (either pole) phi folds back, so theta is the test; rows
                // start in the south, so they are skipped rather than ending the loop.
                if (!(Math.abs(thetaRad) <= Math.PI / 2.0))
                    continue;

                xFactor = threeOver2RSC_ / (0.5 + Math.cos(thetaRad));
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
