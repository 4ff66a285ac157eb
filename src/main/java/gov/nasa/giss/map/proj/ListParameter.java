package gov.nasa.giss.map.proj;

/**
 * A projection parameter that takes one of a list of named choices.
 */
public class ListParameter extends ExtraParameter
{
  private String[] items_;
  private int default_;
  private int selected_;

  public ListParameter(String name, String[] items, int def)
  {
    super(name);
    items_ = items;
    default_ = def;
    selected_ = def;
  }

  public String[] getItems() { return items_.clone(); }

  public int getDefault() { return default_; }

  public int getSelectedIndex() { return selected_; }

  public String getValue() { return items_[selected_]; }

  /**
   * Selects choice i and notifies the projection when it changed.
   */
  public void setSelectedIndex(int i)
  {
    if (i < 0 || i >= items_.length)
      throw new IllegalArgumentException(getName() + " has no choice " + i);
    if (i == selected_) return;
    selected_ = i;
    fireChanged();
  }

  /**
   * Selects the choice with the given name.
   * @throws IllegalArgumentException if there is none
   */
  public void setValue(String s)
  {
    setSelectedIndex(java.util.Arrays.asList(items_).indexOf(s));
  }
}
