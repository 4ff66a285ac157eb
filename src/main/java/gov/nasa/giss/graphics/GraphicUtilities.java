package gov.nasa.giss.graphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Static drawing helpers with float geometry, so that vector output (PDF, PostScript) keeps
 * sub-pixel positions. The private constructor prevents instances.
 */
public final class GraphicUtilities {

  private GraphicUtilities() {}

  /**
   * Switches antialiasing on for shapes and text.
   */
  public static void antialias(Graphics2D g) {
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

  public static void drawString(Graphics2D g, String s, float x, float y) {
    g.drawString(s, x, y);
  }

  public static void drawLine(Graphics2D g, float x1, float y1, float x2, float y2) {
    g.draw(new Line2D.Float(x1, y1, x2, y2));
  }

  public static void drawRect(Graphics2D g, float x, float y, float w, float h) {
    g.draw(new Rectangle2D.Float(x, y, w, h));
  }

  public static void fillRect(Graphics2D g, float x, float y, float w, float h) {
    g.fill(new Rectangle2D.Float(x, y, w, h));
  }
}
