package gov.nasa.giss.time;

/**
 * The smallest unit shown in a formatted clock time.
 */
public enum TimeUnits { MINUTES, SECONDS }
