package gov.nasa.giss.map.proj;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Azimuthal projections: a disk of radius rhoMax_ pixels around the centre point, cut to the
 * map's square.
 */
public abstract class AzimuthalProjection extends BiSymmetricProjection
{
  /** Sine and cosine of the centre latitude phi0_ */
  protected double sinPhi0_ = 0.0, cosPhi0_ = 1.0;
  /** Radius of the visible disk in pixels, and its square */
  protected double rhoMax_, rhoMax2_;

  public AzimuthalProjection(String name, int properties, int width, int height,
      int xmargin, int ymargin, double wf, double hf)
  {
    super(name, properties, width, height, xmargin, ymargin, wf, hf);
  }

  @Override
  public void setCenter(double lon, double lat)
  {
    sinPhi0_ = Math.sin(toRadians(lat));
    cosPhi0_ = Math.cos(toRadians(lat));
    super.setCenter(lon, lat);
  }

  /**
   * Draws the edge of the visible disk within the map's square.
   */
  @Override
  public void drawBorder(Graphics2D g, BasicStroke stroke, Color color)
  {
    if (stroke == null || color == null) return;
    g.setStroke(stroke);
    g.setColor(color);
    Area a = new Area(new Ellipse2D.Double(dstCenterX_ - rhoMax_, dstCenterY_ - rhoMax_,
        2 * rhoMax_, 2 * rhoMax_));
    a.intersect(new Area(new Rectangle2D.Double(dstCenterX_ - wfRS_, dstCenterY_ - hfRS_,
        2 * wfRS_, 2 * hfRS_)));
    g.draw(a);
  }
}
