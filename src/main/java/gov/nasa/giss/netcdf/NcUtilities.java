package gov.nasa.giss.netcdf;

import ucar.nc2.Attribute;
import ucar.nc2.Variable;

////////////////////////////////////////////////////////////////////////////////
/**
 * Class NcUtilities <br>
 * Static helpers for netCDF variables.
 *
 */
public class NcUtilities
{
  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the long_name attribute of a variable, or its name when there is none.
   * Never empty.
   */
  public static String getLongName(Variable v)
    {
    Attribute a = v.findAttributeIgnoreCase("long_name");
    String s = (a == null) ? null : a.getStringValue();
    if (s == null || s.trim().length() == 0)
      return v.getShortName();
    return s.trim();
    }

  ////////////////////////////////////////////////////////////////////////////
  /**
   * Get the units attribute of a variable, or "" when there is none.
   */
  public static String getUnits(Variable v)
    {
    String s = v.getUnitsString();
    return (s == null) ? "" : s;
    }
  }
