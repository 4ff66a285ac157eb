package gov.nasa.giss.time;

/**
 * Kinds of Julian day count: the true Julian Date, and the Modified Julian Date
 * (MJD = JD - 2400000.5).
 */
public enum JulianType { TRUE, MODIFIED }
