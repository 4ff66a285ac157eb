package gov.nasa.giss.netcdf.lonlat;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.netcdf.NcArrayType;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcVarType;
import gov.nasa.giss.netcdf.NcVariable;

import java.awt.geom.Point2D;
import java.util.List;

import ucar.nc2.dataset.CoordinateSystem;
import ucar.nc2.dataset.VariableDS;
import ucar.unidata.geoloc.LatLonPointImpl;
import ucar.unidata.geoloc.ProjectionImpl;
import ucar.unidata.geoloc.ProjectionPointImpl;
import ucar.unidata.geoloc.projection.LambertConformal;

/** A Lambert Conformal Conic grid that knows how to handle data
elements referenced in lon-lat space. */
public class NcArrayLambertConformalConic extends NcArrayProjectedLonlat
	{
	/** Whether to use Unidata's projection instead of our own computations. */
	private static final boolean USE_UNIDATA_PROJ = true;

	public static final double PI = Math.PI;
	public static final double PI_OVER_2 = 0.5 * PI;
	public static final double PI_OVER_4 = 0.25 * PI;
	private static final double RAD_PER_DEG = PI / 180.0;
	private static final double DEG_PER_RAD = 180.0 / PI;
	private static final double DEFAULT_RADIUS = 6371.2290;
	private static final String DEFAULT_RADIUS_UNITS = "km";

	private double lambda0_ = 0.0;
	private double phi0_ = 0.0;
	private double phi1_ = 30.0;
	private double phi2_ = -30.0;
	private double falseEasting_ = 0.0;
	private double falseNorthing_ = 0.0;
	
	private double termF_;
	private double termN_;
	private double oneOverN_;
	private double rho0_;

	private double radius_ = DEFAULT_RADIUS;
	private double oneOverR_;
	private String radiusUnits_ = DEFAULT_RADIUS_UNITS;

	/** Unidata's projection; our own computations are used when it is null */
	private LambertConformal altProj_;

	/** Create a Lambert conformal conic array specified by the netCDF variable named
	varname in the dataset provided.
	* @throws NcException if the variable specified does not have 'LAMBERT_CONFORMAL_LL' variable type */
	public NcArrayLambertConformalConic(NcDataset dataset, String varname)
		throws NcException
		{
		// initMe reads ncvar_, so it must run after the superclass constructor.
		super(NcArrayType.LAMBERT_CONFORMAL_LL, dataset, varname);
		initMe();
		}
	
	/** Create a Lambert conformal conic array specified by the given netCDF variable.
	@throws NcException if the variable specified does not have 'LAMBERT_CONFORMAL_LL' variable type */
	public NcArrayLambertConformalConic(NcVariable ncvar)
		throws NcException
		{
		super(NcArrayType.LAMBERT_CONFORMAL_LL, ncvar);
		initMe();
		}
	
	private void initMe()
		{
		if (ncvar_.getVarType() != NcVarType.LAMBERT_CONFORMAL_LL)
			throw new NcException(
				"Variable is not on a Lambert c.c. grid");
		VariableDS vds = (VariableDS)ncvar_.getObject();
		// Only the first coordinate system is consulted; an empty list is an error.
		List csList = vds.getCoordinateSystems();
		if (csList.size() < 1) throw new NcException("No coordinate systems");
		CoordinateSystem cs = (CoordinateSystem)csList.get(0);
		ProjectionImpl pj = cs.getProjection();
		// Cone constants, parallels and false offsets are all taken from netCDF-Java's projection;
		// any other type is rejected.
		if (!(pj instanceof LambertConformal))
			throw new NcException("CoordinateSystem returned " +
				pj.getClass() + " projection instead of LambertConformal");
		// Construction either sets altProj_ or throws, so it is never null afterwards.
		altProj_ = (LambertConformal)pj;
		// Units are reported as "km" without checking the x-axis units.
		radiusUnits_ = DEFAULT_RADIUS_UNITS;
		}	// initMe

	@Override
	public String getPreferredXYUnits()
		{ return radiusUnits_; }
	
	/** Transform from Lon-Lat coordinates to X-Y units.  Returns null
	for latitudes outside -90 to 90.
	@see #getPreferredXYUnits() */
	@Override
	public Point2D.Double transformLL2XY(double lon, double lat)
		{
		// Latitudes beyond the poles are rejected before the Unidata call.
		if (Math.abs(lat) > 90.0) return null;
		// Note the argument order: latLonToProj takes latitude first.
		if (altProj_ != null)
			{
			// Use Unidata's projection when available.
			ProjectionPointImpl xy = altProj_.latLonToProj(lat, lon);
			return new Point2D.Double(xy.x, xy.y);
			}

		double lambdaRad = (lon - lambda0_) * RAD_PER_DEG;
		double phiRad = lat * RAD_PER_DEG;
		double rho = termF_ / Math.pow(Math.tan(PI_OVER_4 + (0.5 * phiRad)), termN_);
		double theta = termN_ * lambdaRad;
		double x = rho * Math.sin(theta);
		double y = rho0_ - (rho * Math.cos(theta));
		return new Point2D.Double(((x * radius_) + falseEasting_),
				((y * radius_) + falseNorthing_));
		}

	
	/** Transform from X-Y coordinates to Lon-Lat.  Returns null for
	x, y values not valid within the current projection. */
	@Override
	public PointLL transformXY2LL(double x, double y)
		{
		if (altProj_ != null)
			{
			// Use Unidata's projection when available.
			LatLonPointImpl ll = altProj_.projToLatLon(x, y);
			// A null from projToLatLon becomes null here; otherwise PointLL is built longitude
			// first.
			if (ll == null) return null;
			else return new PointLL(ll.getLongitude(), ll.getLatitude());
			}
		// Scale to the unit sphere
		double iyr = ((y - falseNorthing_) * oneOverR_);
		double iymr = rho0_ - iyr;
		double ixr = ((x - falseEasting_) * oneOverR_);
		double rho = Math.sqrt((ixr * ixr) + (iymr * iymr));
		double phiRad = 2.0 * (Math.atan(Math.pow(termF_ / rho, oneOverN_)) -
									PI_OVER_4);
		if (Math.abs(phiRad) > PI_OVER_2) return null;
		double lambdaRad = Math.acos(iymr / rho) * oneOverN_;
		if (Math.abs(lambdaRad) > PI) return null;
		return new PointLL(lambda0_ + (lambdaRad * DEG_PER_RAD),
					phiRad * DEG_PER_RAD);
		}

	}	// NcArrayLambertConformalConic
