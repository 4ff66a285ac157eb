package gov.nasa.giss.netcdf;

import gov.nasa.giss.netcdf.gui.NcSliceChooser;

import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.VariableDS;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class NcArray <br>
 * The data of one variable as read along two of its dimensions (x and y, as
 * the array type picks them), with one selected index per other dimension.
 * An index of -1 selects the average over that dimension.
 *
 */
public abstract class NcArray
{
  protected NcArrayType type_;
  protected NcVariable ncvar_;
  protected VariableDS vds_;
  /**
   * Axis type of the x dimension; null for SIMPLE_XY.
   */
  protected AxisType xAxisType_;
  /**
   * Positions of the x and y dimensions among the variable's dimensions.
   */
  protected int xDim_;
  protected int yDim_;
  /**
   * Selected index per dimension of the variable, -1 for the average over it; unused for x and y.
   */
  protected int[] slice_;
  private NcSliceChooser[] slicers_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct an array of the variable.
   * @throws NcException if the variable lacks the dimensions of the type
   */
  protected NcArray(NcArrayType type, NcVariable ncvar)
            throws NcException
    {
    type_ = type;
    ncvar_ = ncvar;
    vds_ = (VariableDS)ncvar.getObject();
    int rank = vds_.getRank();
    switch (type)
      {
      case LON_LAT:
        xAxisType_ = AxisType.Lon;
        yDim_ = ncvar.findDimension(AxisType.Lat);
        break;
      case LAT_VERT:
        xAxisType_ = AxisType.Lat;
        yDim_ = ncvar.findDimension(NcVariable.VERTICAL);
        break;
      case TIME_LAT:
        xAxisType_ = AxisType.Time;
        yDim_ = ncvar.findDimension(AxisType.Lat);
        break;
      case SIMPLE_XY:
        // The last two dimensions.
        yDim_ = rank - 2;
        break;
      default:
        xAxisType_ = AxisType.GeoX;
        yDim_ = ncvar.findDimension(AxisType.GeoY);
      }
    xDim_ = (xAxisType_ == null) ? rank - 1 : ncvar.findDimension(xAxisType_);
    if (xDim_ < 0 || yDim_ < 0 || xDim_ == yDim_)
      throw new NcException("Variable " + getName() + " has no " + type + " dimensions");

    // The initial selection matches what new slice choosers show: the average, or the one index.
    slice_ = new int[rank];
    for (int d = 0; d < rank; d++)
      slice_[d] = (vds_.getShape(d) > 1) ? -1 : 0;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the variable name.
   */
  public String getName()
    { return ncvar_.getName(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the variable's long name.
   */
  public String getLongName()
    { return ncvar_.getLongName(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the variable's units, or "".
   */
  public String getUnits()
    { return NcUtilities.getUnits(vds_); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the array type.
   */
  public NcArrayType getType()
    { return type_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the coordinate axis of the type, or null.
   */
  protected CoordinateAxis getCoordinateAxis(AxisType type)
    { return ncvar_.getCoordinateAxis(type); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get one slice chooser per dimension of the variable, null for x and y.
   * Each offers the average; its selected index goes to setSlice.
   */
  public NcSliceChooser[] getSlicers()
    {
    if (slicers_ == null)
      {
      slicers_ = new NcSliceChooser[slice_.length];
      for (int d = 0; d < slice_.length; d++)
        if (d != xDim_ && d != yDim_)
          slicers_[d] = new NcSliceChooser(
            ncvar_.getDataset().getNcDimension(vds_.getDimension(d)), true);
      }
    return slicers_;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Select an index of a dimension, -1 for the average over it, and read the
   * data anew.
   * @param dim position of the dimension among the variable's dimensions
   */
  public void setSlice(int dim, int index)
         throws NcException
    {
    slice_[dim] = index;
    readData();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Read the data for the current selection.
   */
  protected abstract void readData()
            throws NcException;
  }
