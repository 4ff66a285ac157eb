package gov.nasa.giss.map.proj;

/**
 * An on/off projection parameter.
 */
public class BooleanParameter extends ExtraParameter
{
  private boolean default_;
  private boolean selected_;

  public BooleanParameter(String name, boolean def)
  {
    super(name);
    default_ = def;
    selected_ = def;
  }

  public boolean getDefault() { return default_; }

  public boolean isSelected() { return selected_; }

  /**
   * Sets the state and notifies the projection when it changed.
   */
  public void setSelected(boolean b)
  {
    if (b == selected_) return;
    selected_ = b;
    fireChanged();
  }
}
