package gov.nasa.giss.panoply;

import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base of the panels of controls for a plot. A panel writes the settings of the plot's
 * description; work on the data goes to the plot window's task queue. The panel may sit in the
 * plot window itself or in its controls palette.
 */
public abstract class AbstractControlsPanel extends JPanel {

  protected PlotDescription description_;
  protected AbstractData data_;

  /**
   * @param data the plot's data; null for a panel that sets only the description
   */
  public AbstractControlsPanel(AbstractPlot plot, AbstractData data) {
    description_ = plot.getPlotDescription();
    data_ = data;
    setOpaque(false);
  }

  /**
   * The plot window of the panel, through the palette window that holds it if need be; null
   * before the panel is in one.
   */
  public PlotFrame getParentFrame() {
    Window w = SwingUtilities.getWindowAncestor(this);
    while (w != null && !(w instanceof PlotFrame)) w = w.getOwner();
    return (PlotFrame) w;
  }

  /**
   * Brings the controls in line with the description.
   */
  public void refresh() {}

  /**
   * Lets go of the data when the plot window closes.
   */
  public void flush() {
    if (data_ != null && this instanceof DataListener) data_.removeDataListener((DataListener) this);
    data_ = null;
  }
}
