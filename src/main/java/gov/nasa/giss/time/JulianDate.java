package gov.nasa.giss.time;

import java.text.DecimalFormat;

/**
 * An instant held as Unix milliseconds, with the Julian quantities derived from it kept up to
 * date on every {@link #setMillis(long)}.
 */
public class JulianDate {

  /** Unix milliseconds of J2000.0, 2000-01-01T12:00Z (JD 2451545.0). */
  private static final long J2000_MILLIS = 946728000000L;

  /** Two-digit zero padding, e.g. for month and day. */
  protected static DecimalFormat FORMAT_20 = new DecimalFormat("00");

  /** The instant in milliseconds since 1970-01-01T00:00Z. */
  protected long unixMillis_;

  /** Days since J2000.0 (JD - 2451545.0). */
  protected double delta2000;

  public JulianDate(long millis) {
    update(millis);
  }

  /**
   * Sets the instant and recomputes the Julian quantities.
   */
  public void setMillis(long millis) {
    update(millis);
  }

  public long getMillis() {
    return unixMillis_;
  }

  // Not overridable, so the constructor does not call into a subclass that is not yet built.
  private void update(long millis) {
    unixMillis_ = millis;
    delta2000 = (millis - J2000_MILLIS) / 86400000.0;
  }
}
