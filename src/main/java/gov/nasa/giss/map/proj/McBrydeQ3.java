/*
 * Converts longitude and latitude to pixel positions and back for an interrupted pseudocylindrical
 * map with two zones: one formula at or below JOIN_LAT, and a second, shifted formula poleward of
 * it. In the polar zones the forward transform finds an auxiliary angle by Newton iteration, then
 * scales by rS_ about dstCenterX_ and dstCenterY_. finishScaling projects the join latitude once
 * to store joinY_. That is the pixel height at which transformXY2LL and calculateInverseArray
 * switch formulas, so it must be set before either inverse runs. Both inverses hand the horizontal
 * offset to getLongitudeForX, which resolves the interruption lobes.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class McBrydeQ3 extends InterruptedPseudocylindric
{
    public static final String PROJECTION_NAME = "McBryde Q3";
    public static final int PROPERTIES = 786436;

    /**
     * Latitude in degrees where the zones meet; the test is |lat| > JOIN_LAT, so exactly 52.15
     * takes the equatorial formula.
     */
    private static final double JOIN_LAT = 52.15;
    /**
     * Projection-unit offset that pulls the polar zones toward the equator (subtracted in the
     * north, added in the south); the inverses add it back before solving for theta.
     */
    private static final double YSHIFT = 0.042686;

    private static final double TWO_PLUS_SQRT2 = (2.0 + Math.sqrt(2.0));
    private static final double HALF_TWO_PLUS_SQRT2 = TWO_PLUS_SQRT2 / 2.0;

    private static final double FPQTERM1 = 2.0 * Math.sqrt(0.8786796564403575);
    private static final double FPQTERM2 = Math.sqrt(10.242640687119286);

    private static final double ONE_OVER_FPQTERM1 = 1.0 / FPQTERM1;
    private static final double ONE_OVER_FPQTERM2 = 1.0 / FPQTERM2;

    private static final double WIDTH_FACTOR = Math.PI;
    /**
     * Half-height in projection units: the polar y at theta = pi/2 is FPQTERM1 * sin(pi/4) =
     * FPQTERM1 / sqrt(2), less YSHIFT.
     */
    private static final double HEIGHT_FACTOR =
            (FPQTERM1 / Math.sqrt(2.0) - YSHIFT);

    /**
     * Pixel distance from the centre row to the join latitude; rows farther out than this use the
     * polar inverse.
     */
    private double joinY_;

    public McBrydeQ3(int width, int height)
    {
        this(width, height, 0, 0);
    }

    public McBrydeQ3(Dimension size, Dimension margin)
    {
        this(size.width, size.height, margin.width, margin.height);
    }

    public McBrydeQ3(int width, int height, int xmargin, int ymargin)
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
        // Computed after the superclass constructor, since it projects the join point with the
        // current scale.
        finishScaling();
    }

    @Override
    protected void finishScaling()
    {
        // The latitude equals JOIN_LAT, so the equatorial branch runs: y = 2 sin(26.075°) ≈ 0.879,
        // and joinY_ comes out near 0.879 * rS_ pixels; longitude 0 is used because only y
        // matters.
        Point2D.Double joinPt = transformLL2XYIgnoreMargins(0.0, JOIN_LAT);
        joinY_ = dstCenterY_ - joinPt.y;
    }


    @Override
    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
    {
        // An out-of-range latitude gives null, which callers must check.
        if (Math.abs(lat) > 90.0)
            return null;

        double phiRad = toRadians(lat);
        double thetaRad = 0.0;
        double x, y;

        if (Math.abs(lat) > JOIN_LAT)
        {
            // Newton's method solves sin(theta/2) + sin(theta) = HALF_TWO_PLUS_SQRT2 * sin(phi),
            // starting from theta = phi, for up to 25 steps or until a step is under 1e-5 radians;
            // if it has not converged, the last theta is used.
            double phiTerm = HALF_TWO_PLUS_SQRT2 * Math.sin(phiRad);
            thetaRad = phiRad;

            // Newton iteration for the auxiliary angle
            for (int iter = 0; iter < 25; iter++)
            {
                double func =
                        Math.sin(0.5 * thetaRad) + Math.sin(thetaRad) - phiTerm;
                double dfunc = 0.5 * Math.cos(0.5 * thetaRad) + Math.cos(thetaRad);
                double dthetaRad = -func / dfunc;
                thetaRad += dthetaRad;
                if (Math.abs(dthetaRad) < 1e-05)
                    break;
            }
            // In the south theta is negative, so y is negative and adding YSHIFT moves it toward
            // the equator, mirroring the north.
            y = FPQTERM1 * Math.sin(0.5 * thetaRad);
            if (lat > 0)
                y -= YSHIFT;
            else
                y += YSHIFT;
        }
        else
            y = 2.0 * Math.sin(0.5 * phiRad);

        // With format_ zero the longitude goes straight through lon2LambdaRad; otherwise it is
        // placed relative to the centre of its interruption region.
        if (format_ == 0)
        {
            x = lon2LambdaRad(lon);
            // The polar width multiplier is (1 + 2cos(theta)/cos(theta/2)) / FPQTERM2; the
            // equatorial one is cos(phi)/cos(phi/2), which is 1 at the equator.
            if (Math.abs(lat) > JOIN_LAT)
                x *= (1.0 + 2.0 * Math.cos(thetaRad) / Math.cos(0.5 * thetaRad))
                        * ONE_OVER_FPQTERM2;
            else
                x *= Math.cos(phiRad) / Math.cos(0.5 * phiRad);
        }
        else
        // sector or region mode
        {
            // Element 1 of the region is used as its central longitude, and element 2 as the limit
            // past which a longitude wraps.
            double[] region = getRegion(lon, lat);
            double clon = region[1];
            double dlon = normalizeLon180(lon) - clon;
            // A longitude past region[2] is taken 360° west, keeping the offset inside the region;
            // e.g. with region[1] = -170 and region[2] = -140, longitude 175 gives dlon = 345 -
            // 360 = -15.
            if (normalizeLon180(lon) > region[2])
                dlon -= 360;
            double cx = lon2LambdaRad(clon);
            if (Math.abs(lat) > JOIN_LAT)
                x = (1.0 + 2.0 * Math.cos(thetaRad) / Math.cos(0.5 * thetaRad))
                        * ONE_OVER_FPQTERM2;
            else
                x = Math.cos(phiRad) / Math.cos(0.5 * phiRad);
            // The region centre's x plus the radian offset times the zone's width multiplier.
            x = cx + toRadians(dlon) * x;
        }
        // Screen y grows downward, hence the minus sign for y.
        x = dstCenterX_ + x * rS_;
        y = dstCenterY_ - y * rS_;

        return new Point2D.Double(x, y);
    }


    @Override
    public PointLL transformXY2LL(double xx, double yy)
    {
        // Offsets from the map centre, with y flipped so that north is positive.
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
            // Inverts y = FPQTERM1 * sin(theta/2); an asin argument above 1 yields NaN, which the
            // test below turns into null.
            double thetaRad = 2.0 * Math.asin(yOverRS * ONE_OVER_FPQTERM1);
            // Solves the forward Newton equation directly for phi.
            phiRad = Math.asin(
                    2.0 * (Math.sin(thetaRad) + Math.sin(0.5 * thetaRad))
                            / TWO_PLUS_SQRT2);
            // Past theta = pi/2 (the pole) phi folds back below 90 degrees, so theta is tested too.
            if (!(phiRad <= Math.PI / 2.0) || thetaRad > Math.PI / 2.0)
                return null;
            if (y < 0.0)
                phiRad = 0.0 - phiRad;

            // Reciprocal of the forward polar width multiplier, divided by rS_, so that
            // getLongitudeForX can turn a pixel offset into radians of longitude.
            xFactor = oneOverRS_ * FPQTERM2
                    / (1.0 + 2.0 * Math.cos(thetaRad) / Math.cos(0.5 * thetaRad));
        }
        else
        {
            // Inverts y = 2 sin(phi/2).
            phiRad = 2.0 * Math.asin(y * 0.5 * oneOverRS_);
            xFactor = oneOverRS_ * Math.cos(0.5 * phiRad) / Math.cos(phiRad);
        }

        // A NaN from getLongitudeForX marks a point in a gap between lobes.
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
        double phiRad, phi, xFactor, lon;
        // Row centres sit at half-pixel offsets; with yMax_ = 3 the rows are y = -2.5 to 2.5.
        for (int iy = -yMax_; iy < yMax_; ++iy)
        {
            y = iy + 0.5;
            if (Math.abs(y) > joinY_)
            {
                // Here y keeps its sign, so YSHIFT is applied with that sign and theta comes out
                // negative in the south.
                yOverRS = y * oneOverRS_;
                if (y > 0.0)
                    yOverRS += YSHIFT;
                else
                    yOverRS -= YSHIFT;

                thetaRad = 2.0 * Math.asin(yOverRS * ONE_OVER_FPQTERM1);
                phiRad = Math.asin(
                        2.0 * (Math.sin(thetaRad) + Math.sin(0.5 * thetaRad))
                                / TWO_PLUS_SQRT2);
                // Past |theta| = pi/2 (either pole) phi folds back, so theta is the test; rows
                // start in the south, so they are skipped rather than ending the loop.
                if (!(Math.abs(thetaRad) <= Math.PI / 2.0))
                    continue;

                xFactor = oneOverRS_ * FPQTERM2
                        / (1.0 + 2.0 * Math.cos(thetaRad) / Math.cos(0.5 * thetaRad));
            }
            else
            {
                phiRad = 2.0 * Math.asin(y * 0.5 * oneOverRS_);
                xFactor = oneOverRS_ * Math.cos(0.5 * phiRad) / Math.cos(phiRad);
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
                // Cells whose x falls between lobes stay unset.
                if (Double.isNaN(lon))
                    continue;

                setPoint(ix, iy, lon, phi);
            }
        }
    }
}
