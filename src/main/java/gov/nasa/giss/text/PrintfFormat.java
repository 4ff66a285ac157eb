package gov.nasa.giss.text;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats one double the way C's printf does with a single %f, %e, %E, %g or %G conversion
 * (flags "-+ 0#", width, precision; default precision 6). Text before and after the conversion is
 * copied as is, with "%%" read as "%". Rounding works on the exact binary value, half to even,
 * and %g/%G drop trailing zeros unless the '#' flag is given.
 */
public class PrintfFormat
{
  private static final Pattern SPEC = Pattern.compile("%([-+ 0#]*)(\\d+)?(?:\\.(\\d*))?([feEgG])");

  private String prefix_, suffix_, flags_;
  private int width_, precision_;
  private char conversion_;

  /**
   * Constructor
   * @throws IllegalArgumentException if the format holds no conversion.
   */
  public PrintfFormat(String format)
  {
    Matcher m = SPEC.matcher(format);
    if (!m.find())
      throw new IllegalArgumentException("No %f, %e or %g conversion in \"" + format + "\"");
    prefix_ = format.substring(0, m.start()).replace("%%", "%");
    suffix_ = format.substring(m.end()).replace("%%", "%");
    flags_ = m.group(1);
    width_ = (m.group(2) == null) ? 0 : Integer.parseInt(m.group(2));
    precision_ = (m.group(3) == null) ? 6 : (m.group(3).isEmpty() ? 0 : Integer.parseInt(m.group(3)));
    conversion_ = m.group(4).charAt(0);
  }


  /**
   * Returns the format applied to a Number (used for arrays held as Objects).
   */
  public String sprintf(Object value)
  {
    return sprintf(((Number) value).doubleValue());
  }


  /**
   * Returns the format applied to the value.
   */
  public String sprintf(double value)
  {
    boolean alt = flags_.indexOf('#') >= 0;
    boolean negative = (value < 0) || (value == 0 && 1 / value < 0);
    String body;
    if (Double.isNaN(value))
      body = "nan";
    else if (Double.isInfinite(value))
      body = "inf";
    else
    {
      BigDecimal abs = new BigDecimal(Math.abs(value));
      char c = Character.toLowerCase(conversion_);
      if (c == 'f')
        body = fixed(abs, precision_, alt);
      else if (c == 'e')
        body = exponential(abs, precision_, alt);
      else
      {
        // %g: the exponent the value has once rounded to P significant digits picks the form.
        int p = (precision_ == 0) ? 1 : precision_;
        int x = exponentOf(abs, p);
        body = ((x < p) && (x >= -4)) ? fixed(abs, p - 1 - x, alt) : exponential(abs, p - 1, alt);
        if (!alt)
          body = body.replaceFirst("(\\.\\d*?)0*(?=e|$)", "$1").replaceFirst("\\.(?=e|$)", "");
      }
    }
    if (Character.isUpperCase(conversion_))
      body = body.toUpperCase();

    String sign = negative ? "-" : (flags_.indexOf('+') >= 0) ? "+" : (flags_.indexOf(' ') >= 0) ? " " : "";
    StringBuilder sb = new StringBuilder(body);
    if (flags_.indexOf('-') >= 0)
    {
      sb.insert(0, sign);
      while (sb.length() < width_)
        sb.append(' ');
    }
    else
    {
      boolean zeros = (flags_.indexOf('0') >= 0) && Character.isDigit(body.charAt(0));
      while (sb.length() + sign.length() < width_)
        sb.insert(0, zeros ? '0' : ' ');
      sb.insert(zeros ? 0 : sb.length() - body.length(), sign);
    }
    return prefix_ + sb + suffix_;
  }


  // ==== Helpers on the absolute value ====

  private static String fixed(BigDecimal abs, int precision, boolean alt)
  {
    String s = abs.setScale(precision, RoundingMode.HALF_EVEN).toPlainString();
    return (alt && precision == 0) ? s + "." : s;
  }

  /** Decimal exponent of the value rounded to the given number of significant digits. */
  private static int exponentOf(BigDecimal abs, int digits)
  {
    if (abs.signum() == 0)
      return 0;
    BigDecimal r = abs.round(new MathContext(digits, RoundingMode.HALF_EVEN));
    return r.precision() - 1 - r.scale();
  }

  private static String exponential(BigDecimal abs, int precision, boolean alt)
  {
    int x = exponentOf(abs, precision + 1);
    StringBuilder digits = new StringBuilder(abs.signum() == 0 ? "0"
        : abs.round(new MathContext(precision + 1, RoundingMode.HALF_EVEN)).unscaledValue().toString());
    while (digits.length() < precision + 1)
      digits.append('0');
    if (precision > 0 || alt)
      digits.insert(1, '.');
    int ax = Math.abs(x);
    return digits + (x < 0 ? "e-" : "e+") + (ax < 10 ? "0" : "") + ax;
  }
}
