package gov.nasa.giss.netcdf.time;

import gov.nasa.giss.time.JulianType;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class JulianTime <br>
 * Times given as Julian dates (days since noon UTC, 4713 BC January 1), or
 * as modified Julian dates (JD - 2400000.5).
 *
 */
public class JulianTime extends DataTime
{
  /**
   * Date patterns offered for time axes.
   */
  public static final String[] PATTERNS = RelativeTime.PATTERNS;

  /**
   * Julian date of 1970-01-01 00:00 UTC.
   */
  private static final double JD_1970 = 2440587.5;

  private double offset_ = 0.0;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a formatter for true Julian dates.
   */
  public JulianTime()
    { super(PATTERNS[1]); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a formatter for the type of Julian date.
   */
  public JulianTime(JulianType type)
    {
    this();
    if (type == JulianType.MODIFIED) offset_ = 2400000.5;
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Format a Julian date.
   */
  public String format(double v)
    { return formatMillis((v + offset_ - JD_1970) * 86400000.0); }
  }
