package gov.nasa.giss.util;

/**
 * Static tests of the platform the program runs on. The private constructor prevents instances.
 */
public final class PlatformUtilities {

  private PlatformUtilities() {}

  /**
   * Whether this is a Macintosh.
   */
  public static boolean isMacintosh() {
    return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
  }

  /**
   * Whether this is Mac OS X 10.5 (Leopard) or later.
   */
  public static boolean isMacLeopardPlus() {
    if (!isMacintosh()) return false;
    String[] v = System.getProperty("os.version", "0").split("\\.");
    try {
      int major = Integer.parseInt(v[0]);
      int minor = (v.length > 1) ? Integer.parseInt(v[1]) : 0;
      return (major > 10) || (major == 10 && minor >= 5);
    } catch (NumberFormatException exc) {
      return false;
    }
  }
}
