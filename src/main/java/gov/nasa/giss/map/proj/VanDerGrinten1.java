/*
 * Converts longitude/latitude to pixels and back for a map whose poles sit at y = ±π and whose
 * equator ends at x = ±π on the unit sphere. The forward path uses closed forms for the equator,
 * the poles and the central meridian, and a general formula elsewhere. It works on |λ| and |φ| and
 * restores the signs at the end. The inverse passes |x| and y to transformXaYa2LL, which solves a
 * cubic for latitude. The grid fill walks one quadrant for setQSymmetricPoints.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class VanDerGrinten1 extends EllipseProjection {

	public static final String PROJECTION_NAME = "Van Der Grinten I";

	public static final int PROPERTIES =
		16;

	private static final double WIDTH_FACTOR =	PI;

	private static final double HEIGHT_FACTOR =	PI;

	private static final double ONE_OVER_PI = 1 / PI;

	private static final double PI_OVER_3 = Math.PI / 3;

	public VanDerGrinten1(int width, int height) {
		this(width, height, 0, 0);
	}

	public VanDerGrinten1(Dimension d, Dimension d2) {
		this(d.width, d.height, d2.width, d2.height);
	}

	public VanDerGrinten1(int width, int height,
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

		// On the equator x = λ, so λ = π reaches x = π, the WIDTH_FACTOR.
		if (lat == 0) {
			double x = lambdaRad;
			double y = 0;
	
			x = dstCenterX_ + x * rS_;
			y = dstCenterY_ - y * rS_;
		
			return new Point2D.Double(x,y);
		}
		
		// Each pole is a single point at y = ±π, the HEIGHT_FACTOR.
		if (lat == 90 || lat == -90) {
			double x = 0;
			double y = PI;
			if (lat < 0) {
				y = -y;
			}
	
			x = dstCenterX_ + x * rS_;
			y = dstCenterY_ - y * rS_;
		
			return new Point2D.Double(x,y);
		}
		
		double b = Math.abs(toRadians(lat) / HALF_PI);
		double c = Math.sqrt(1 - b * b);

		if (lambdaRad == 0) {
			double x = 0;
			// On the central meridian y = π·b/(1 + c). At 60°, b = 2/3 and c ≈ 0.745, so y ≈ 1.20.
			double y = PI * b / (1 + c);

			if (lat < 0) {
				y = -y;
			}

			x = dstCenterX_ + x * rS_;
			y = dstCenterY_ - y * rS_;
		
			return new Point2D.Double(x,y);
		}

		// a, g and p use only |λ| and |φ|. The signs of x and y are restored below.
		double a = 0.5 * Math.abs(PI / lambdaRad - lambdaRad / PI);
		double a2 = a * a;

		double g = c / (b + c - 1);
		double p = g * (2 / b - 1);

		double p2 = p * p;
		double q = a2 + g;
		double s = p2 + a2;
		double t = g - p2;
		double x = PI * (a * t + Math.sqrt(a2 * t * t - s * (g * g - p2))) / s;
		double y = PI * (p * q - a * Math.sqrt((a2 + 1) * s - q * q)) / s;

		if (lambdaRad < 0) {
			x = -x;
		}

		if (lat < 0) {
			y = -y;
		}

		x = dstCenterX_ + x * rS_;
		y = dstCenterY_ - y * rS_;
	
		return new Point2D.Double(x,y);
	}

	public PointLL transformXY2LL(double xx, double yy) {
		double x = xx - dstCenterX_;
		double y = dstCenterY_ - yy;

		double xa = Math.abs(x);

		// transformXaYa2LL takes |x| and returns φ ≥ 0 from |y|, so both signs are reapplied after
		// conversion.
		double[] llRad = transformXaYa2LL(xa, y);

		if (llRad == null) {
			return null;
		}

		double lambda = toDegrees(llRad[0]);
		double phi = toDegrees(llRad[1]);

		if (x < 0) {
			lambda = -lambda;
		}

		if (y < 0) {
			phi = -phi;
		}

		return new PointLL(lambda0_ + lambda, phi);
	}

	protected synchronized void calculateInverseArray() {
		for (int iy = 0; iy < yMax_; ++iy) {
			double y = iy + 0.5;

			for (int ix = 0; ix < xMax_; ++ix) {
	
				double x = ix + 0.5;

				double[] llRad = transformXaYa2LL(x, y);

				// A rejected cell ends the row, on the rule that once one cell of a row is off the
				// map, every cell further out is too.
				if (llRad == null) {
					break;
				}

				setQSymmetricPoints(ix, iy,
					toDegrees(llRad[0]), toDegrees(llRad[1]));	
			}
		}
	}

	// Inverse for x >= 0; returns {lambdaRad, phiRad} with phiRad >= 0,
	// or null when outside the map
	private double[] transformXaYa2LL(double x, double y) {
		// Pixels farther than hfRS_ from the center are off the map.
		double rhoMax = hfRS_;
		double rhoMax2 = rhoMax * rhoMax;
		double oneOverPiRS = oneOverRS_ * ONE_OVER_PI;

		double y2 = y*y;

		if (y2 + x*x > rhoMax2) {
			return null;
		}

		double capY = y * oneOverPiRS;
		double capY2 = capY * capY;
		double capX = x * oneOverPiRS;
		double capX2 = capX * capX;
		double capX2pY2 = capX2 + capY2;

		// Coefficients of a cubic in φ/π, built from X = x/(π·rS_) and Y = y/(π·rS_). Using |Y|
		// selects the northern root.
		double c1 = -Math.abs(capY) * (1 + capX2pY2);
		double c2 = c1 - 2 * capY2 + capX2;
		double c3 = -2 * c1 + 1 + 2 * capY2 + capX2pY2 * capX2pY2;
		double d = capY2 / c3 + (2 * c2 * c2 * c2 / c3 - 9 * c1 * c2) / (27 * c3 * c3);
		double a1 = (c1 - c2 * c2 / (3 * c3)) / c3;
		double m1 = 2 * Math.sqrt(-a1 / 3);
		// Trigonometric solution of the cubic: m1 and theta1 give the root −m1·cos(theta1 + π/3),
		// shifted back by c2/(3·c3).
		double theta1 = Math.acos(3 * d / (a1 * m1)) / 3;

		double phiRad = PI * (-m1 * Math.cos(theta1 + PI_OVER_3) - c2 / (3 * c3));
		
		double lambdaRad = 0;

		// At X = 0 the longitude formula would divide by zero, so the central meridian keeps λ =
		// 0.
		if (capX != 0) {
			lambdaRad = HALF_PI * (capX2pY2 - 1 + Math.sqrt(1 + 2 * (capX2 - capY2) + capX2pY2 * capX2pY2)) / capX;
		}

		if (lambdaRad > PI) {
			return null;
		}

		return new double[] { lambdaRad, phiRad };
	}

}
