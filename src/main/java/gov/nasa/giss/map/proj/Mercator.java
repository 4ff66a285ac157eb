/*
 * Projects longitude to x in radians and latitude to y = ln tan(pi/4 + phi/2), clipped at
 * ±maxLat_, and inverts with phi = 2 atan(e^y) - pi/2. maxLat_ comes from the single extra
 * parameter. parameterChanged passes it to setMaximumLatitude, which calls autoscale;
 * prepareScaling then sets the height factor from maxLat_, so the map's height always follows the
 * current limit. calculateInverseArray computes only the quadrant with non-negative x and y and
 * mirrors each cell through setQSymmetricPoints.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class Mercator extends RectangleProjection
{
    public static final String PROJECTION_NAME = "Mercator";
    public static final int PROPERTIES = 2;

    private final static double DEFAULT_MAXLAT = 80.0;

    private static final double WIDTH_FACTOR = Math.PI;
    // ln tan of 85 degrees (given in radians), i.e. 45 + DEFAULT_MAXLAT / 2
    private static final double HEIGHT_FACTOR =
            Math.log(Math.tan(1.4835298641951802));

    /**
     * Read by prepareScaling and both transforms; setMaximumLatitude changes it and rescales in
     * one step.
     */
    public double maxLat_ = DEFAULT_MAXLAT;

    public Mercator(int width, int height)
    {
        this(width, height, 0, 0);
    }

    public Mercator(Dimension size, Dimension margin)
    {
        this(size.width, size.height, margin.width, margin.height);
    }

    public Mercator(int width, int height, int xmargin, int ymargin)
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

        // Parameter 0 has a default of DEFAULT_MAXLAT and is limited to 45° up to but not
        // including 90°, where ln tan would be infinite; parameterChanged feeds it to
        // setMaximumLatitude.
        addParameter(
                new DoubleParameter(
                        "Max. Latitude",
                        "\u00B0",
                        DEFAULT_MAXLAT,
                        45.0,
                        90.0,
                        true,
                        false));
    }

    @Override
    public void parameterChanged(ProjParameterEvent e)
    {
        // A null event, or one without a source, reapplies parameter 0; any other parameter source
        // throws.
        ExtraParameter p = (e == null) ? null
                : (ExtraParameter) (e.getSource());
        if (p == null)
            p = getParameter(0);
        else if (p != getParameter(0))
            throw new IllegalArgumentException("Unknown parameter");
        setMaximumLatitude(((DoubleParameter) p).getValue());
    }

    public void setMaximumLatitude(double lat)
    {
        maxLat_ = lat;
        // Rescales so that the height factor in prepareScaling matches the new limit.
        autoscale();
    }

    @Override
    protected void prepareScaling()
    {
        // For maxLat_ = 80, this is ln tan(85°) = ln 11.43 ≈ 2.436, the half-height in projection
        // units.
        double hf = Math.log(Math.tan((45.0 + .5 * maxLat_) * (Math.PI / 180.0)));
        setSizeFactors(Math.PI, hf);
    }

    @Override
    public Point2D.Double transformLL2XYIgnoreMargins(double lon, double lat)
    {
        // Latitudes beyond the limit, where y would grow without bound, give null.
        if (Math.abs(lat) > maxLat_)
            return null;

        double x = lon2LambdaRad(lon);
        // At the equator this is ln tan(pi/4) = 0, so the equator sits on the centre row.
        double y = Math.log(Math.tan(0.5 * (Math.PI / 2.0 + toRadians(lat))));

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

        if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_)
            return null;

        // Inverse of the forward y; y = 0 gives 2 atan(1) - pi/2 = 0.
        double phiRad = 2.0 * Math.atan(Math.exp(y * oneOverRS_)) - Math.PI / 2.0;
        if (Math.abs(toDegrees(phiRad)) > maxLat_)
            return null;

        double lambdaRad = x * oneOverRS_;
        // Offsets past ±pi lie beyond the map's width.
        if (Math.abs(lambdaRad) > Math.PI)
            return null;

        double phi = toDegrees(phiRad);
        double lambda = toDegrees(lambdaRad);

        // The offset is relative to the central longitude lambda0_.
        return new PointLL(lambda0_ + lambda, phi);
    }


    @Override
    synchronized protected void calculateInverseArray()
    {
        double lambdaRad, phiRad, phi, lambda;
        // Latitude rises with y, so the row loop ends at the first row centre past maxLat_; the
        // column loop likewise ends once longitude passes pi.
        for (int iy = 0; iy < yMax_; ++iy)
        {
            double y = iy + 0.5;
            phiRad = 2.0 * Math.atan(Math.exp(y * oneOverRS_)) - Math.PI / 2.0;
            phi = phiRad * (180.0 / Math.PI);
            if (phi > maxLat_)
                break;

            for (int ix = 0; ix < xMax_; ++ix)
            {
                double x = ix + 0.5;

                lambdaRad = x * oneOverRS_;
                if (lambdaRad > Math.PI)
                    break;

                lambda = toDegrees(lambdaRad);
                // The cell's mirror images in the other three quadrants are filled in the same
                // call.
                setQSymmetricPoints(ix, iy, lambda, phi);
            }
        }

    }
}
