package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.task.Task;
import gov.nasa.giss.netcdf.NcArray2D;
import gov.nasa.giss.netcdf.NcVariable;

import javax.swing.JOptionPane;

/**
 * The task that makes a new plot window for a variable: its array for the plot type, the plot
 * description, data and plot, and the window. A failure is told to the user.
 */
public class PlotFrameCreator extends Task {

  private final PlotType type_;
  private final NcVariable ncvar_;
  private final double size_;
  private boolean busy_ = true;

  /**
   * @param size plot size factor; 0 takes the "plot_size" preference
   */
  public PlotFrameCreator(PlotType type, NcVariable ncvar, double size) {
    type_ = type;
    ncvar_ = ncvar;
    size_ = size;
  }

  /**
   * Whether the window is still to be made.
   */
  public boolean isBusy() {
    return busy_;
  }

  protected boolean run() {
    try {
      if (type_ != PlotType.LON_LAT) {
        throw new UnsupportedOperationException(type_ + " plots are not available yet.");
      }
      PlotDescription description = new PlotDescription(size_, type_);
      LonlatData data = new LonlatData((NcArray2D)AppNetcdfUtilities.createArray(
          type_, ncvar_.getDataset(), ncvar_.getName(), ncvar_), description.getDataGridSize());
      new PlotFrame(data, new LonlatPlot(data, description)).setVisible(true);
      return true;
    } catch (Exception exc) {
      JOptionPane.showMessageDialog(DnvFrame.findFrame(), "Could not plot " + ncvar_.getName()
          + ".\n" + exc.getMessage(), "Plot Error", JOptionPane.ERROR_MESSAGE);
      return false;
    } finally {
      busy_ = false;
    }
  }
}
