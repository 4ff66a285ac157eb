package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.asin;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

/**
 * NOTE: check also Nell-Hammer
 *
 */
public class Nell extends FlatPoleProjection
{
	
	public static final String PROJECTION_NAME =
			"Nell";
	
	public static final int PROPERTIES = 4;

	private static final double WIDTH_FACTOR = PI;
	// solution of theta + sin(theta) = 2, the y extent at the poles
	private static final double HEIGHT_FACTOR = 1.1060601577034328;

	/**
	 * Normal constructor
	 * @param width width of dst region in pixels (DD format)
	 * @param height height of dst region in (DD format)
	 */
	public Nell(int width, int height)
	{
		this(width, height, 0, 0);
	}
	/** 
	 * @param size dst region
	 * @param margin in pixels
	 */
	public Nell(Dimension size, Dimension margin)
	{
		this(size.width, size.height, margin.width, margin.height);
	}
	
	/**
	 * @param width in pixels (DD format) of PP size
	 * @param height in pixels of PP size
	 * @param xmargin margin in pixels (DD format) of PP size
	 * @param ymargin margin in pixels of PP size
	 */
	public Nell(int width, int height, int xmargin, int ymargin)
	{
		super (PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
	}

	/**
	 * @see gov.nasa.giss.map.proj.Projection#transformLL2XY(double,
	 *      double)
	 */
	@Override
	public Point2D.Double transformLL2XYIgnoreMargins(double longitude, double latitude)
	{
		if (abs(latitude) > 90) return null; // out of bounds geographic space
		
		double phiRad = toRadians(latitude);
		// Right-hand side of θ + sin θ = 2 sin φ; it reaches 2 at a pole.
		double phiFactor = 2.0 * sin(phiRad);

		int step = 0;
		// Newton's method for theta + sin(theta) = 2 sin(phi);
		// derivative of LHS (using radians) is 1 + cos(theta)
		double thetaRad, dthetaRad, dfunc, func, x, y;
		// Starts at θ = φ. Near the pole solution (θ ≈ 1.106, cos θ ≈ 0.447) the derivative 1 +
		// cos θ stays well above 0.
		thetaRad = phiRad;
		while (step < 25) {
			func = thetaRad + sin(thetaRad) - phiFactor;
			dfunc = 1.0 + cos(thetaRad);
			dthetaRad = - func/dfunc;
			thetaRad = thetaRad + dthetaRad; 
			if (abs(dthetaRad) < 0.00001) break;
			step++;
		}
 
		// x = λ(1 + cos θ)/2. At the equator θ = 0 gives x = λ, so the full width is π, matching
		// WIDTH_FACTOR.
		x = 0.5*lon2LambdaRad(longitude)*(1.0 + cos(thetaRad));
		// y is θ itself, so a pole lands at y = HEIGHT_FACTOR ≈ 1.106.
		y = thetaRad;
		// Convert point in projection space to point in DD space.
		x = dstCenterX_ + (x * rS_);
		y = dstCenterY_ - (y * rS_);

		// We do not check for out of bounds in terms of pixels here because that is
		// taken care of by parent method transformLL2XY.

		return new Point2D.Double(x, y);
	} // transform forward

	/**
	 * @see gov.nasa.giss.map.proj.Projection#transformXY2LL(double,
	 *      double)
	 */
	@Override
	public PointLL transformXY2LL(double xx, double yy)
	{
		double x = xx - dstCenterX_;
		double y = dstCenterY_ - yy;

		if (abs(x) > xMax_ || abs(y) > yMax_)
			return null; // out of bounds XX space

		double phiRad, phi, thetaRad, lambdaRad, lambda;
		
		// Rows beyond hfRS_ are rejected before θ is derived from y.
		if (abs(y) > hfRS_) return null;
		thetaRad = y*oneOverRS_;
		// Inverts the x equation for the row's θ.
		lambdaRad = 2.0 * x* oneOverRS_/(1.0 + cos(thetaRad));
		if (abs(lambdaRad) > PI) return null;
		// θ + sin θ = 2 sin φ solved for φ directly, with no iteration.
		phiRad = asin(0.5 * (thetaRad + sin(thetaRad)));
		phi = toDegrees(phiRad);
		lambda = toDegrees(lambdaRad);
		return new PointLL(lambda0_ + lambda, phi);
	} // inverse

	@Override
	/**
	 * Specialized method for more efficiently calculating the inverse array,
	 * optimized for this projection pattern.
	 */
	protected synchronized void calculateInverseArray() {
		
		double phiRad = 0., thetaRad, x, y, lambdaRad;
		// 2/rS is combined with the per-row 1/(1 + cos θ) below.
		double twoOverRS = 2.0 * oneOverRS_;
		// We step along the y axis first
		for (int iy=0; iy < yMax_; iy++) {
			y = 0.5 + iy;
			thetaRad = y*oneOverRS_;
			phiRad = asin(0.5 * (thetaRad + sin(thetaRad)));
			// If the latitude is out of bounds (NaN past the pole), we quit
			if (!(phiRad <= HALF_PI)) break;
			// We make a factor that doesn't depend on longitude
			double xFactor = twoOverRS/(1.0 + cos(thetaRad));
			// Only non-negative ix and iy are visited. setQSymmetricPoints is relied on for the
			// other quadrants.
			for (int ix=0; ix < xMax_; ix++) {
				x = 0.5 + ix;
				lambdaRad = x * xFactor;
				// If the longitude is bad, move on to the next row
				if (lambdaRad > PI) break;
				double lambda = toDegrees(lambdaRad);
				setQSymmetricPoints(ix, iy, lambda, toDegrees(phiRad));
			} // for longitude within latitude within quadrant
		} // for latitude within quadrant			
	}

}
