package gov.nasa.giss.map.proj;

/**
 * Numeric constants shared by the projections.
 */
public final class Constants
{
  public static final double SQRT2 = Math.sqrt(2.0);

  private Constants() {}
}
