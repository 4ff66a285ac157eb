package gov.nasa.giss.time;

/**
 * Kinds of planetary clock time: local mean and true solar time, the planet's prime-meridian
 * time, and mean time of the zone holding a longitude.
 */
public enum TimeType { MEAN_SOLAR, TRUE_SOLAR, PLANETARY, MEAN_ZONAL }
