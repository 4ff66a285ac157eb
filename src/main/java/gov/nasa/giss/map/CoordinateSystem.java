package gov.nasa.giss.map;

/**
 * Latitude systems on a flattened planet: planetocentric (angle at the planet's centre) and
 * planetographic (angle of the surface normal).
 */
public enum CoordinateSystem { PLANETOCENTRIC, PLANETOGRAPHIC }
