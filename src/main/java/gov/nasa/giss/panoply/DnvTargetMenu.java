package gov.nasa.giss.panoply;

import java.awt.Frame;
import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * The dataset browser's choice of where Create Plot sends a variable: a new plot, or one of the
 * plot windows open (by title).
 */
public class DnvTargetMenu extends JComboBox<String> {

  private boolean refreshing_;

  public DnvTargetMenu() {
    refresh();
  }

  /**
   * Rebuilds the list from the visible plot windows, keeping the choice if its window is still
   * open, else choosing a new plot. Listeners hear nothing of the rebuilding itself.
   */
  public void refresh() {
    String newPlot = AppResourceBundle.DNV.getResource("target-new-plot");
    Object old = getSelectedItem();
    DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
    model.addElement(newPlot);
    for (Frame f : Frame.getFrames()) {
      if (f instanceof PlotFrame && f.isVisible()) model.addElement(f.getTitle());
    }
    model.setSelectedItem(model.getIndexOf(old) >= 0 ? old : newPlot);
    refreshing_ = true;
    setModel(model);
    refreshing_ = false;
  }

  @Override
  protected void fireItemStateChanged(ItemEvent e) {
    if (!refreshing_) super.fireItemStateChanged(e);
  }
}
