package gov.nasa.giss.panoply;

import gov.nasa.giss.text.PrintfFormat;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Draws a latitude-vertical plot: latitude across, the vertical coordinate up (pressure down),
 * its labels in the lvVertFormat format, the grid in the colour and opacity that the plot's
 * description takes from the lvGridColor and lvGridOpacity preferences.
 */
public class LatvertPlot extends XyPlot {

  public LatvertPlot(LatvertData data, PlotDescription description) {
    super(data, description);
    xName_ = "Latitude (°N)";
  }

  /**
   * Arrows on a lattice of the grid: array 1 and array 2 are the components along the
   * lvMapVectorDirection1/2 directions (North to the right, Up to the top).
   */
  protected void drawVectors(Graphics2D g2d, boolean printing) {
    XyData data = (XyData) data_;
    double ref = startVectors(g2d);
    double[] e1 = direction(description_.getString("lvMapVectorDirection1"));
    double[] e2 = direction(description_.getString("lvMapVectorDirection2"));
    int spacing = scaled(20);
    GeneralPath arrows = new GeneralPath();
    for (int y = spacing / 2; y < gridHeight_; y += spacing) {
      for (int x = spacing / 2; x < gridWidth_; x += spacing) {
        Point2D.Double gc = data.transformXY2GridCoords(x, y);
        if (gc == null || !(ref > 0)) continue;
        double[] v = data.getComponentsAt((int) gc.x, (int) gc.y);
        double across = v[0] * e1[0] + v[1] * e2[0], up = v[0] * e1[1] + v[1] * e2[1];
        double m = Math.hypot(across, up);
        if (m > 0) addArrow(arrows, gridXMargin_ + x, gridYMargin_ + y, across / m, -up / m, spacing * m / ref);
      }
    }
    g2d.draw(arrows);
  }

  /**
   * Unit components, across and up, of a direction name.
   */
  private static double[] direction(String name) {
    switch (name) {
      case "South": return new double[] { -1, 0 };
      case "Up": return new double[] { 0, 1 };
      case "Down": return new double[] { 0, -1 };
      default: return new double[] { 1, 0 };
    }
  }

  protected void parameterChanged(String pname) {
    super.parameterChanged(pname);
    if (pname == null || pname.equals("all") || pname.equals("lvVertFormat"))
      yFormat_ = new PrintfFormat(description_.getString("lvVertFormat"));
  }
}
