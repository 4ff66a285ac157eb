/*
 * Converts longitude/latitude to pixel positions and back for an equal-area pseudocylindrical map
 * whose poles are points. On a unit sphere it uses x = λ·cos φ / cos(φ/2) and y = 2·sin(φ/2), then
 * scales by rS_ about the destination center. calculateInverseArray computes only cells with x ≥ 0
 * and y ≥ 0 and passes each one to setQSymmetricPoints.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class QuarticAuthalic extends PointPoleProjection {

	public static final String PROJECTION_NAME = "Quartic Authalic";

	public static final int PROPERTIES =
		4;

	/**
	 * π is the forward x at the equator for λ = π, the largest |x| on the map.
	 */
	private static final double WIDTH_FACTOR = Math.PI;

	/**
	 * √2 equals 2·sin(45°), the forward y at either pole.
	 */
	private static final double HEIGHT_FACTOR = Math.sqrt(2);

	public QuarticAuthalic(int width, int height) {
		this(width, height, 0, 0);
	}

	public QuarticAuthalic(Dimension d, Dimension d2) {
		this(d.width, d.height, d2.width, d2.height);
	}

	public QuarticAuthalic(int width, int height,
		int xmargin, int ymargin
	) {
		super(PROJECTION_NAME, PROPERTIES, width, height,
			xmargin, ymargin,
			WIDTH_FACTOR, HEIGHT_FACTOR
		);
	}

	public Point2D.Double transformLL2XYIgnoreMargins(
		double lon, double lat
	) {
		if (Math.abs(lat) > 90) {
			return null;
		}

		double phiRad = toRadians(lat);
	
		double halfPhiRad = 0.5 * phiRad;

		double lambdaRad = lon2LambdaRad(lon);

		double x = lambdaRad * Math.cos(phiRad) / Math.cos(halfPhiRad);
		double y = 2 * Math.sin(halfPhiRad);

		// Screen y grows downward, so the projected y is subtracted from the center.
		x = dstCenterX_ + x * rS_;
		y = dstCenterY_ - y * rS_;
	
		return new Point2D.Double(x,y);
	}

	public PointLL transformXY2LL(double xx, double yy) {
		double x = xx - dstCenterX_;
		double y = dstCenterY_ - yy;
	
		if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_) {
			return null;
		}

		// Inverts y = 2·sin(φ/2). When |y|/rS_ exceeds 2, asin yields NaN, and the negated test
		// below rejects that as well.
		double phiRad = 2 * Math.asin(0.5 * y * oneOverRS_);

		if (!(Math.abs(phiRad) <= HALF_PI)) {
			return null;
		}

		double lambdaRad = x * oneOverRS_ * Math.cos(0.5 * phiRad) /
			Math.cos(phiRad);

		// As φ nears a pole, cos φ nears 0 and λ grows large, so pixels beside the pointed pole
		// end up here and are rejected.
		if (Math.abs(lambdaRad) > PI) {
			return null;
		}

		double phi = toDegrees(phiRad);
		double lambda = toDegrees(lambdaRad);
	
		return new PointLL(lambda0_ + lambda , phi);
	}

	protected synchronized void calculateInverseArray() {

		for (int iy = 0; iy < yMax_; ++iy) {

			double y = iy + 0.5;

			double phiRad = 2 * Math.asin(0.5 * y * oneOverRS_);

			// Rows move away from the center, so latitude only rises and the first row past the
			// pole ends the fill.
			if (phiRad > HALF_PI) {
				break;
			}

			double phi = toDegrees(phiRad);

			double xFactor = oneOverRS_ * Math.cos(0.5 * phiRad) /
				Math.cos(phiRad);

			for (int ix = 0; ix < xMax_; ++ix) {
	
				double x = ix + 0.5;
	
				double lambdaRad = x * xFactor;

				if (lambdaRad > PI) {
					break;
				}

				double lambda = toDegrees(lambdaRad);
	
				setQSymmetricPoints(ix, iy, lambda, phi);
	
			}
		}
	}

}
