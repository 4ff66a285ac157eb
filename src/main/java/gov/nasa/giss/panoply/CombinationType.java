package gov.nasa.giss.panoply;

/**
 * How a plot combines its arrays: array 1 alone, array 1 minus array 2 (the default for two
 * arrays), or the magnitude of the vector (array 1, array 2), which also allows vectors to be
 * drawn. toString is the menu text.
 */
public enum CombinationType {
  ONE_ARRAY_DEFAULT("Array 1"),
  TWO_ARRAYS_DEFAULT("Array 1 - Array 2"),
  ARRAY_MAGNITUDE12("Magnitude of 1 & 2");

  private final String text_;

  CombinationType(String text) {
    text_ = text;
  }

  @Override
  public String toString() {
    return text_;
  }
}
