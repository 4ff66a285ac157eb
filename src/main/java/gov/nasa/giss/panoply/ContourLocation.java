package gov.nasa.giss.panoply;

/**
 * Where contours are drawn: on the major scale divisions only, or on the minor ones too. The
 * preferences store them as "major" and "minor"; toString is the menu text.
 */
public enum ContourLocation {
  MAJOR_ONLY("Major only"), MAJOR_MINOR("Major + minor");

  private final String text_;

  ContourLocation(String text) {
    text_ = text;
  }

  @Override
  public String toString() {
    return text_;
  }
}
