package gov.nasa.giss.map.proj;

/**
 * A numeric projection parameter limited to a range, each end of which may be excluded.
 */
public class DoubleParameter extends ExtraParameter
{
  private String units_;
  private double default_, min_, max_;
  private boolean minInclusive_, maxInclusive_;
  private double value_;

  /**
   * A parameter whose range includes both ends.
   */
  public DoubleParameter(String name, String units, double def, double min, double max)
  {
    this(name, units, def, min, max, true, true);
  }

  public DoubleParameter(String name, String units, double def, double min, double max,
      boolean minInclusive, boolean maxInclusive)
  {
    super(name);
    units_ = units;
    default_ = def;
    min_ = min;
    max_ = max;
    minInclusive_ = minInclusive;
    maxInclusive_ = maxInclusive;
    value_ = def;
  }

  public String getUnits() { return units_; }

  public double getDefault() { return default_; }

  public double getValue() { return value_; }

  /**
   * Sets the value and notifies the projection when it changed.
   * @throws IllegalArgumentException if the value is out of range
   */
  public void setValue(double d)
  {
    if (!(d >= min_ && d <= max_) || (d == min_ && !minInclusive_) || (d == max_ && !maxInclusive_))
      throw new IllegalArgumentException(getName() + " out of range: " + d);
    if (d == value_) return;
    value_ = d;
    fireChanged();
  }
}
