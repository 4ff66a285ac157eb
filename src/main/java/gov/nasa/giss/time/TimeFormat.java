package gov.nasa.giss.time;

/**
 * Static formatting of 24-hour clock times. The private constructor prevents instances.
 */
public final class TimeFormat {

  private TimeFormat() {}

  /**
   * Formats hours of the day (0 to 24) as "HH:mm" or "HH:mm:ss", rounded to the smallest unit;
   * a time that rounds up to 24:00 shows as 00:00.
   */
  public static String format24Hours(double hours, TimeUnits smallest, String prefix,
      String suffix) {
    long unit = (smallest == TimeUnits.SECONDS) ? 1000 : 60000;
    long ms = Math.round(hours * 3600000.0 / unit) * unit % 86400000L;
    if (ms < 0) ms += 86400000L;
    return format24Hours((int) (ms / 3600000), (int) (ms / 60000 % 60), (int) (ms / 1000 % 60),
        (int) (ms % 1000), smallest, prefix, suffix);
  }

  /**
   * Formats a clock time as "HH:mm" or "HH:mm:ss" according to the smallest unit, after the
   * prefix and followed by a space and the suffix where these are not null.
   */
  public static String format24Hours(int h, int m, int s, int ms, TimeUnits smallest,
      String prefix, String suffix) {
    StringBuilder sb = new StringBuilder();
    if (prefix != null) sb.append(prefix);
    sb.append(JulianDate.FORMAT_20.format(h)).append(':').append(JulianDate.FORMAT_20.format(m));
    if (smallest == TimeUnits.SECONDS) sb.append(':').append(JulianDate.FORMAT_20.format(s));
    if (suffix != null) sb.append(' ').append(suffix);
    return sb.toString();
  }
}
