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
import ucar.unidata.geoloc.projection.Mercator;

	//=========================================================================
	/** A Mercator grid that knows how to handle data elements referenced in lon-lat space. */
public class NcArrayMercator extends NcArrayProjectedLonlat
	{
	/**
	 * Set only by initMe; all conversions delegate to it.
	 */
	private Mercator altProj_;		// From the coordinate system

	//-------------------------------------------------------------------------
	/** Create an array specified by the netCDF variable named
	varname in the dataset provided.
	* @throws NcException if the variable specified does not have 'MERCATOR_LL' variable type */
	public NcArrayMercator(
		NcDataset					dataset,
		String						varname)
		throws NcException
		{
		// initMe reads ncvar_, so it must follow the superclass constructor.
		super(NcArrayType.MERCATOR_LL, dataset, varname);
		initMe();
		}
	
	//-------------------------------------------------------------------------
	/** Create an array specified by the given netCDF variable.
	@throws NcException if the variable specified does not have 'MERCATOR_LL' variable type */
	public NcArrayMercator(
		NcVariable					ncvar)
		throws NcException
		{
		super(NcArrayType.MERCATOR_LL, ncvar);
		initMe();
		}
	
	//-------------------------------------------------------------------------
	private void initMe()
		{
		if (ncvar_.getVarType() != NcVarType.MERCATOR_LL)
			throw new NcException(
				"Variable is not a Mercator variable");
		VariableDS vds = (VariableDS)ncvar_.getObject();
		List csList = vds.getCoordinateSystems();
		// Only the first coordinate system is used; none at all is an error.
		if (csList.size() < 1) throw new NcException("No coordinate systems");
		CoordinateSystem cs = (CoordinateSystem)csList.get(0);
		ProjectionImpl pj = cs.getProjection();
		// Any projection other than Mercator is rejected, so altProj_ is never null after
		// construction.
		if (!(pj instanceof Mercator))
			throw new NcException("CoordinateSystem returned " +
				pj.getClass() + " projection instead of Mercator");
		altProj_ = (Mercator)pj;
		}	// initMe


	//-------------------------------------------------------------------------
	@Override
	public String getPreferredXYUnits()
		{ return "km"; }

	
	//-------------------------------------------------------------------------
	/** Transform from Lon-Lat coordinates to X-Y units.  Returns null
	for latitudes outside -90 to 90.
	@see #getPreferredXYUnits() */
	@Override
	public Point2D.Double transformLL2XY(double lon, double lat)
		{
		// Latitudes beyond the poles return null instead of reaching the projection.
		if (Math.abs(lat) > 90.0) return null;
		// latLonToProj takes latitude first, the reverse of this method's arguments.
		ProjectionPointImpl xy = altProj_.latLonToProj(lat, lon);
		return new Point2D.Double(xy.x, xy.y);
		}


	//-------------------------------------------------------------------------
	/** Transform from X-Y coordinates to Lon-Lat.  Returns null for
	x, y values not valid within the current projection. */
	@Override
	public PointLL transformXY2LL(double x, double y)
		{
		LatLonPointImpl ll = altProj_.projToLatLon(x, y);
		// A null result means the x-y point has no lon-lat position; PointLL is built longitude
		// first.
		if (ll == null) return null;
		else return new PointLL(ll.getLongitude(), ll.getLatitude());
		}		// transformXY2LL

	}	// class NcArrayMercator
