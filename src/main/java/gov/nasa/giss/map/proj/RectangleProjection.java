package gov.nasa.giss.map.proj;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Cylindric projections, whose outline is a rectangle.
 */
public abstract class RectangleProjection extends QuadSymmetricProjection
{
  /** Default properties of this kind of projection */
  public static final int PROPERTIES = 2;

  public RectangleProjection(String name, int properties, int width, int height,
      int xmargin, int ymargin, double wf, double hf)
  {
    super(name, properties, width, height, xmargin, ymargin, wf, hf);
  }

  /**
   * Draws the rectangle of the whole map.
   */
  @Override
  public void drawBorder(Graphics2D g, BasicStroke stroke, Color color)
  {
    if (stroke == null || color == null) return;
    g.setStroke(stroke);
    g.setColor(color);
    g.draw(new Rectangle2D.Double(dstCenterX_ - wfRS_, dstCenterY_ - hfRS_, 2 * wfRS_, 2 * hfRS_));
  }
}
