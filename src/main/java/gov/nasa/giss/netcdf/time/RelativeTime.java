package gov.nasa.giss.netcdf.time;

import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcUtilities;

import ucar.nc2.Variable;
import ucar.nc2.units.DateUnit;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class RelativeTime <br>
 * CF/COARDS times in units of the form "&lt;unit&gt; since &lt;reference date&gt;",
 * e.g. "days since 2000-01-01", on the standard calendar.
 *
 */
public class RelativeTime extends DataTime
{
  /**
   * Date patterns offered for time axes.
   */
  public static final String[] PATTERNS = {
    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM",
    "yyyy", "MMM yyyy", "dd MMM yyyy" };

  private DateUnit dateUnit_;

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Construct a formatter for the variable's units.
   * @throws Exception if the units are not "unit since date"
   */
  public RelativeTime(NcDataset dataset, Variable var)
         throws Exception
    {
    super(PATTERNS[2]);
    dateUnit_ = new DateUnit(NcUtilities.getUnits(var));
    // Units finer than a day show the time of day too.
    if (dateUnit_.getTimeUnit().getValueInSeconds() < 86400.0)
      setPattern(PATTERNS[1]);
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Format a value counted in units since the reference date.
   */
  public String format(double v)
    {
    return formatMillis(dateUnit_.getDateOrigin().getTime()
      + v * dateUnit_.getTimeUnit().getValueInSeconds() * 1000.0);
    }
  }
