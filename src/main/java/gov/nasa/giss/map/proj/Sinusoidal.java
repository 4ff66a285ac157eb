/*
 * Converts longitude/latitude to pixels and back with x = λ·cos φ and y = φ, either as one piece
 * or split into lobes. When format_ is 0, longitude is shrunk from the central meridian. Otherwise
 * getRegion picks a lobe, and its central longitude is the base from which the shrinking is
 * measured. The inverse and the grid fill both get longitude from getLongitudeForX, which returns
 * NaN for a pixel off the map.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class Sinusoidal extends InterruptedPseudocylindric {

	public static final String PROJECTION_NAME = "Sinusoidal";

	public static final int PROPERTIES =
		524292;

	private static final double WIDTH_FACTOR =
		PI;

	private static final double HEIGHT_FACTOR =
		HALF_PI;

	public Sinusoidal(int width, int height) {
		this(width, height, 0, 0);
	}

	public Sinusoidal(Dimension d, Dimension d2) {
		this(d.width, d.height, d2.width, d2.height);
	}

	public Sinusoidal(int width, int height,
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
		double cosPhi = Math.cos(phiRad);
		double lambdaRad;
		double y = phiRad;
	
		// Single-piece example: a point 90° from the central meridian at lat 60 gives λ = π/2 ·
		// cos 60° = π/4.
		if (format_ == 0) {
			lambdaRad = lon2LambdaRad(lon) * cosPhi;
		} else {
			double[] region = getRegion(lon, lat);
	
			double clon = region[1];
	
			double dlon = normalizeLon180(lon) - clon;
	
			// A longitude past region[2] is measured the other way round, 360° less, so it stays
			// relative to the same lobe center.
			if (normalizeLon180(lon) > region[2]) {
				dlon -= 360;
			}
	
			double cx = lon2LambdaRad(clon);
	
			lambdaRad = cx + toRadians(dlon) * cosPhi;
		}

		double x = dstCenterX_ + lambdaRad * rS_;
		y = dstCenterY_ - y * rS_;
	
		return new Point2D.Double(x,y);
	}

	public PointLL transformXY2LL(double xx, double yy) {
		double x = xx - dstCenterX_;
		double y = dstCenterY_ - yy;
		
		if (Math.abs(x) > xMax_ || Math.abs(y) > yMax_) {
			return null;
		}

		double phiRad = y * oneOverRS_;

		if (!(Math.abs(phiRad) <= HALF_PI)) {
			return null;
		}

		double cosPhi = Math.cos(phiRad);

		// An exact zero cosine at a pole would divide by zero, so the factor is set to 0 there.
		double xFactor = (cosPhi == 0) ? 0 : oneOverRS_ / cosPhi;

		double lon = getLongitudeForX(x, xFactor, oneOverRS_, phiRad > 0);
	
		if (Double.isNaN(lon)) {
			return null;
		}

		double phi = toDegrees(phiRad);
	
		return new PointLL(lon, phi);
	}

	/**
	 * Fills every cell of the full grid with setPoint, because the longitude also depends on the
	 * hemisphere flag passed to getLongitudeForX and not only on |x| and |y|.
	 */
	protected synchronized void calculateInverseArray() {
		// y loop

		for (int iy = -yMax_; iy < yMax_; ++iy) {
			double y = iy + 0.5;
	
			double phiRad = y * oneOverRS_;

			// Rows run from bottom to top. Rows below the south pole are skipped, and the first
			// row above the north pole ends the loop.
			if (phiRad < -HALF_PI) {
				continue;
			}

			if (phiRad > HALF_PI) {
				break;
			}

			double phi = toDegrees(phiRad);

			double cosPhi = Math.cos(phiRad);

			double xFactor = (cosPhi == 0) ? 0 : oneOverRS_ / cosPhi;

			for (int ix = -xMax_; ix < xMax_; ++ix) {
	
				double x = ix + 0.5;
	
				double lon = getLongitudeForX(x, xFactor, oneOverRS_, phi > 0);
	
				if (Double.isNaN(lon)) {
					continue;
				}

				setPoint(ix, iy, lon, phi);
	
			}
		}
	}
}
