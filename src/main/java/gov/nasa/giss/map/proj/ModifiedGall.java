package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.atan;
import static java.lang.Math.tan;

public class ModifiedGall extends FlatPoleProjection
{
	
	public static final String PROJECTION_NAME =
			"Modified Gall";
	
	public static final int PROPERTIES = 4;
	
	// two plus sqrt 2
	private static final double TWO_PLUS_SQRT2 = 3.414213562373095;
	/**
	 * TERM2 = (2 + √2) / 2 ≈ 1.7071, the scale in the forward equation y = TERM2 · tan(φ/2).
	 */
	private static final double TERM2 = TWO_PLUS_SQRT2 / 2.0;
	/**
	 * TERM3 is the reciprocal of TERM2 (2 − √2 ≈ 0.5858), so the inverse can multiply instead of
	 * divide.
	 */
	private static final double TERM3 = 0.585786437626905;
	// 0.74 * pi
	private static final double WIDTH_FACTOR = 2.324778563656447;
	/**
	 * tan(π/4) = 1, so this equals TERM2 ≈ 1.7071, the y extent at a pole where φ/2 = π/4.
	 */
	private static final double HEIGHT_FACTOR = TERM2 * Math.tan(0.25 * PI);
	private static final double ONE_OVER_SQRT2 = 1.0/Constants.SQRT2;
	/**
	 * Normal constructor
	 * @param width width of dst region in pixels (DD format)
	 * @param height height of dst region in (DD format)
	 */
	public ModifiedGall(int width, int height)
	{
		this(width, height, 0, 0);
	}
	/** 
	 * @param size dst region
	 * @param margin in pixels
	 */
	public ModifiedGall(Dimension size, Dimension margin)
	{
		this(size.width, size.height, margin.width, margin.height);
	}
	
	/**
	 * @param width in pixels (DD format) of PP size
	 * @param height in pixels of PP size
	 * @param xmargin margin in pixels (DD format) of PP size
	 * @param ymargin margin in pixels of PP size
	 */
	public ModifiedGall(int width, int height, int xmargin, int ymargin)
	{
		super (PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
	}

	/**
	 * @see gov.nasa.giss.map.proj.Projection#transformLL2XY(double,
	 *      double)
	 */
	@Override
	public Point2D.Double transformLL2XYIgnoreMargins(double longitude,
			double latitude)
	{
		//equations from John Snyder, Map Projections used by the US Geological Survey, 2nd ed.
		if (abs(latitude) > 90) return null; // out of bounds geographic space
				
		double phiRad = toRadians(latitude);
		// The x scale shrinks with φ⁴. At a pole φ⁴ ≈ 6.088, so the factor is about 1 − 0.2435 =
		// 0.7565. It stays positive over the whole latitude range.
		double x = lon2LambdaRad(longitude) * ONE_OVER_SQRT2 * (1.0 - 0.04 * phiRad * phiRad * phiRad * phiRad);
		double y = TERM2 * tan(0.5 * phiRad);
		
		// Convert point in projection space to point in DD space.
		x = dstCenterX_ + (x * rS_);
		// Screen y grows downward, so northern latitudes are subtracted from the center.
		y = dstCenterY_ - (y * rS_);

		// We do not check for out of bounds in terms of pixels here because that is
		// taken care of by parent method transformLL2XY.

		return new Point2D.Double(x, y);
	}

	/**
	 * @see gov.nasa.giss.map.proj.Projection#transformXY2LL(double,
	 *      double)
	 */
	@Override
	public PointLL transformXY2LL(double xx, double yy)
	{
		double x = xx - dstCenterX_;
		double y = dstCenterY_ - yy;

		// Out-of-bounds pixels are rejected before any trigonometry is done.
		if (abs(x) > xMax_ || abs(y) > yMax_)
			return null; // out of bounds XX space

		// The main equations are from John Snyder, Map
		// Projections used by the US Geological Survey, 2nd
		// ed.
		double phiRad = 2.0 * atan(y * oneOverRS_ * TERM3);
		if (!(abs(phiRad) <= HALF_PI)) return null;
		
		// Divides by the same φ⁴ factor as the forward transform. That factor is never below about
		// 0.757, so the division is defined for every accepted φ.
		double lambdaRad = x * oneOverRS_ * Constants.SQRT2 / (1.0 - 0.04 * phiRad * phiRad * phiRad * phiRad);
		if (abs(lambdaRad) > PI) return null;
		double phi = toDegrees(phiRad);
		double lambda = toDegrees(lambdaRad);
		return new PointLL(lambda0_ + lambda, phi);
	}

	@Override
	/**
	 * Specialized method for more efficiently calculating the inverse array,
	 * optimized for this projection pattern.
	 */
	protected synchronized void calculateInverseArray() {
		
		// Try a quick calculation using quarter-symmetry:
		// 1. Calculate in quadrant I
		
		// Gall lambda algorithm works on whole map
		for (int iy=0; iy < yMax_; iy++) {
			// Pixel centers are sampled, hence the half-pixel offset.
			double y = 0.5 + iy;
			double phiRad = 2.0 * atan(y * oneOverRS_ * TERM3);
			// If the latitude is bad, we quit
			if (phiRad > HALF_PI) break;
			double phi = toDegrees(phiRad);
			double xFactor = Constants.SQRT2 * oneOverRS_ / (1.0 - 0.04 * phiRad * phiRad * phiRad * phiRad);
			// Only non-negative ix and iy are visited. setQSymmetricPoints is relied on to cover
			// the other three quadrants.
			for (int ix=0; ix < xMax_; ix++) {
				 double x = 0.5 + ix;
				 double lambdaRad = xFactor * x;
				 // If the longitude is bad, move on to the next row
				 if (lambdaRad > PI) break;
				 double lambda = toDegrees(lambdaRad);
				 setQSymmetricPoints(ix, iy, lambda, phi);
			}
		}
	}
	
}
