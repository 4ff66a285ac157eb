package gov.nasa.giss.map.landmarks;

import java.awt.Color;

/**
 * Kinds of landmark, in the order lists sort them, each with its default marker colour.
 */
public enum LandmarkType {

  ACTIVE_LANDER(Color.GREEN),
  PLANNED_LANDER(Color.CYAN),
  PAST_LANDER(Color.YELLOW),
  CRASH_SITE(Color.RED),
  FEATURE(Color.ORANGE),
  REGION(Color.MAGENTA),
  UNKNOWN(Color.WHITE);

  private final Color color_;

  LandmarkType(Color color) {
    color_ = color;
  }

  /** The default colour of landmarks of this type. */
  public Color getColor() {
    return color_;
  }

  /** The place of this type in a sorted list; lower comes first. */
  public int getSortOrder() {
    return ordinal();
  }
}
