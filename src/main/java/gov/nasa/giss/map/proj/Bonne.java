package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.graphics.Bezier;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

/**
 * The Bonne projection, with an adjustable standard parallel &phi;<sub>1</sub>.
 * <p>
 * In a spherical surface, the parallels and meridians are shown as:<br>
 *    x = r &rho; sin &theta;<br>
 *    y = r (cotg &phi;<sub>1</sub> &minus; &rho; cos &theta;)<br>
 * where &theta; = &lambda; cos &phi; &divide; &rho;
 * and &rho; = &phi;<sub>1</sub> + cotg &phi;<sub>1</sub> &minus; &phi;.
 * <p>
 * The resulting map is asymmetric in y, so it is shifted vertically to be
 * centered, and the <i>calculateInverseArray</i> function is customized to
 * cover the full range of y.
 */
public class Bonne extends BiSymmetricProjection
{
    public static final String PROJECTION_NAME = "Bonne";
    public static final int PROPERTIES = 256;

    // default stdlat
    private static final double DEFAULT_PHI1 = 50.;

    // scaling for width and height
    private static final double WIDTH_FACTOR = 2. * PI;
    private static final double HEIGHT_FACTOR = PI;

    /// data members
    private double phi1_;
    private double phi1Rad_;
    private double cotPhi1_;

    // members to handle the border drawing
    private Bezier[] curves = new Bezier[2];

    // the yShift needed to get the map at the cropped "correct" vertical position
    private double yShift_;

    // the maximum lobe of the meridians
    private double lobeTipLat_;

    /**
     * The cached radians and cotangent are only computed by setStandardParallel. Every transform
     * reads them, so they must always change together with phi1_. The constructor sets them
     * through addParameter, which runs parameterChanged at once.
     */
    public Bonne(int w, int h)
    {
        this(w, h, 0, 0);
    }

    public Bonne(Dimension dimension,Dimension margins)
    {
        this(dimension.width,dimension.height,margins.width,margins.height);
    }

    public Bonne(int w, int h, int xmarg, int ymarg)
    {
        super(PROJECTION_NAME, PROPERTIES, w, h, xmarg, ymarg, WIDTH_FACTOR, HEIGHT_FACTOR);
        phi1_ = DEFAULT_PHI1;
        // The standard parallel is registered as parameter 0, and parameterChanged accepts only
        // that parameter.
        addParameter(new DoubleParameter("Standard Lat.",
                                         "\u00b0", // degree sign
                                         phi1_, -90.0, 90.0));
    }

    /**
     * A null event re-applies the current value of parameter 0. Any other source is rejected with
     * IllegalArgumentException.
     */
    @Override
    public void parameterChanged(ProjParameterEvent e)
    {
        // get the parameter (careful to allow for the possibiity that we could get a parameter
        // that isn't our own, but this may not ever be required)
        ExtraParameter p = (e==null ? null : (ExtraParameter)e.getSource());
        if (p == null)
            p = getParameter(0);
        else if (p != getParameter(0))
            throw new IllegalArgumentException("Unknown parameter");
        setStandardParallel(((DoubleParameter)p).getValue());
    }

    /**
     * Set the new standard parallel for the projection
     */
    public void setStandardParallel(double lat)
    {
        // The ends ±90 are accepted.
        if (Math.abs(lat) > 90.)
            throw new IllegalArgumentException("Specified latitude out of valid range");
        phi1_ = lat;
        // A zero standard parallel would make 1/tan infinite, so it is moved to 1e-6 degrees. That
        // gives a very large but finite cotPhi1_.
        if (phi1_ == 0.)
            phi1_ = 1.0e-6;
        phi1Rad_ = toRadians(phi1_);
        cotPhi1_ = 1. / Math.tan(phi1Rad_);

        // update the autoscaling
        autoscale();
    }

    /**
     * The width comes from x on the edge meridian (lambda = pi) at the latitude where that x
     * peaks. The height comes from the span between the far pole and either the near pole or the
     * lobe tips, whichever reaches further. This also sets yShift_, which both transforms use.
     */
    @Override
    protected void prepareScaling()
    {
        // find the latitude at the max meridian, which is parallel to the central meridian...
        // this will be positive if the phi1 is positive, and negative if phi1_ is negative
        double latX = findLatitudeOfMaxX();

        // this will be the X factor calculated from the intersection of the maximum x-value
        // transformed from the latitude where that value occurs
        double phiRad = toRadians(latX);
        double rho = cotPhi1_ +
            phi1Rad_ -
            phiRad;
        // PI here is lambda at the map edge, so wf is the half-width in units of the radius.
        double thetaRad = PI * cos(phiRad) / rho;
        double wf = rho * sin(thetaRad);

        // no ambiguity on the X factor; we can step to calculating offsets in Y now, for which
        // we need to consider the extrema.
        // If phi1_ is positive, then the top of the map is latitude 90.; otherwise, it is
        // latitude -90.
        double phiRad1 = (phi1_ > 0. ? PI / 2. : -PI / 2.);
        double rho1 = cotPhi1_ +
            phi1Rad_ -
            phiRad1;
        // At a pole cos(phi) is 0, so theta is 0 and y reduces to cotPhi1_ - rho. For example,
        // phi1_ = 90 gives rho1 = 0 and y1 = 0, and at the other pole rho2 = pi and y2 = -pi.
        double y1 = cotPhi1_ -
            rho1;
        // the opposite pole gives the other vertical extreme
        double phiRad2 = (phi1_ > 0. ? -PI / 2. : PI / 2.);
        double rho2 = cotPhi1_ +
            phi1Rad_ -
            phiRad2;
        double y2 = cotPhi1_ -
            rho2;
        // Now find the tips of the lobes; they are only taken into account if abs(phi1_) > 12.
        double yy;
        // The same 12 degree threshold decides in calculateInverseArray whether a row stops at the
        // first longitude beyond pi.
        if (abs(phi1_) > 12.)
        {
            lobeTipLat_ = findLatitudeOfMaxY();
            double phiRad3 = toRadians(lobeTipLat_);
            double rho3 = cotPhi1_ +
                phi1Rad_ -
                phiRad3;
            double thetaRad1 = PI * cos(phiRad3) / rho3;
            yy = cotPhi1_ -
                rho3 * cos(thetaRad1);
        }
        // otherwise use the pole
        else
        {
            lobeTipLat_ = 0.;
            yy = y1;
        }
        // which is largest of y1 and yy?
        if (abs(y1) > abs(yy))
            yy = y1;
        // since y1 >= y2 (only if phi1_ > 0, but it is flipped by the above logic to account
        // for negative phi1_)...
        yShift_ = -0.5 * (yy + y2);
        // yShift_ moves the midpoint of yy and y2 to zero, and hf is half their span. With yy = 0
        // and y2 = -pi this gives yShift_ = pi/2 and hf = pi/2.
        double hf = 0.5 * abs(yy - y2);
        setSizeFactors(wf, hf);
    }

    /**
     * A null stroke or color returns without drawing. The curves are rebuilt on every call, so
     * they follow the current standard parallel and scaling.
     */
    @Override
    public void drawBorder(Graphics2D g, BasicStroke stroke, Color color)
    {
        // make a bezier shape representing the border and paint it on the Graphics2D
        if (stroke == null || color == null)
            return;  // we cannot do anything
        // set the stroke and color
        g.setStroke(stroke);
        g.setColor(color);
        // begin with having the relevant bezier objects calculated
        makeBezier();
        // now paint all of the bezier curves
        for (int i = 0; i < curves.length; ++ i)
            if (curves[i] != null)
                curves[i].paint(g);
    }

    /**
     * Method to create the bezier curves for painting the left and right borders of the map,
     * which lie just inside the longitude opposite the central meridian.
     */
    private void makeBezier()
    {
        // At most 61 points are added, so these vectors never need to grow.
        Vector<Point2D.Double> vector1 = new Vector<Point2D.Double>(100);
        Vector<Point2D.Double> vector2 = new Vector<Point2D.Double>(100);

        // actual lat lon calculation
        int np = 60;
        // 60 steps of 3 degrees take lat from 90 down to -90 inclusive.
        double npfact = 180. / np;
        double edgeLon = lambda0_ + 180.;
        for (int j=0; j<=np; j++)
        {
            double lat = 90. - j * npfact;
            Point2D.Double dot = transformLL2XY(edgeLon - 1.0e-3, lat);
            // Points that fail to project are skipped, so a curve may hold fewer than 61 points.
            if (dot != null)
            {
                vector1.add(new Point2D.Double(dot.x, dot.y));
                // The second border is the mirror image of the first about the vertical center
                // line dstCenterX_.
                vector2.add(new Point2D.Double(2. * dstCenterX_ - dot.x, dot.y));
            }
        }
        curves[0] = new Bezier(false, vector1);
        curves[1] = new Bezier(false, vector2);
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
        // rho is the radius of the parallel, and on the standard parallel it equals cotPhi1_. It
        // is zero only at phi = phi1 + cot(phi1), which falls within ±90 only when phi1_ is ±90
        // and cotPhi1_ is about 0. This is why the pole case below can leave cotPhi1_ out, and it
        // also avoids dividing by rho.
        double rho = cotPhi1_ + phi1Rad_ - phiRad;
        // Handle the pole of the projection as a special case.
        if (Math.abs(rho) < 1.0e-5)
            return new Point2D.Double(dstCenterX_, dstCenterY_ - yShift_ * rS_);
        
        // calculate this part of theta, the parallel angle
        double lambdaRad = lon2LambdaRad(lon);
        // The arc rho * theta equals lambda * cos(phi).
        double thetaRad = lambdaRad * cos(phiRad) / rho;

        // get x and y and transform to destination space...
        double x = rho * sin(thetaRad);
        // Adding yShift_ from prepareScaling centers the map vertically on dstCenterY_.
        double y = yShift_ + cotPhi1_ -
            (rho * cos(thetaRad));

        // then transform x and y to dst space
        x = dstCenterX_ + x * rS_;
        // Screen y grows downward, hence the subtraction.
        y = dstCenterY_ - y * rS_;

        // and return
        return new Point2D.Double(x, y);
    }

    /**
     * Inverse projection of x/y to lat/lon.
     * Returns null if the x/y point specified cannot be transformed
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
        x *= oneOverRS_;
        y *= oneOverRS_;  // then Y is still offset from the map center
        // coordinate values are now in terms of scaling factor and the local center of the
        // projection

        // y is offset from the cotangent factor, so correct
        double y1 = cotPhi1_ - (y - yShift_);
        // adjust the sign...
        double pmFac = (phi1_ < 0. ? -1. : 1.);

        // make some preliminary terms
        double rho = pmFac * sqrt(x*x + y1*y1);
        // rho carries the sign of phi1_ because cotPhi1_, and with it rho, is negative for a
        // negative phi1_. This keeps phi = cot + phi1 - rho valid on both sides.
        double phiRad = cotPhi1_ + phi1Rad_ - rho;
        if (abs(phiRad) > PI / 2.)
            return null;

        // and some more
        double thetaRad = Math.atan2(pmFac * x, pmFac * y1);

        // A result beyond ±pi lies past the edge meridian and gives null.
        double lambdaRad = thetaRad * rho / cos(phiRad);
        if (abs(lambdaRad) > PI)
            return null;

        // convert to lat/lon
        double lambda = toDegrees(lambdaRad);
        double phi = toDegrees(phiRad);

        // return a new point lat/lon representing that pair
        return new PointLL(lambda0_ + lambda, phi);
    }

    /**
     * Fill the inverse array. The map is not symmetric in y, so all rows
     * from -yMax_ to yMax_ are calculated.
     */
    @Override
    protected synchronized void calculateInverseArray()
    {
        // All rows from -yMax_ to yMax_ - 1 are filled because yShift_ makes the map asymmetric in
        // y. Columns cover only x >= 0, and each cell is sampled at its center (+ 0.5).
        double phiRad, lambdaRad, thetaRad;
        double pmFac = (phi1_ < 0. ? -1. : 1.);

        // initialize the current values
        for (int iy=-yMax_; iy<yMax_; ++iy)
        {
            double y1 = iy + 0.5;
            // correct the y; then it should be relative to the cotangent factor
            y1 *= oneOverRS_;
            // This is the same conversion as in transformXY2LL. It depends only on the row, so it
            // is done once per row.
            y1 = cotPhi1_ - (y1 - yShift_);
            
            for (int ix=0; ix<xMax_; ++ix)
            {
                double x1 = ix + 0.5;
                x1 *= oneOverRS_;

                double rho = pmFac * sqrt(x1*x1 + y1*y1);
                phiRad = cotPhi1_ + phi1Rad_ - rho;
                if (abs(phiRad) > PI / 2.)
                    continue;

                // and some more
                thetaRad = Math.atan2(pmFac * x1, pmFac * y1);

                lambdaRad = thetaRad * rho / cos(phiRad);
                // For |phi1_| below 12 the first column past pi ends the row. Otherwise the
                // remaining columns are still tested.
                if (lambdaRad > PI)
                {
                    if (abs(phi1_) < 12.)
                        break;
                    else
                        continue;
                }

                // set the values...
                setBiSymmetricPoints(ix, iy, toDegrees(lambdaRad), toDegrees(phiRad));
            }
        }
    }

    /**
     * Iterate to find the latitude where the X factor is at a maximum.
     * The starting guess is -45 degrees for positive phi1_ and 45 degrees
     * for negative phi1_.
     */
    private double findLatitudeOfMaxX()
    {
        // start with a midpoint guess, which will be switched for
        // negative phi1
        double phiRad = -toRadians(45.);
        if (phi1_ < 0.) // only for negative phi1
            phiRad = -phiRad;

        // Newton's method, do it till delta < 1.0e-5
        for (int iter=0; iter<25; ++iter)
        {
            double sinPhi = sin(phiRad);
            double cosPhi = cos(phiRad);

            double rho = cotPhi1_ +
                phi1Rad_ -
                phiRad;
            double thetaRad = PI * cosPhi / rho;
            double sinTheta = sin(thetaRad);
            double cosTheta = cos(thetaRad);

            // From theta = PI*cos(phi)/rho and d(rho)/d(phi) = -1 comes d(theta)/d(phi) = (theta -
            // PI*sin(phi))/rho.
            double dthetaRad = (-PI * sinPhi + thetaRad) / rho;
            double dsinTheta = cosTheta * dthetaRad;
            double dcosTheta = -sinTheta * dthetaRad;

            // our function is now x0 = rho * sinTheta
            double func = sinTheta - rho * dsinTheta;
            // diff of that function is d(x0)/d(phiRad)...use the product rule and chain rule...
            double dfunc = dsinTheta - dcosTheta * (-PI * sinPhi + thetaRad) - cosTheta * (-PI * cosPhi + dthetaRad);

            // so find the root of the derivative...will be an X solution rather than the Y min/max
            double dphiRad = -func / dfunc;
            // At most 25 steps are taken. If no step falls below 1e-5 the last estimate is
            // returned anyway.
            phiRad += dphiRad;
            if (abs(dphiRad) < 1.0e-5)
                break;
        }

        // finally...
        return toDegrees(phiRad);
    }

    /**
     * Iterate to find the latitude where the Y factor is at a maximum,
     * i.e. the latitude of the tips of the lobes.
     * The starting guess is 45 degrees for positive phi1_ and -45 degrees
     * for negative phi1_.
     */
    private double findLatitudeOfMaxY()
    {
        // start with a midpoint guess, which will be switched for
        // negative phi1
        double phiRad = toRadians(45.);
        if (phi1_ < 0.) // only for negative phi1
            phiRad = -phiRad;

        // Newton's method, do it till delta < 1.0e-5
        for (int iter=0; iter<25; ++iter)
        {
            double sinPhi = sin(phiRad);
            double cosPhi = cos(phiRad);

            double rho = cotPhi1_ +
                phi1Rad_ -
                phiRad;
            double thetaRad = PI * cosPhi / rho;
            double sinTheta = sin(thetaRad);
            double cosTheta = cos(thetaRad);

            // func here is minus d(rho*cos(theta))/d(phi), so its root is the latitude where the
            // lobe tip lies.
            double dthetaRad = (-PI * sinPhi + thetaRad) / rho;
            double dsinTheta = cosTheta * dthetaRad;
            double dcosTheta = -sinTheta * dthetaRad;

            // our function is now y0 = rho * cosTheta
            double func = cosTheta - rho * dcosTheta;
            // diff of that function is d(y0)/d(phiRad)...use the product rule and chain rule...
            double dfunc = dcosTheta + dsinTheta * (-PI * sinPhi + thetaRad) + sinTheta * (-PI * cosPhi + dthetaRad);

            // so find the root of the derivative...will be a Y solution
            double dphiRad = -func / dfunc;
            phiRad += dphiRad;
            if (abs(dphiRad) < 1.0e-5)
                break;
        }

        // finally...
        return toDegrees(phiRad);
    }
}
