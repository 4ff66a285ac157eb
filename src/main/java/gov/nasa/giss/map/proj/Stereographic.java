/*
 * Converts longitude/latitude to pixels and back with a stereographic azimuthal layout centered on
 * (lambda0_, φ0) and clipped to a disc. Two user parameters drive the scaling: the angular radius
 * shown, and whether to fill the corners. prepareScaling sets both size factors from the radius,
 * and finishScaling picks the clip radius rhoMax_. The transforms test points against rhoMax2_ and
 * the xMax_/yMax_ box.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.geom.PointLL;

import java.awt.Dimension;
import java.awt.geom.Point2D;

public class Stereographic extends AzimuthalProjection {

	public static final String PROJECTION_NAME = "Stereographic";

	public static final int PROPERTIES =
		131104;

	private static final double WIDTH_FACTOR =	2;

	private static final double HEIGHT_FACTOR =	2;

	private static final double DEFAULT_RADIUS = 90;

	private double radiusDeg_ = DEFAULT_RADIUS;

	private boolean fillCorners_;

	public Stereographic(int width, int height) {
		this(width, height, 0, 0);
	}

	public Stereographic(Dimension d, Dimension d2) {
		this(d.width, d.height, d2.width, d2.height);
	}

	public Stereographic(int width, int height,
		int xmargin, int ymargin
	) {
		super(PROJECTION_NAME, PROPERTIES, width, height,
			xmargin, ymargin,
			WIDTH_FACTOR, HEIGHT_FACTOR
		);

		addParameter(
			new DoubleParameter("Radius", "\u00b0",
				DEFAULT_RADIUS, 0.1, 150, true, true
			)
		);

		addParameter(
			new BooleanParameter("Fill corners", false)
		);

		autoscale();
	}

	public void parameterChanged(ProjParameterEvent e) {
		// A null event re-reads both parameters. An event from any other source outside the two
		// parameters throws.
		ExtraParameter p = (e == null ? null : (ExtraParameter)e.getSource());

		if (p == null) {
			setRadius(((DoubleParameter) getParameter(0)).getValue());
			setFillCorners(((BooleanParameter) getParameter(1)).isSelected());
		} else if (p == getParameter(0)) {
			setRadius(((DoubleParameter)p).getValue());
		} else if (p == getParameter(1)) {
			setFillCorners(((BooleanParameter)p).isSelected());
		} else {
			throw new IllegalArgumentException("Unknown parameter");
		}
	}

	public void setRadius(double r) {
		radiusDeg_ = r;
		autoscale();
	}

	public void setFillCorners(boolean fill) {
		fillCorners_ = fill;
		autoscale();
	}

	protected void prepareScaling() {
		// A point at angular distance r from the center lands at 2·tan(r/2) on the unit sphere.
		// The default 90° gives 2, which matches WIDTH_FACTOR.
		double factor =
			Math.tan(0.5 * toRadians(radiusDeg_));

		double wf = factor * WIDTH_FACTOR;
		setSizeFactors(wf, wf);
	}

	protected void finishScaling() {
		// 2·rS_ is the radius of the 90° circle. Corner filling widens the disc to it only when
		// the radius is below 90°. For example, radius 60° has a size factor of 2·tan 30° ≈ 1.155,
		// inside 2.
		rhoMax_ =
			(fillCorners_ && radiusDeg_ < 90) ? 2 * rS_ : wfRS_;	

		rhoMax2_ = rhoMax_ * rhoMax_;
	}

	public Point2D.Double transformLL2XYIgnoreMargins(
		double lon, double lat) {
	
		if (Math.abs(lat) > 90) {
			return null;
		}

		double lambdaRad = lon2LambdaRad(lon);
		double cosLambda = Math.cos(lambdaRad);

		double phiRad = toRadians(lat);
		double cosLat = Math.cos(phiRad);
		double sinLat = Math.sin(phiRad);

		// 1 + sinφ0·sinφ + cosφ0·cosφ·cosλ is 1 + cos c, where c is the angular distance from the
		// center. So k = 2/(1 + cos c) puts the point at radius 2·tan(c/2).
		double k = 2 / (1 + sinPhi0_ * sinLat + cosPhi0_ * cosLat * cosLambda);

		double x = k * cosLat * Math.sin(lambdaRad);
		double y = k * (cosPhi0_ * sinLat - sinPhi0_ * cosLat * cosLambda);

		double rho2 = x * x + y * y;

		if (rho2 * rS_ * rS_ > rhoMax2_ ||
			Math.abs(x * rS_) > xMax_ ||
			Math.abs(y * rS_) > yMax_
		) {
			return null;
		}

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

		// short cut
		if (x == 0 && y == 0) {
			// Returning early at the center avoids dividing by ρ = 0 in the latitude formula
			// below.
			return getCenter();
		}

		double rho2 = x * x + y * y;

		if (rho2 > rhoMax2_) {
			return null;
		}

		double rho = Math.sqrt(rho2);

		// Inverts ρ = 2·rS_·tan(z/2) to get the angular distance z from the center.
		double z = 2 * Math.atan(rho * 0.5 * oneOverRS_);

		double sinZ = Math.sin(z);
		double cosZ = Math.cos(z);

		double phiRad = Math.asin(
			cosZ * sinPhi0_ + y * sinZ * cosPhi0_ / rho);

		double lambdaRad = Math.atan2(
			x * sinZ,
			rho * cosPhi0_ * cosZ - y * sinPhi0_ * sinZ
		);

		double phi = toDegrees(phiRad);
		double lambda = toDegrees(lambdaRad);

		return new PointLL(lambda0_ + lambda, phi);
	}

	protected synchronized void calculateInverseArray() {
		for (int iy = -yMax_; iy < yMax_; ++iy) {
			double y = (iy + 0.5);
			double y2 = y * y;
	
			// φ depends on x only through ρ, and λ changes sign with x, so only x ≥ 0 is computed
			// and setBiSymmetricPoints gets the mirrored column. Every row is computed because φ0
			// makes north and south differ.
			for (int ix = 0; ix < xMax_; ++ix) {
	
				double x = ix + 0.5;
	
				double rho2 = x * x + y2;

				if (rho2 > rhoMax2_) {
					continue;
				}

				double rho = Math.sqrt(rho2);
		
				// inverse projection
				double z = 2 * Math.atan(rho * 0.5 * oneOverRS_);
	
				double sinZ = Math.sin(z);
		 		double cosZ = Math.cos(z);
		 
				double phiRad = Math.asin(
					cosZ * sinPhi0_ + y * sinZ * cosPhi0_ / rho);

				double lambdaRad = Math.atan2(
					x * sinZ,
					rho * cosPhi0_ * cosZ - y * sinPhi0_ * sinZ
				);
		
				setBiSymmetricPoints(ix, iy,
					toDegrees(lambdaRad), toDegrees(phiRad));
	
			}
		}
	}
}
