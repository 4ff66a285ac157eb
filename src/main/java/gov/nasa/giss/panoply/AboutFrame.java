/*
 * Builds and holds the one About window. find creates it on first call, and the constructor makes
 * it borderless if the application is still starting. setLaunched later swaps the same frame
 * between splash and titled window by disposing and re-packing it.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The About window. While Panoply starts it is the borderless splash; once setLaunched(true) it
 * is an ordinary window, opened from the Help menu or the Mac application menu.
 */
public class AboutFrame extends JFrame {

  /**
   * Created by the first find call and shared after that; find is synchronized so that concurrent
   * first calls build only one frame.
   */
  private static AboutFrame frame_;

  private boolean launched_;

  public static synchronized AboutFrame find() {
    if (frame_ == null) frame_ = new AboutFrame();
    return frame_;
  }

  private AboutFrame() {
    launched_ = !Panoply.isStarting();
    setUndecorated(!launched_);
    setTitle(AppResourceBundle.ABOUT.getResource("title"));
    setResizable(false);

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBackground(Color.WHITE);
    panel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createLineBorder(Color.GRAY),
        BorderFactory.createEmptyBorder(24, 40, 24, 40)));
    JLabel name = new JLabel("Panoply");
    name.setFont(new Font("SansSerif", Font.BOLD, 36));
    JLabel version = new JLabel("Version " + AppResourceBundle.VERSION.getResource("version"));
    JLabel text = new JLabel(AppResourceBundle.ABOUT.getResource("description"));
    JLabel java = new JLabel("Java " + System.getProperty("java.version"));
    GuiUtilities.setSizeSmall(java);
    for (JComponent c : new JComponent[] {name, version, text, java}) {
      c.setAlignmentX(0.5f);
      panel.add(c);
      panel.add(Box.createVerticalStrut(8));
    }
    getContentPane().add(panel);
    pack();

    Rectangle r = GuiUtilities.getMainScreenBounds();
    // Centred horizontally and a third of the way down. For example, a screen 1200 high and a
    // frame 300 high give y = r.y + 300.
    if (r != null) setLocation(r.x + (r.width - getWidth()) / 2, r.y + (r.height - getHeight()) / 3);
  }

  /**
   * After launch the splash becomes a window with a title bar.
   */
  public void setLaunched(boolean launched) {
    if (launched == launched_) return;
    launched_ = launched;
    // A displayable frame cannot change its decoration, so it is disposed first; pack then makes
    // it displayable again.
    dispose();
    setUndecorated(!launched);
    pack();
  }
}
