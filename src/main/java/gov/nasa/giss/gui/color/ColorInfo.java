package gov.nasa.giss.gui.color;

import java.awt.Color;

/**
 * A named colour, as one item of a ColorMenu. The name is also its id.
 */
public class ColorInfo
{
  private String name_;
  private Color color_;

  public ColorInfo(String name, Color color) {
    name_ = name;
    color_ = color;
  }

  public String getName() {
    return name_;
  }

  public Color getColor() {
    return color_;
  }

  /**
   * The id, which is the name.
   */
  public String toString() {
    return name_;
  }
}
