package gov.nasa.giss.panoply;

/**
 * How vectors are drawn. toString is the menu text, which the preferences store.
 */
public enum VectorStyle {
  ARROW("Arrow");

  private final String text_;

  VectorStyle(String text) {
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
