package gov.nasa.giss.time;

/**
 * Units for distances in the solar system: astronomical units, kilometres, light-seconds and
 * light-minutes.
 */
public enum DistanceUnits { AU, KM, LIGHTSEC, LIGHTMIN }
