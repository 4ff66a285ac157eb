package gov.nasa.giss.util;

/**
 * Static numeric helpers only. The private constructor prevents instances.
 */
public final class Functions {

  private Functions() {}

  /**
   * Parses a real number, ignoring surrounding white space.
   *
   * @throws NumberFormatException if the text is not a number
   */
  public static double parseDouble(String s) {
    if (s == null) throw new NumberFormatException("null");
    return Double.parseDouble(s.trim());
  }

  /**
   * Returns 10 raised to the given power, e.g. to turn logarithmic data back into linear.
   */
  public static double tenToThePower(double x) {
    return Math.pow(10.0, x);
  }
}
