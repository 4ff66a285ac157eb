/*
 * Converts longitude/latitude to pixels and back for a flat-pole pseudocylindrical map built from
 * two polynomials in latitude: x = λ·(A0 + A2φ² + A4φ⁴) and y = φ·(A1 + A3φ² + A5φ⁴). The forward
 * path evaluates these directly. The inverse finds latitude from y by Newton iteration, then
 * divides x by the same width polynomial. The grid fill covers one quadrant and reuses each row's
 * latitude as the next row's starting guess.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class Robinson extends FlatPoleProjection {

	public static final String PROJECTION_NAME = "Robinson";

	public static final int PROPERTIES =
		4;

	private static final double A0 =  0.8507;
	private static final double A1 =  0.9642;
	private static final double A2 = -0.1450;
	private static final double A3 = -0.0013;
	private static final double A4 = -0.0104;
	private static final double A5 = -0.0129;

	/**
	 * Equals π·A0, the x at the equator for λ = π. HEIGHT_FACTOR is the y polynomial at φ = π/2,
	 * about 1.5708 × 0.88246.
	 */
	private static final double WIDTH_FACTOR = 2.672552870408837;
	private static final double HEIGHT_FACTOR = 1.3861591129060238;

	public Robinson(int width, int height) {
		this(width, height, 0, 0);
	}

	public Robinson(Dimension d, Dimension d2) {
		this(d.width, d.height, d2.width, d2.height);
	}

	public Robinson(int width, int height,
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

		double lambdaRad = lon2LambdaRad(lon);
		double phiRad = toRadians(lat);

		double phiRad2 = phiRad * phiRad;

		double x = lambdaRad * (
			A0 + A2 * phiRad2 + A4 * phiRad2 * phiRad2
		);

		double y = phiRad * (
			A1 + A3 * phiRad2 + A5 * phiRad2 * phiRad2
		);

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

		if (Math.abs(y) > hfRS_) {
			return null;
		}

		double yOverRS = y * oneOverRS_;

		// A linear first guess that maps y = hfRS_ to the pole.
		double phiRad = HALF_PI * y / hfRS_;		
		double phiRad2 = 0;

		int iters = 0;

		// Newton iteration for the latitude
		for (int iter = 0; iter < 25; ++iter) {
			phiRad2 = phiRad * phiRad;
			double a3phiRad2 = A3 * phiRad2;
			double a5phiRad4 = A5 * phiRad2 * phiRad2;
			// Newton step for f(φ) = φ·(A1 + A3φ² + A5φ⁴) − y/rS_, whose derivative is A1 + 3A3φ²
			// + 5A5φ⁴.
			double dphiRad = - (phiRad * (A1 + a3phiRad2 + a5phiRad4) - yOverRS) /
				(A1 + 3 * a3phiRad2 + 5 * a5phiRad4);
			phiRad += dphiRad;
			if (Math.abs(dphiRad) < 1e-5) {
				break;
			}
			++iters;
		}

		// iters counts only passes that did not converge, so it reaches 25 only when all 25 passes
		// failed.
		if (iters >= 25) {
			return null;
		}

		// must do this check a second time
		if (!(phiRad <= HALF_PI)) {
			return null;
		}

		phiRad2 =
			phiRad * phiRad;

		// Uses the same width polynomial as the forward x, so |λ| > π below means the pixel lies
		// outside the outline at this latitude.
		double lambdaRad = x * oneOverRS_ /
				(A0 + phiRad2 * (A2 + A4 * phiRad2));

		if (Math.abs(lambdaRad) > PI) {
			return null;
		}

		double phi = toDegrees(phiRad);
		double lambda = toDegrees(lambdaRad);
	
		return new PointLL(lambda0_ + lambda, phi);
	}

	protected synchronized void calculateInverseArray() {
		double phiRad = 0;

		for (int iy = 0; iy < yMax_; ++iy) {

			double y = iy + 0.5;

			double yOverRS = y * oneOverRS_;


			
			// Each row starts Newton from the previous row's latitude plus 1e-5, because adjacent
			// rows have close latitudes.
			phiRad += 1e-5;

			int iters = 0;

			for (int iter = 0; iter < 25; ++iter) {
				double phiRad2 = phiRad * phiRad;
				double a3phiRad2 = A3 * phiRad2;
				double a5phiRad4 = A5 * phiRad2 * phiRad2;
				double dphiRad = - (phiRad * (A1 + a3phiRad2 + a5phiRad4) - yOverRS) /
					(A1 + 3 * a3phiRad2 + 5 * a5phiRad4);
				phiRad += dphiRad;
				if (Math.abs(dphiRad) < 1e-5) {
					break;
				}
				++iters;
			}

			// A row that fails to converge ends the whole fill, and later rows stay unset.
			if (iters >= 25) {
				return;
			}

			// Rows beyond the pole are off the map, and so are all later rows.
			if (!(phiRad <= HALF_PI)) {
				break;
			}

			double phi = toDegrees(phiRad);

			double phiRad2 = phiRad * phiRad;

			double xFactor = oneOverRS_ /
					(A0 + phiRad2 * (A2 + A4 * phiRad2));
	
			// λ grows linearly with ix, so the first cell past λ = π ends the row.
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
