package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import static java.lang.Math.abs;
import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class Orthographic extends AzimuthalProjection {
	
	public static final String PROJECTION_NAME =
			"Orthographic";
	
	public static final int PROPERTIES = 131104;
	
	private static final double WIDTH_FACTOR = 1.0;
	private static final double HEIGHT_FACTOR = 1.0;

	/**
	 * Normal constructor
	 * @param width width of dst region in pixels (DD format)
	 * @param height height of dst region in (DD format)
	 */
	public Orthographic(int width, int height)
	{
		this(width, height, 0, 0);
	}
	/** 
	 * @param size dst region
	 * @param margin in pixels
	 */
	public Orthographic(Dimension size, Dimension margin)
	{
		this(size.width, size.height, margin.width, margin.height);
	}
	/**
	 * Construct map objects to transform back and forth between an XX coordinate space
	 * and a lat/long coordinate space using a supplied map projection and affine transformation.
	 * @param width in pixels (DD format) of PP size
	 * @param height in pixels of PP size
	 * @param xmargin margin in pixels (DD format) of PP size
	 * @param ymargin margin in pixels of PP size
	 */
	public Orthographic(int width, int height, int xmargin, int ymargin) {
		super (PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
		// Run after the parent constructor so that rhoMax_ uses the rS_ set there.
		finishScaling(); // final optional calculations at end of constructor
	}
	
	/**
	 * For the orthographic projection, the the full resolution of the map is limited to
	 * the hemisphere of the center point, and the regular autoscale factors must be reset
	 */
	@Override
	protected void finishScaling() {
		// Only the hemisphere facing the center is shown, so the usable radius is exactly one rS_.
		rhoMax_ = 1.0 * rS_;
		rhoMax2_ = rhoMax_ * rhoMax_;
	}
	
	@Override
	public Point2D.Double transformLL2XYIgnoreMargins(double longitude, double latitude) {
		if (abs(latitude) > 90) return null; // out of bounds geographic space
		double lambdaRad = lon2LambdaRad(longitude);
		double cosLambda = cos(lambdaRad);
		double phiRad = toRadians(latitude);
		double cosLat = cos(phiRad);
		double sinLat = sin(phiRad);
		// Check for antipodal points, which return null for a point
		// beyond the plotted area
		double cosAlpha = sinPhi0_*sinLat + cosPhi0_*cosLat*cosLambda;
		if (cosAlpha < 0) {
			return null;
		}
		double x = cosLat*sin(lambdaRad);
		double y = cosPhi0_*sinLat - sinPhi0_*cosLat*cosLambda;			
			
		// Convert point in projection space to point in DD space.
		x = dstCenterX_ + (x * rS_);
		y = dstCenterY_ - (y * rS_);

		return new Point2D.Double(x, y);
	}
	
 	@Override
	public PointLL transformXY2LL(double xx, double yy) {
		// Convert XX space point to point in units of projection space.
		double x = xx - dstCenterX_;
		double y = dstCenterY_ - yy;		
		if (abs(x) > xMax_ || abs(y) > yMax_) return null; // point is beyond bounds
		// The center is returned directly because rho = 0 would divide by zero at the asin below.
		if (x == 0 && y == 0) {
			// center of map
			return getCenter();
		}
		double lambdaRad;
		double rho2 = x*x + y*y;
		// No point beyond the defined edge is plotted
		if (rho2 > rS_*rS_) return null;
		double rho = Math.sqrt(rho2);
		double sinAlpha,cosAlpha;
		sinAlpha = rho * oneOverRS_;
		// Holds cos α · sin φ0, the first term of the asin argument.
		cosAlpha = sqrt(1.0 - sinAlpha * sinAlpha)*sinPhi0_;
		double phiRad = asin(cosAlpha + y * sinAlpha * cosPhi0_ / rho);
		// atan2 keeps λ in (−π, π] with the correct quadrant, even when the denominator is 0 or
		// negative.
		lambdaRad = atan2(x * sinAlpha, rho*cosPhi0_* sqrt(1.0 - sinAlpha * sinAlpha) - y * sinPhi0_ * sinAlpha);
		double lambda = toDegrees(lambdaRad);
		double phi = toDegrees(phiRad);
		return new PointLL(lambda0_ + lambda, phi) ;
	}
	
	@Override
	/**
	 * Specialized method for more efficiently calculating the inverse array,
	 * optimized for this projection pattern.
	 */
	protected synchronized void calculateInverseArray() {
		double rho2;
		double r2s2 = rS_ * rS_;
		double x,y;
		double phiRad, lambdaRad, rho;
		double sinAlpha,cosAlpha;

		// iy spans the full height, but ix only non-negative x. setBiSymmetricPoints is relied on
		// for the mirrored half.
		for (int iy=-yMax_; iy < yMax_; iy++) {
			y = 0.5 + iy;
			double y2 = y * y;
			for (int ix=0; ix < xMax_; ix++) {
				// The half-pixel offset keeps rho ≥ √0.5, so the division by rho below never sees
				// zero.
				x = 0.5 + ix;
				// Skip points outside the circle
				rho2 = x * x + y2;
				// Pixels outside the disk of radius rS_ get no geographic point.
				if (rho2 > r2s2) continue;
				rho = Math.sqrt(rho2);
				sinAlpha = rho*oneOverRS_;
				cosAlpha = Math.sqrt(1.0 - sinAlpha*sinAlpha);

				// In this method, we get phi by using cosAlpha
				// Following Snyder, p. 148
				phiRad = asin(sinPhi0_*cosAlpha + y*sinAlpha*cosPhi0_/rho); // Snyder, page 148
				lambdaRad = atan2(x*sinAlpha, rho*cosPhi0_*cosAlpha - y*sinPhi0_*sinAlpha);
				setBiSymmetricPoints(ix,iy,toDegrees(lambdaRad), toDegrees(phiRad));
			}
		}
	}
	
}
