package gov.nasa.giss.panoply;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The panel holding a plot window's plot at its preferred size, in the middle. It takes the
 * focus and the mouse and key events meant for the plot.
 */
public class PlotHolder extends JPanel {

  private static final int PAD = 8;

  private AbstractPlot plot_;

  public PlotHolder(AbstractPlot plot) {
    super(null);
    plot_ = plot;
    add(plot);
    setFocusable(true);
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension d = plot_.getPreferredSize();
    return new Dimension(d.width + 2 * PAD, d.height + 2 * PAD);
  }

  @Override
  public void doLayout() {
    Dimension d = plot_.getPreferredSize();
    plot_.setBounds(Math.max(PAD, (getWidth() - d.width) / 2),
        Math.max(PAD, (getHeight() - d.height) / 2), d.width, d.height);
  }

  /**
   * Text telling of the data at a point of this panel, null where there are none.
   */
  public String describePoint(int x, int y) {
    return plot_.describePoint(x - plot_.getX(), y - plot_.getY());
  }
}
