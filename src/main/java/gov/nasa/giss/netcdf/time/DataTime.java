package gov.nasa.giss.netcdf.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class DataTime <br>
 * Turns a raw time coordinate value into a date/time label, through a
 * SimpleDateFormat pattern in UTC.
 *
 */
public abstract class DataTime
{
  private SimpleDateFormat sdf_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a formatter using the date pattern.
   */
  protected DataTime(String pattern)
    { setPattern(pattern); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the current date pattern.
   */
  public String getPattern()
    { return sdf_.toPattern(); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Change the date pattern, e.g. "yyyy-MM-dd".
   */
  public void setPattern(String pattern)
    {
    sdf_ = new SimpleDateFormat(pattern);
    sdf_.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Format an instant, given in milliseconds since 1970-01-01 UTC.
   */
  protected String formatMillis(double millis)
    {
    // NaN or infinite values have no date.
    if (Double.isNaN(millis) || Double.isInfinite(millis)) return "" + millis;
    return sdf_.format(new Date(Math.round(millis)));
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Format a raw coordinate value.
   */
  public abstract String format(double v);

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Format a raw integer coordinate value.
   */
  public String format(int v)
    { return format((double)v); }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Format a raw long coordinate value.
   */
  public String format(long v)
    { return format((double)v); }
  }
