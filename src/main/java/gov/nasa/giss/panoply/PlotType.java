package gov.nasa.giss.panoply;

/**
 * The kinds of plot: longitude-latitude, latitude-vertical, time-latitude and simple X-Y.
 */
public enum PlotType {
  LON_LAT, LAT_VERT, TIME_LAT, SIMPLE_XY
}
