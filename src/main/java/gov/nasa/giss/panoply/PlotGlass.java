package gov.nasa.giss.panoply;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The glass pane of a plot window. It shows, over the plot, either nothing, a box with a text by
 * a point (what the data are there), or the outline of a rectangle being dragged. It has no
 * mouse listeners, so the mouse reaches the plot through it.
 */
public class PlotGlass extends JComponent {

  public enum ContentType { NONE, TEXT_BOX, DRAG_FRAME }

  private static final Color BOX_COLOR = new Color(255, 255, 225, 230);

  private ContentType contentType_ = ContentType.NONE;
  private Point point_;
  private String text_;
  private Rectangle rectangle_;

  public void setContentType(ContentType type) {
    contentType_ = type;
  }

  public void setPoint(Point p) {
    point_ = p;
  }

  public void setText(String s) {
    text_ = s;
  }

  public void setRectangle(Rectangle r) {
    rectangle_ = r;
  }

  protected void paintComponent(Graphics g) {
    if (contentType_ == ContentType.DRAG_FRAME && rectangle_ != null) {
      g.setColor(Color.RED);
      g.drawRect(rectangle_.x, rectangle_.y, rectangle_.width, rectangle_.height);
    } else if (contentType_ == ContentType.TEXT_BOX && point_ != null && text_ != null) {
      // Below and right of the point, moved left or up where it would leave the pane.
      FontMetrics fm = g.getFontMetrics();
      int w = fm.stringWidth(text_) + 8, h = fm.getHeight() + 4;
      int x = Math.max(0, Math.min(point_.x + 8, getWidth() - w));
      int y = (point_.y + 8 + h > getHeight()) ? point_.y - 8 - h : point_.y + 8;
      g.setColor(BOX_COLOR);
      g.fillRect(x, y, w, h);
      g.setColor(Color.BLACK);
      g.drawRect(x, y, w, h);
      g.drawString(text_, x + 4, y + 2 + fm.getAscent());
    }
  }
}
