package gov.nasa.giss.netcdf.lonlat;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.netcdf.NcArrayType;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcVarType;
import gov.nasa.giss.netcdf.NcVariable;

import java.awt.geom.Point2D;
import java.util.List;

import ucar.ma2.Array;
import ucar.nc2.Attribute;
import ucar.nc2.dataset.CoordinateSystem;
import ucar.nc2.dataset.CoordinateTransform;
import ucar.nc2.dataset.VariableDS;
import ucar.unidata.geoloc.projection.AlbersEqualArea;
import ucar.units.Unit;
import ucar.units.UnitFormat;
import ucar.units.UnitFormatManager;

/**
* Our own implementation of an Albers Equal Area Conic grid.
*/
public class NcArrayAlbersEqualAreaConic extends NcArrayProjectedLonlat
	{
	/** Whether to use Unidata's projection instead of our own computations. */
	private static final boolean USE_UNIDATA_PROJ = false;

	public static final double PI = Math.PI;
	public static final double PI_OVER_2 = 0.5 * PI;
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
	
	private double termC_;		// Big-C constant defined by Snyder
	private double termN_;		// Little-n
	private double twoN_;
	private double oneOverN_;
	private double rho0_;

	private double radius_ = DEFAULT_RADIUS;
	private String radiusUnits_ = DEFAULT_RADIUS_UNITS;
	private double oneOverR_;

	private AlbersEqualArea altProj_;		// Unidata's implementation


	/**Create an Albers Equal Area Conic array specified by the netCDF variable named
	varname in the dataset provided.
	* @throws NcException if the variable specified does not have 'ALBERS_LL' variable type */
	public NcArrayAlbersEqualAreaConic(NcDataset dataset, String varname)
		throws NcException
		{
		// initMe reads ncvar_ and the x-axis type, so it must run after the superclass constructor
		// has set them up.
		super(NcArrayType.ALBERS_LL, dataset, varname);
		initMe();
		}
	
	/**Create an Albers Equal Area Conic array specified by the given netCDF variable.
	@throws NcException if the variable specified does not have 'ALBERS_LL' variable type */
	public NcArrayAlbersEqualAreaConic(NcVariable ncvar)
		throws NcException
		{
		super(NcArrayType.ALBERS_LL, ncvar);
		initMe();
		}
	
	private void initMe()
		{
		if (ncvar_.getVarType() != NcVarType.ALBERS_LL)
			throw new NcException("Variable is not an Albers a.e.c variable");
		VariableDS vds = (VariableDS)ncvar_.getObject();
		List csList = vds.getCoordinateSystems();
		if (csList.size() < 1) throw new NcException("No coordinate systems");
		CoordinateSystem cs = (CoordinateSystem)csList.get(0);

		List ctList = cs.getCoordinateTransforms();
		if (ctList.size() < 1)
			throw new NcException("No coordinate transforms");
		CoordinateTransform ct = (CoordinateTransform)ctList.get(0);
		String ctname = ct.getName();
		VariableDS ctv = ncvar_.getDataset().findVariable(ctname);
		if (ctv == null)
			throw new NcException("No coordinate transform variable");
		Attribute gatt = ctv.findAttribute("grid_mapping_name");
		// Fall back to the alternate attribute name when grid_mapping_name is absent; either
		// Albers name is accepted, ignoring case.
		if (gatt == null) gatt = ctv.findAttribute("Projection_Name");
		if (gatt == null)
			throw new NcException("CT variable has no grid name attribute");
		String gname = gatt.getStringValue();
		if (!gname.equalsIgnoreCase("albers_equal_area_conic")
		&&	!gname.equalsIgnoreCase("albers_conical_equal_area"))
			throw new NcException("CT variable is apparently not Albers e.a.c");

		// Extract and convert the various transform parameters, starting
		// with the center point.
		Attribute centerLonA = ctv.findAttribute("longitude_of_central_meridian");
		Attribute centerLatA = ctv.findAttribute("latitude_of_projection_origin");
		if ((centerLatA == null) || (centerLonA == null))
			throw new NcException("CT variable is missing center point values");
		lambda0_ = centerLonA.getNumericValue().doubleValue();
		phi0_ = centerLatA.getNumericValue().doubleValue();
		Attribute parallelsA = ctv.findAttribute("standard_parallel");
		if (parallelsA == null)
			throw new NcException("CT variable is missing standard parallel(s)");
		// An array-valued attribute must hold at least two values; only the first two are used, as
		// phi1 and phi2.
		if (parallelsA.isArray())
			{
			// Two standard parallels
			Array pararray = parallelsA.getValues();
			double[] parvalues = (double[])pararray.get1DJavaArray(Double.class);
			phi1_ = parvalues[0];
			phi2_ = parvalues[1];
			}
		else
			{
			phi1_ = parallelsA.getNumericValue().doubleValue();
			// With one standard parallel the cone is tangent and n reduces to sin(phi1).
			phi2_ = phi1_;
			}
		Attribute eastingA = ctv.findAttribute("false_easting");
		Attribute northingA = ctv.findAttribute("false_northing");
		if (eastingA != null)
			{
			double d = eastingA.getNumericValue().doubleValue();
			// A NaN offset leaves the default of zero in place.
			if (!Double.isNaN(d)) falseEasting_ = d;
			}
		if (northingA != null)
			{
			double d = northingA.getNumericValue().doubleValue();
			if (!Double.isNaN(d)) falseNorthing_ = d;
			}

		// The units of the false easting are not known, so use the units
		// of the x-axis on the guess that they match.
		String eastingUnits = getCoordinateAxis(xAxisType_).getUnitsString();
		// Now convert the radius, set above to the default 6371.2290 km, into
		// these units.
		UnitFormat unitFormat = UnitFormatManager.instance();
		// Express the radius in the x-axis units so projected values line up with the axis
		// coordinates; for an axis in "m" the radius becomes 6371229.0. If either unit fails to
		// parse or convert, radius_ stays in km and radiusUnits_ stays "km".
		try	{
			Unit drUnit = unitFormat.parse(DEFAULT_RADIUS_UNITS);
			Unit feUnit = unitFormat.parse(eastingUnits);
			radius_ = drUnit.convertTo(DEFAULT_RADIUS, feUnit);
			radiusUnits_ = eastingUnits;
			}
		catch (Exception exc) {}		// use default values
		// Must follow the unit conversion above, since the inverse divides by the converted
		// radius.
		oneOverR_ = 1.0 / radius_;

		double phi1Rad = phi1_ * RAD_PER_DEG;
		double phi2Rad = phi2_ * RAD_PER_DEG;
		double cosPhi1 = Math.cos(phi1Rad);
		double sinPhi0 = Math.sin(phi0_ * RAD_PER_DEG);
		double sinPhi1 = Math.sin(phi1Rad);
		double sinPhi2 = Math.sin(phi2Rad);
		// Example with both parallels at 30 degrees and phi0 = 0: n = 0.5, C = 0.75 + 0.5 = 1.25,
		// rho0 = sqrt(1.25) / 0.5 = 2.236 on the unit sphere. Parallels symmetric about the
		// equator give n = 0, which makes oneOverN_ infinite.
		termN_ = 0.5 * (sinPhi1 + sinPhi2);
		twoN_ = 2.0 * termN_;
		oneOverN_ = 1.0 / termN_;
		termC_ = (cosPhi1 * cosPhi1) + (twoN_ * sinPhi1);
		rho0_ = Math.sqrt(termC_ - (twoN_ * sinPhi0)) * oneOverN_;
		}


	@Override
	public String getPreferredXYUnits() { return radiusUnits_; }

	/** Transform from Lon-Lat coordinates to X-Y units.  Returns null
	for latitudes outside -90 to 90.
	@see #getPreferredXYUnits() */
	@Override
	public Point2D.Double transformLL2XY(double lon, double lat)
		{
		if (Math.abs(lat) > 90.0) return null;
		// The longitude difference is not wrapped, so lon and lambda0_ must follow the same
		// convention, such as both -180..180 or both 0..360.
		double lambdaRad = (lon - lambda0_) * RAD_PER_DEG;
		double phiRad = lat * RAD_PER_DEG;
		// Follow Snyder, p. 102:
		double rho = Math.sqrt(termC_ - (twoN_ * Math.sin(phiRad))) * oneOverN_;
		// rho and rho0_ are on the unit sphere; radius_ and the false offsets are applied only at
		// the end.
		double theta = termN_ * lambdaRad;
		double x = rho * Math.sin(theta);
		double y = rho0_ - (rho * Math.cos(theta));
		// The result is in radiusUnits_, the same units getPreferredXYUnits() reports.
		return new Point2D.Double(((x * radius_) + falseEasting_),
				((y * radius_) + falseNorthing_));
		}
	
	/** Transform from X-Y coordinates to Lon-Lat.  Returns null for
	x, y values not valid within the current projection. */
	@Override
	public PointLL transformXY2LL(double x, double y)
		{
		// Undo the false offsets and scale back to the unit sphere before applying the inverse
		// formulas.
		double iyr = ((y - falseNorthing_) * oneOverR_);
		double iymr = rho0_ - iyr;
		double ixr = ((x - falseEasting_) * oneOverR_);
		double rho = Math.sqrt((ixr * ixr) + (iymr * iymr));
		// Now from Snyder, p. 246:
		double nRho = termN_ * rho;			// n * rho
		// An asin argument outside -1..1 gives NaN, which marks a point outside the projected
		// region.
		double phiRad = Math.asin(0.5 * (termC_ - (nRho * nRho)) * oneOverN_);
		if (Double.isNaN(phiRad)) return null;
		if (Math.abs(phiRad) > PI_OVER_2) return null;
		// For negative n, both atan2 arguments change sign
		double theta = (termN_ < 0.0) ? Math.atan2(-ixr, -iymr) :
				Math.atan2(ixr, iymr);
		double lambdaRad = theta * oneOverN_;
		// Longitudes more than 180 degrees from the central meridian are rejected rather than
		// wrapped.
		if (Math.abs(lambdaRad) > PI) return null;
		return new PointLL(lambda0_ + (lambdaRad * DEG_PER_RAD),
					phiRad * DEG_PER_RAD);
		}
	}
