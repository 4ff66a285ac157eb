package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.netcdf.NcVariable;

import javax.swing.JOptionPane;

/**
 * The task that adds a variable to an open plot as its second array. A failure is told to the
 * user.
 */
public class PlotVariableAdder extends Task {

  private final PlotFrame frame_;
  private final NcVariable ncvar_;
  private boolean busy_ = true;

  public PlotVariableAdder(PlotFrame frame, NcVariable ncvar) {
    frame_ = frame;
    ncvar_ = ncvar;
  }

  /**
   * Whether the variable is still to be added.
   */
  public boolean isBusy() {
    return busy_;
  }

  protected boolean run() {
    try {
      PlotType type = (PlotType)frame_.getPlot().getPlotDescription().get("plot_type");
      frame_.getData().setArray(1,
          AppNetcdfUtilities.createArray(type, ncvar_.getDataset(), ncvar_.getName(), ncvar_));
      ((ArrayControls) frame_.findComponent("array-controls")).updateSlicePanel(1);
      frame_.refresh();
      // The plot's title changed, and with it the browser's target menu.
      DnvFrame.findFrame().refresh();
      return true;
    } catch (Exception exc) {
      JOptionPane.showMessageDialog(frame_, "Could not add " + ncvar_.getName() + " to the plot.\n"
          + exc.getMessage(), "Plot Error", JOptionPane.ERROR_MESSAGE);
      return false;
    } finally {
      busy_ = false;
    }
  }
}
