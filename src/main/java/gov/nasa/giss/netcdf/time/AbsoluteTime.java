package gov.nasa.giss.netcdf.time;

import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcUtilities;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import ucar.nc2.Variable;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class AbsoluteTime <br>
 * Times written as dates in the numbers themselves, with units of the form
 * "&lt;unit&gt; as &lt;format&gt;", e.g. "day as %Y%m%d.%f" (20000115.5 is
 * 2000-01-15 12:00), "month as %Y%m.%f" or "year as %Y.%f". The fraction is
 * a part of the unit.
 *
 */
public class AbsoluteTime extends DataTime
{
  private boolean hasMonth_;
  private boolean hasDay_;
  /**
   * Calendar field whose length the fraction is a part of; -1 for days.
   */
  private int fractionField_ = -1;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a formatter for the variable's units.
   */
  public AbsoluteTime(Variable var)
    {
    super("yyyy");
    String units = NcUtilities.getUnits(var);
    int as = units.indexOf(" as ");
    String unit = units.substring(0, as).trim().toLowerCase();
    String form = units.substring(as + 4).trim();
    if (!form.startsWith("%Y"))
      throw new NcException("Unknown absolute time format: " + form);
    hasMonth_ = form.indexOf("%m") > 0;
    hasDay_ = form.indexOf("%d") > 0;
    if (unit.startsWith("year")) fractionField_ = Calendar.DAY_OF_YEAR;
    else if (unit.startsWith("month")) fractionField_ = Calendar.DAY_OF_MONTH;
    if (hasDay_) setPattern("yyyy-MM-dd");
    else if (hasMonth_) setPattern("yyyy-MM");
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the units of the formatted values: none, as they are dates.
   */
  public String getUnits()
    { return ""; }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Format a value such as 20000115.5.
   */
  public String format(double v)
    {
    long n = (long)Math.floor(v);
    double fraction = v - n;
    int day = 1;
    int month = 1;
    if (hasDay_) { day = (int)(n % 100); n /= 100; }
    if (hasMonth_) { month = (int)(n % 100); n /= 100; }
    GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    c.clear();
    c.set((int)n, month - 1, day);
    double days = (fractionField_ < 0) ? fraction
      : fraction * c.getActualMaximum(fractionField_);
    return formatMillis(c.getTimeInMillis() + days * 86400000.0);
    }
  }
