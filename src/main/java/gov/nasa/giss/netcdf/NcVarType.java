package gov.nasa.giss.netcdf;

////////////////////////////////////////////////////////////////////////////////
/**
 * Enum NcVarType <br>
 * How a variable is georeferenced: on 1-D longitude and latitude coordinates,
 * on one of the projected x-y grids read as lon-lat, or otherwise.
 *
 */
public enum NcVarType
{
  LON_LAT, MERCATOR_LL, AZIM_EQUAL_AREA_LL, LAMBERT_CONFORMAL_LL, ALBERS_LL, OTHER
  }
