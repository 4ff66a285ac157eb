package gov.nasa.giss.netcdf;

import java.util.List;

import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.CoordinateSystem;
import ucar.nc2.dataset.VariableDS;
import ucar.unidata.geoloc.ProjectionImpl;
import ucar.unidata.geoloc.projection.AlbersEqualArea;
import ucar.unidata.geoloc.projection.LambertAzimuthalEqualArea;
import ucar.unidata.geoloc.projection.LambertConformal;
import ucar.unidata.geoloc.projection.Mercator;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class NcVariable <br>
 * Represents a netCDF variable of a dataset, classified by its coordinate
 * system into the kinds of plot its dimensions allow.
 *
 */
public class NcVariable extends NcNode
{
  /**
   * Axis types that count as a vertical dimension.
   */
  static final AxisType[] VERTICAL
    = { AxisType.GeoZ, AxisType.Height, AxisType.Pressure };

  private NcDataset dataset_;
  private VariableDS vds_;
  /**
   * The first coordinate system of the variable, or null if it has none.
   */
  private CoordinateSystem cs_;
  private NcVarType varType_ = NcVarType.OTHER;
  private int latDim_;
  private int vertDim_;
  private int timeDim_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a variable node, a child of the dataset.
   */
  public NcVariable(NcDataset dataset, VariableDS vds)
    {
    dataset_ = dataset;
    vds_ = vds;
    setParent(dataset);

    List csList = vds.getCoordinateSystems();
    if (csList.size() > 0)
      cs_ = (CoordinateSystem)csList.get(0);
    latDim_ = findDimension(AxisType.Lat);
    vertDim_ = findDimension(VERTICAL);
    timeDim_ = findDimension(AxisType.Time);

    // 1-D longitude and latitude come first; else a projected x-y grid of a known projection.
    int lonDim = findDimension(AxisType.Lon);
    if (lonDim >= 0 && latDim_ >= 0 && lonDim != latDim_)
      varType_ = NcVarType.LON_LAT;
    else if (findDimension(AxisType.GeoX) >= 0 && findDimension(AxisType.GeoY) >= 0)
      {
      ProjectionImpl pj = cs_.getProjection();
      if (pj instanceof Mercator) varType_ = NcVarType.MERCATOR_LL;
      else if (pj instanceof LambertAzimuthalEqualArea) varType_ = NcVarType.AZIM_EQUAL_AREA_LL;
      else if (pj instanceof LambertConformal) varType_ = NcVarType.LAMBERT_CONFORMAL_LL;
      else if (pj instanceof AlbersEqualArea) varType_ = NcVarType.ALBERS_LL;
      }
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Find the position among the variable's dimensions of the first 1-D
   * coordinate axis of one of the types.
   * @return the dimension index, or -1 if there is no such axis
   */
  int findDimension(AxisType... types)
    {
    if (cs_ == null) return -1;
    for (AxisType type : types)
      {
      CoordinateAxis axis = cs_.findAxis(type);
      if (axis != null && axis.getRank() == 1)
        {
        int index = vds_.findDimensionIndex(axis.getDimension(0).getName());
        if (index >= 0) return index;
        }
      }
    return -1;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the coordinate axis of the type, or null.
   */
  CoordinateAxis getCoordinateAxis(AxisType type)
    { return (cs_ == null) ? null : cs_.findAxis(type); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Is the variable numeric with at least one kind of plot?
   */
  public boolean isPlottable()
    {
    return vds_.getDataType().isNumeric()
      && (hasLonlat() || hasLatvert() || hasTimelat() || hasSimpleXY());
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Has the variable longitude and latitude dimensions (directly or on a
   * projected grid)?
   */
  public boolean hasLonlat()
    { return varType_ != NcVarType.OTHER; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Has the variable latitude and vertical dimensions?
   */
  public boolean hasLatvert()
    { return latDim_ >= 0 && vertDim_ >= 0; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Has the variable time and latitude dimensions?
   */
  public boolean hasTimelat()
    { return timeDim_ >= 0 && latDim_ >= 0; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Has the variable at least two dimensions, to plot against each other?
   */
  public boolean hasSimpleXY()
    { return vds_.getRank() >= 2; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get how the variable is georeferenced.
   */
  public NcVarType getVarType()
    { return varType_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the dataset.
   */
  public NcDataset getDataset()
    { return dataset_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the VariableDS.
   */
  public Object getObject()
    { return vds_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the full variable name.
   */
  public String getName()
    { return vds_.getName(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the long name.
   */
  public String getLongName()
    { return NcUtilities.getLongName(vds_); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Return an indication of the variable type.
   */
  public String getNcType()
    {
    if (hasLonlat()) return "Geo2D";
    return isPlottable() ? "2D" : "-";
    }
  }
