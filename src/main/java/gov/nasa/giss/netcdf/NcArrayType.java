package gov.nasa.giss.netcdf;

////////////////////////////////////////////////////////////////////////////////
/**
 * Enum NcArrayType <br>
 * Which two dimensions of a variable an array spans: longitude and latitude
 * (directly or on a projected x-y grid), latitude and vertical, time and
 * latitude, or the last two dimensions.
 *
 */
public enum NcArrayType
{
  LON_LAT, LAT_VERT, TIME_LAT, SIMPLE_XY,
  MERCATOR_LL, AZIM_EQUAL_AREA_LL, LAMBERT_CONFORMAL_LL, ALBERS_LL
  }
