package gov.nasa.giss.netcdf;

import java.io.IOException;

import ucar.ma2.Array;
import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.Variable;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class NcPlotAxis <br>
 * The coordinates of one plotted dimension of an array: a value and a
 * [start, end] cell per index. The values come from the dimension's
 * coordinate variable, else they count 1, 2, 3 ...; the cells come from its
 * "bounds" variable, else they lie halfway between neighbouring values.
 *
 */
public class NcPlotAxis
{
  private String name_;
  private String longName_;
  private String units_ = "";
  private double[] values_;
  private double[][] bounds_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct the axis of a dimension of the dataset.
   */
  public NcPlotAxis(NcDataset dataset, Dimension dim)
         throws IOException
    {
    name_ = dim.getName();
    longName_ = name_;
    int n = dim.getLength();
    values_ = new double[n];
    for (int i = 0; i < n; i++)
      values_[i] = i + 1;

    Variable cv = dataset.findVariable(name_);
    if (cv != null && cv.isCoordinateVariable() && cv.getDataType().isNumeric())
      {
      longName_ = NcUtilities.getLongName(cv);
      units_ = NcUtilities.getUnits(cv);
      values_ = (double[])cv.read().get1DJavaArray(double.class);
      // Bounds are used only with shape [n][2].
      Attribute ba = cv.findAttribute("bounds");
      Variable bv = (ba == null) ? null : dataset.findVariable(ba.getStringValue());
      if (bv != null && bv.getRank() == 2 && bv.getShape(0) == n && bv.getShape(1) == 2)
        {
        Array ba2 = bv.read();
        bounds_ = new double[n][2];
        for (int i = 0; i < n; i++)
          {
          bounds_[i][0] = ba2.getDouble(2 * i);
          bounds_[i][1] = ba2.getDouble(2 * i + 1);
          }
        }
      }

    if (bounds_ == null)
      {
      // Cell edges halfway between values; each end cell mirrors its inner edge.
      double[] e = new double[n + 1];
      for (int i = 1; i < n; i++)
        e[i] = 0.5 * (values_[i - 1] + values_[i]);
      e[0] = (n > 1) ? 2 * values_[0] - e[1] : values_[0] - 0.5;
      e[n] = (n > 1) ? 2 * values_[n - 1] - e[n - 1] : values_[0] + 0.5;
      bounds_ = new double[n][2];
      for (int i = 0; i < n; i++)
        {
        bounds_[i][0] = e[i];
        bounds_[i][1] = e[i + 1];
        }
      }
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the dimension name.
   */
  public String getName()
    { return name_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the long name of the coordinate variable, else the dimension name.
   */
  public String getLongName()
    { return longName_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the units of the coordinate values, or null if there are none.
   */
  public String getUnits()
    { return (units_.length() > 0) ? units_ : null; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the number of values.
   */
  public int getSize()
    { return values_.length; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the coordinate value at an index.
   */
  public double valueAt(int index)
    { return values_[index]; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get a cell edge at an index; side 0 is the cell start, 1 its end.
   */
  public double boundsAt(int index, int side)
    { return bounds_[index][side]; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Find the index of the cell that holds a coordinate value.
   * @return the index, or -1 if no cell holds it
   */
  public int findIndex(double value)
    {
    for (int i = 0; i < bounds_.length; i++)
      if (value >= Math.min(bounds_[i][0], bounds_[i][1])
       && value <= Math.max(bounds_[i][0], bounds_[i][1]))
        return i;
    return -1;
    }
  }
