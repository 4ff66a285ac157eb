package gov.nasa.giss.netcdf;

import gov.nasa.giss.netcdf.time.AbsoluteTime;
import gov.nasa.giss.netcdf.time.DataTime;
import gov.nasa.giss.netcdf.time.JulianTime;
import gov.nasa.giss.netcdf.time.RelativeTime;
import gov.nasa.giss.time.JulianType;

import java.io.IOException;

import ucar.nc2.Dimension;
import ucar.nc2.Variable;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class NcPlotTimeAxis <br>
 * A time axis, whose values and cell edges are formatted as dates when its
 * units are relative ("days since 2000-01-01"), Julian or absolute times.
 *
 */
public class NcPlotTimeAxis extends NcPlotAxis
{
  /**
   * Null when the values are not recognized times.
   */
  private DataTime formatter_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct the time axis of a dimension of the dataset.
   */
  public NcPlotTimeAxis(NcDataset dataset, Dimension dim)
         throws IOException
    {
    super(dataset, dim);
    Variable cv = dataset.findVariable(dim.getName());
    String units = (cv == null) ? "" : NcUtilities.getUnits(cv);
    String lcunits = units.toLowerCase();
    // The same unit forms NcDimensionVariable recognizes; units that fail to parse stay raw.
    try
      {
      if (units.indexOf(" since ") > 0)
        formatter_ = new RelativeTime(dataset, cv);
      else if (lcunits.matches("(true )?julian da(te|y)"))
        formatter_ = new JulianTime();
      else if (lcunits.matches("modified julian da(te|y)"))
        formatter_ = new JulianTime(JulianType.MODIFIED);
      else if (units.indexOf(" as ") > 0)
        formatter_ = new AbsoluteTime(cv);
      }
    catch (Exception ignore)
      { formatter_ = null; }
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Are the values formatted as dates?
   */
  public boolean isFormattedTime()
    { return formatter_ != null; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the date formatter, or null.
   */
  public DataTime getFormatter()
    { return formatter_; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Change the date pattern of the formatter.
   */
  public void setPattern(String pattern)
    {
    if (formatter_ != null)
      formatter_.setPattern(pattern);
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the units; for formatted times, whose labels are dates, the caption
   * (long name) instead.
   */
  public String getUnits()
    { return isFormattedTime() ? getLongName() : super.getUnits(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get a cell edge formatted as a date; side 0 is the cell start, 1 its end.
   * @return the date, or null if the values are not formatted times
   */
  public String formattedBoundsAt(int index, int side)
    { return isFormattedTime() ? formatter_.format(boundsAt(index, side)) : null; }
  }
