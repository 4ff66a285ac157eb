package gov.nasa.giss.netcdf.lonlat;

import gov.nasa.giss.geom.PointLL;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcArrayType;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcVariable;

import java.awt.geom.Point2D;

import ucar.units.UnitFormat;
import ucar.units.UnitFormatManager;

/** A lon-lat array whose data sit on a projected x-y grid; the subclass's
transforms place lon-lat points on that grid. */
public abstract class NcArrayProjectedLonlat extends NcArray2D
	{
	/** Factor from getPreferredXYUnits() to the units of the x-y axes; NaN until first needed. */
	private double xyFactor_ = Double.NaN;

	/** Create an array of the variable named varname in the dataset provided.
	* @throws NcException if it has no x-y grid */
	protected NcArrayProjectedLonlat(NcArrayType type, NcDataset dataset, String varname)
		throws NcException
		{ super(type, dataset, varname); }

	/** Create an array of the given variable.
	* @throws NcException if it has no x-y grid */
	protected NcArrayProjectedLonlat(NcArrayType type, NcVariable ncvar)
		throws NcException
		{ super(type, ncvar); }

	/** Units of the transforms' x-y values. */
	public abstract String getPreferredXYUnits();

	/** Transform from Lon-Lat coordinates to X-Y units; null if not valid. */
	public abstract Point2D.Double transformLL2XY(double lon, double lat);

	/** Transform from X-Y coordinates to Lon-Lat; null if not valid. */
	public abstract PointLL transformXY2LL(double x, double y);

	/** Get the value of the grid cell at a lon-lat point, NaN if no cell holds it. */
	public double valueAtLonLat(double lon, double lat)
		{
		Point2D.Double xy = transformLL2XY(lon, lat);
		if (xy == null) return Double.NaN;
		if (Double.isNaN(xyFactor_))
			{
			// Units that fail to parse or convert are taken to match.
			xyFactor_ = 1.0;
			UnitFormat unitFormat = UnitFormatManager.instance();
			try	{
				xyFactor_ = unitFormat.parse(getPreferredXYUnits()).convertTo(1.0,
					unitFormat.parse(getCoordinateAxis(xAxisType_).getUnitsString()));
				}
			catch (Exception exc) {}
			}
		int col = getXAxis().findIndex(xy.x * xyFactor_);
		int row = getYAxis().findIndex(xy.y * xyFactor_);
		if (col < 0 || row < 0) return Double.NaN;
		return getValue(col, row);
		}
	}
