package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.tan;

/**
 * NOTE: check also Nell
 *
 */
public class NellHammer extends FlatPoleProjection
{
	
	public static final String PROJECTION_NAME =
			"Nell-Hammer";
	
	public static final int PROPERTIES = 4;

	private static final double WIDTH_FACTOR = PI;
	/**
	 * The projection equation:
	 *  y = 2.0*(phi - tan(0.5*phi))
	 *  
	 *  At the pole this gives y = 2.0*(pi/2 - tan(pi/4)) = pi - 2.
	 */
	private static final double HEIGHT_FACTOR = PI - 2.0;

	/**
	 * Normal constructor
	 * @param width width of dst region in pixels (DD format)
	 * @param height height of dst region in (DD format)
	 */
	public NellHammer(int width, int height)
	{
		this(width, height, 0, 0);
	}
	/** 
	 * @param size dst region
	 * @param margin in pixels
	 */
	public NellHammer(Dimension size, Dimension margin)
	{
		this(size.width, size.height, margin.width, margin.height);
	}
	
	/**
	 * @param width in pixels (DD format) of PP size
	 * @param height in pixels of PP size
	 * @param xmargin margin in pixels (DD format) of PP size
	 * @param ymargin margin in pixels of PP size
	 */
	public NellHammer(int width, int height, int xmargin, int ymargin)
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

		// Same x form as Nell, but with φ in place of an auxiliary angle.
		double x = 0.5*lon2LambdaRad(longitude)*(1.0 + cos(phiRad));
		// At a pole this gives y = 2(π/2 − 1) = π − 2 ≈ 1.1416, matching HEIGHT_FACTOR.
		double y = 2.0*(phiRad - tan(0.5*phiRad));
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

		double phiRad, phi, lambdaRad, lambda, dphiRad;
		int step = 0;
		final int maxsteps = 25;
		
		if (abs(y) > hfRS_) return null;
		
		// Use Newton's method to solve 0.5*y = phi - tan(0.5*phi) for phi.
		// The derivative of the right hand side is 1 - 0.5*sec^2(0.5*phi).
	    double yOver2RS = y * 0.5*oneOverRS_;
		// Initial guess scales y linearly onto latitude
		phiRad = HALF_PI * y / hfRS_;
		// Newton step on φ − tan(φ/2) − y/(2rS). The derivative 1 − 0.5·sec²(φ/2) reaches 0 at φ =
		// π/2, so convergence slows near the poles, and the 25-step cap bounds the loop.
		while (step < maxsteps) {
			dphiRad = (phiRad - tan(0.5*phiRad) - yOver2RS)/(1.0 - 0.5/(cos(0.5*phiRad)*cos(0.5*phiRad)) );
			phiRad = phiRad - dphiRad;
			if (abs(dphiRad) < 0.00001)
				break;
			step++;
		}
		// A solution that converged past the north pole is rejected.
		if (!(phiRad <= HALF_PI)) return null;

		// Inverts x = λ(1 + cos φ)/2 for the solved φ.
		lambdaRad = 2.0 * x * oneOverRS_/(1.0 + cos(phiRad));
		if (abs(lambdaRad) > PI) return null;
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
		
		int maxsteps = 25;
		int step;
		// The value of phi from the previous row is used as the starting guess
		// when converging
		double phiRad = 0., dphiRad, x, y, lambdaRad;
		// phiRad carries over between rows, so each row's Newton iteration starts from the
		// previous row's latitude. The equator row starts at 0.
		for (int iy=0; iy < yMax_; iy++) {
			y = 0.5 + iy;
			double yOver2RS = y * 0.5*oneOverRS_;
			// Newton's method on the forward equation to get phi
			for (step=0; step < maxsteps; step++) {
				dphiRad = (phiRad - tan(0.5*phiRad) - yOver2RS)/(1.0 - 0.5/(cos(0.5*phiRad)*cos(0.5*phiRad)) );
				phiRad = phiRad - dphiRad;
				if (abs(dphiRad) < 0.00001)
					break;
			}
			// Rows increase in y, so once past the pole all later rows are out too, and the method
			// ends.
			if (phiRad > HALF_PI) return;
			double xFactor = 2.0 * oneOverRS_/(1.0 + cos(phiRad));
			// Only non-negative ix and iy are visited. setQSymmetricPoints is relied on for the
			// other quadrants.
			for (int ix=0; ix < xMax_; ix++) {
				x = 0.5 + ix;
				lambdaRad = x * xFactor;
				// lambdaRad grows with ix, so every remaining pixel in the row is also skipped.
				if (lambdaRad > PI) continue;
				double lambda = toDegrees(lambdaRad);
				setQSymmetricPoints(ix, iy, lambda, toDegrees(phiRad));
			}
		}
	}

}
