package gov.nasa.giss.gui.windoid;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

/**
 * The title strip of a Windoid: a stretched title-bar image with the title centred on it. The
 * strip stands in for the window's missing native title bar; addStandardMouseAdapter lets it
 * move the window, and a closable header hides the window on a click in its close box.
 */
public class WindoidHeader extends JComponent
{
  private static Image titleImage_;
  private static int hedHeight_;

  private String title_;
  private boolean closable_;

  public WindoidHeader(String title, boolean closable) {
    title_ = title;
    closable_ = closable;
    // Loaded once for all headers; the font is two-thirds of the image height.
    if (titleImage_ == null) {
      ImageIcon icon = new ImageIcon(WindoidHeader.class.getResource("hed_title.png"));
      hedHeight_ = icon.getIconHeight();
      titleImage_ = icon.getImage();
    }
    Font f = UIManager.getFont("Label.font");
    if (f != null) setFont(f.deriveFont((float)(hedHeight_ * 2.0 / 3.0)));
    setOpaque(false);
  }

  /**
   * Dragging the header moves its window; a click in the close box of a closable header hides it.
   */
  public void addStandardMouseAdapter() {
    MouseInputAdapter mia = new MouseInputAdapter() {
      private Point press_;

      public void mousePressed(MouseEvent e) {
        press_ = e.getPoint();
      }

      public void mouseDragged(MouseEvent e) {
        Window w = SwingUtilities.getWindowAncestor(WindoidHeader.this);
        if (w == null || press_ == null) return;
        Point p = w.getLocation();
        w.setLocation(p.x + e.getX() - press_.x, p.y + e.getY() - press_.y);
      }

      public void mouseClicked(MouseEvent e) {
        Window w = SwingUtilities.getWindowAncestor(WindoidHeader.this);
        if (closable_ && w != null && e.getX() < hedHeight_) w.setVisible(false);
      }
    };
    addMouseListener(mia);
    addMouseMotionListener(mia);
  }

  public Dimension getPreferredSize() {
    FontMetrics fm = getFontMetrics(getFont());
    int w = (title_ == null) ? 0 : fm.stringWidth(title_);
    return new Dimension(w + 4 * hedHeight_, hedHeight_);
  }

  public Dimension getMaximumSize() {
    return new Dimension(4000, hedHeight_);
  }

  protected void paintComponent(Graphics g) {
    int w = getWidth();
    g.drawImage(titleImage_, 0, 0, w, hedHeight_, this);
    g.setColor(getForeground());
    if (closable_) {
      // the close box: an x in a square at the left end
      int s = hedHeight_ / 4;
      g.drawRect(s, s, 2 * s, 2 * s);
      g.drawLine(s, s, 3 * s, 3 * s);
      g.drawLine(s, 3 * s, 3 * s, s);
    }
    if (title_ != null) {
      FontMetrics fm = g.getFontMetrics(getFont());
      g.setFont(getFont());
      g.drawString(title_, (w - fm.stringWidth(title_)) / 2,
        (hedHeight_ - fm.getHeight()) / 2 + fm.getAscent());
    }
  }
}
