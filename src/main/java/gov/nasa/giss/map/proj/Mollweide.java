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
 * Mollweide projection. Optionally, Bromley's scaling can be applied, which
 * uses different multiplicative factors in the x and y directions.
 */
public class Mollweide extends InterruptedPseudocylindric
{
	
	public static final String PROJECTION_NAME =
			"Mollweide";
	
	public static final int PROPERTIES = 524292;

	// Constants for the regular projection
	private static final double CSUBX = 0.9003163161571062; 
	private static final double CSUBY = Constants.SQRT2;
	// Constants for Bromley projection
	private static final double CSUBX_B = 1.0; 
	/**
	 * Bromley's variant uses CSUBX_B = 1 and CSUBY_B = 4/π ≈ 1.273.
	 */
	private static final double CSUBY_B = 4.0 / PI;
	/**
	 * These start at the regular Mollweide values. setUseBromleyVariant swaps them.
	 */
	private double cSubX_ = CSUBX;
	private double cSubY_ = CSUBY;
	private static final double ONE_OVER_PI = 1.0/Math.PI;
	private static final double WIDTH_FACTOR = 2*Constants.SQRT2;
	private static final double HEIGHT_FACTOR = Constants.SQRT2;
	
	private double xFactor0_;

	private BooleanParameter bparam_ = new BooleanParameter("Apply Bromley's scaling", false); 
	/**
	 * Normal constructor
	 * @param width width of dst region in pixels (DD format)
	 * @param height height of dst region in (DD format)
	 */
	public Mollweide(int width, int height)
	{
		this(width, height, 0, 0);
	}
	/** 
	 * @param size dst region
	 * @param margin in pixels
	 */
	public Mollweide(Dimension size, Dimension margin)
	{
		this(size.width, size.height, margin.width, margin.height);
	}
	/**
	 * @param width in pixels (DD format) of PP size
	 * @param height in pixels of PP size
	 * @param xmargin margin in pixels (DD format) of PP size
	 * @param ymargin margin in pixels of PP size
	 */
	public Mollweide(int width, int height, int xmargin, int ymargin)
	{
		super (PROJECTION_NAME, PROPERTIES, width, height, xmargin, ymargin, WIDTH_FACTOR, HEIGHT_FACTOR);
		addParameter(bparam_);
		autoscale();
	}
	@Override
	public void parameterChanged(ProjParameterEvent e) 
	{
		super.parameterChanged(e);
		// A null event re-reads the Bromley flag, as does a change to bparam_ itself. Changes to
		// other parameters leave the constants alone.
		ExtraParameter p = (e == null ? null : (ExtraParameter) e.getSource());
		if (p == null || p == bparam_) setUseBromleyVariant(bparam_.isSelected());
	}
	/**
	 * Switch between Mollweide proper and Bromley's scaling
	 * @param b if true, Bromley scaling is applied, else the default Mollweide scaling
	 */
	public void setUseBromleyVariant(boolean b) {
		if (b) {
			cSubX_ = CSUBX_B;
			cSubY_ = CSUBY_B;
		}
		else {
			cSubX_ = CSUBX;
			cSubY_ = CSUBY;
		}
		// Scaling depends on cSubX_ and cSubY_, so it is redone after every switch.
		autoscale();
	}


	@Override
	protected void prepareScaling() {
		// Width factor cSubX_·π. For regular Mollweide that is 0.9003 · π ≈ 2.828 = 2√2, matching
		// WIDTH_FACTOR.
		setSizeFactors(cSubX_*PI, cSubY_); // Make sure the PP_ fits exactly in PP_SIZE 
	}
	
	@Override
	protected void finishScaling() {
		// Inverse x scale at the equator, where cos θ = 1.
		xFactor0_ = oneOverRS_/cSubX_;
	}

	/**
	 * @see gov.nasa.giss.map.proj.Projection#transformLL2XY(double,
	 *      double)
	 */
	@Override
	public Point2D.Double transformLL2XYIgnoreMargins(double longitude, double latitude)
	{
		// latitude 0 and longitude of 0 before interruption will be at 0,0
		if (abs(latitude) > 90.0) return null; // out of bounds geographic space
		// The poles are placed directly. There the Newton derivative 2 + 2cos 2θ is 0, which would
		// divide by zero.
		if (latitude == 90.0) {
			return new Point2D.Double(dstCenterX_,
					dstCenterY_ - cSubY_ * rS_);
		}
		if (latitude == -90.0) {
			return new Point2D.Double(dstCenterX_,
					dstCenterY_ + cSubY_ * rS_);
		}
		// Use Newton's method to find the intermediate angle "theta"
		double piSinPhi = PI * sin(toRadians(latitude));
		double thetaRad = toRadians(latitude);
		// At most 25 steps are taken
		int step = 0;
		double dthetaRad = 0;
		double twoThetaRad;
		double func, dfunc;
		// Newton's method on 2θ + sin 2θ = π sin φ, starting from θ = φ. It stops once a step is
		// below 1e-5 rad or after 25 steps.
		while (step<25) {
			twoThetaRad = 2.0 * thetaRad;
			func = twoThetaRad + sin(twoThetaRad) - piSinPhi;
			dfunc = 2.0 + 2.0*cos(twoThetaRad);
			dthetaRad = -func/dfunc;
			thetaRad += dthetaRad;
			if (abs(dthetaRad) < 0.00001) break;
			step++;
		}
		double x, y;
		y = cSubY_ * sin(thetaRad);
		// format_ 0 takes the uninterrupted path. Otherwise x is measured from the central
		// longitude of the lobe returned by getRegion.
		if (format_ == 0) {
			x = cSubX_ * lon2LambdaRad(longitude) * cos(thetaRad);
		}
		else {
			double[] region = getRegion(longitude, latitude);
			double clon = region[1];
			double dlon = normalizeLon180(longitude) - clon;
			// A longitude past region[2] is shifted by −360° so that dlon stays within the lobe.
			if (normalizeLon180(longitude) > region[2]) {
				dlon = dlon - 360.;
			}
			double cx = lon2LambdaRad(clon)*cSubX_; 
			x = cSubX_ * cos(thetaRad);
			x = cx + toRadians(dlon) * x;
		}
		// Convert point in projection space to point in DD space.
		x = dstCenterX_ + (x * rS_);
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

		if (abs(x) > xMax_ || abs(y) > yMax_)
			return null; // out of bounds XX space

		double thetaRad = asin(y * oneOverRS_/ cSubY_);
	
		// The forward latitude equation applied directly, so the inverse needs no iteration.
		double phiRad = asin( ONE_OVER_PI * (2.0 * thetaRad + sin( 2.0*thetaRad) ));
		// If the latitude is bad, we quit
		if (!(abs(phiRad) <= HALF_PI)) return null;

		 // To handle interruptions, determine which longitude x does correspond to
		double xFactor = oneOverRS_ /(cSubX_ * cos(thetaRad));
		// getLongitudeForX reports "no longitude" as NaN, which becomes null below.
		double lon = getLongitudeForX(x,xFactor,xFactor0_, phiRad > 0.0);
		
		if (Double.isNaN(lon)) return null;
		
		double phi = toDegrees(phiRad);
		return new PointLL(lon, phi);
	}

	@Override
	/**
	 * default method, overridden to use no symmetry
	 */
	protected synchronized void calculateInverseArray() {
		
		// Calculation over the whole map, point by point:
		for (int iy=-yMax_; iy < yMax_; iy+=1) {
			double y = 0.5 + iy;
			double yOverRS = y * oneOverRS_;
			double thetaRad = asin(yOverRS/cSubY_);
			double phiRad = asin( ONE_OVER_PI * (2.0 * thetaRad + sin( 2.0*thetaRad) ));
			if (phiRad < -HALF_PI) continue;
			// Rows run south to north, so once past the north pole every later row is out as well.
			if (phiRad > HALF_PI) return;
			double phi = toDegrees(phiRad);
			double xFactor = oneOverRS_ /(cSubX_ * cos(thetaRad));
			for (int ix=-xMax_; ix < xMax_; ix+=1) {
				double x = 0.5 + ix;
				double lon = getLongitudeForX(x,xFactor,xFactor0_, phi > 0.0);	
				if (Double.isNaN(lon)) continue;
				setPoint(ix,iy,lon,phi);
			}
		}
	}

		
}
