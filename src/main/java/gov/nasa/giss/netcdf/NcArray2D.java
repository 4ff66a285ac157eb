package gov.nasa.giss.netcdf;

import java.io.IOException;

import ucar.ma2.Array;
import ucar.ma2.Index;
import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.VariableDS;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class NcArray2D <br>
 * A 2-D (x by y) slice of a variable as doubles, NaN where data are missing,
 * with the coordinate axes of x and y.
 *
 */
public class NcArray2D extends NcArray
{
  private NcPlotAxis xAxis_;
  private NcPlotAxis yAxis_;
  /**
   * The values, row by row; a row runs along x at one y index.
   */
  private double[] values_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct an array of the variable named varname in the dataset.
   * @throws NcException if there is no such variable, or it lacks the dimensions of the type
   */
  public NcArray2D(NcArrayType type, NcDataset dataset, String varname)
         throws NcException
    { this(type, findVariable(dataset, varname)); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct an array of the variable.
   * @throws NcException if the variable lacks the dimensions of the type
   */
  public NcArray2D(NcArrayType type, NcVariable ncvar)
         throws NcException
    {
    super(type, ncvar);
    try
      {
      xAxis_ = createAxis(xDim_);
      yAxis_ = createAxis(yDim_);
      }
    catch (IOException exc)
      { throw new NcException("Cannot read coordinates of " + getName() + ": " + exc); }
    readData();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Find the variable of the name.
   */
  private static NcVariable findVariable(NcDataset dataset, String varname)
    {
    VariableDS vds = dataset.findVariable(varname);
    if (vds == null)
      throw new NcException("No variable named " + varname);
    return new NcVariable(dataset, vds);
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Create the axis of a dimension; a time axis for the variable's time dimension.
   */
  private NcPlotAxis createAxis(int dim)
          throws IOException
    {
    if (dim == ncvar_.findDimension(AxisType.Time))
      return new NcPlotTimeAxis(ncvar_.getDataset(), vds_.getDimension(dim));
    return new NcPlotAxis(ncvar_.getDataset(), vds_.getDimension(dim));
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Read the slice: x and y in full at the selected indices of the other
   * dimensions. A dimension set to -1 is read one index at a time and the
   * valid values are averaged.
   */
  protected void readData()
            throws NcException
    {
    int w = xAxis_.getSize();
    int h = yAxis_.getSize();
    int[] shape = vds_.getShape();
    int[] origin = new int[shape.length];
    int[] count = new int[shape.length];
    for (int d = 0; d < shape.length; d++)
      {
      boolean xy = (d == xDim_ || d == yDim_);
      count[d] = xy ? shape[d] : 1;
      origin[d] = (xy || slice_[d] < 0) ? 0 : slice_[d];
      }

    double[] sum = new double[w * h];
    int[] n = new int[w * h];
    try
      {
      do
        {
        Array a = vds_.read(origin, count);
        Index index = a.getIndex();
        for (int row = 0; row < h; row++)
          {
          index.setDim(yDim_, row);
          for (int col = 0; col < w; col++)
            {
            index.setDim(xDim_, col);
            double v = a.getDouble(index);
            if (!vds_.isMissing(v))
              {
              sum[row * w + col] += v;
              n[row * w + col]++;
              }
            }
          }
        }
      while (nextAveraged(origin, shape));
      }
    catch (Exception exc)
      { throw new NcException("Cannot read " + getName() + ": " + exc); }

    for (int k = 0; k < sum.length; k++)
      sum[k] = (n[k] > 0) ? sum[k] / n[k] : Double.NaN;
    values_ = sum;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Step the origin to the next combination of averaged indices.
   * @return false after the last combination
   */
  private boolean nextAveraged(int[] origin, int[] shape)
    {
    for (int d = origin.length - 1; d >= 0; d--)
      if (d != xDim_ && d != yDim_ && slice_[d] < 0)
        {
        if (++origin[d] < shape[d]) return true;
        origin[d] = 0;
        }
    return false;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the number of columns (x values).
   */
  public int getWidth()
    { return xAxis_.getSize(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the number of rows (y values).
   */
  public int getHeight()
    { return yAxis_.getSize(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the value at a column and row, NaN if missing.
   */
  public double getValue(int col, int row)
    { return values_[row * getWidth() + col]; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the x axis (a NcPlotTimeAxis for time).
   */
  public NcPlotAxis getXAxis()
    { return xAxis_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the y axis.
   */
  public NcPlotAxis getYAxis()
    { return yAxis_; }
  }
