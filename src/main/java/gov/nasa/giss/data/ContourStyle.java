package gov.nasa.giss.data;

/**
 * How contours are drawn over a plot, if at all. toString is the menu text, which the
 * preferences and plot descriptions store.
 */
public enum ContourStyle {
  NONE("None"), LINES("Lines");

  private final String text_;

  ContourStyle(String text) {
    text_ = text;
  }

  /**
   * Whether the stored name is this style's, ignoring case.
   */
  public boolean nameMatchesIC(String s) {
    return text_.equalsIgnoreCase(s);
  }

  @Override
  public String toString() {
    return text_;
  }
}
