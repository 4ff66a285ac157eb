package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcArray2D;

import java.awt.BorderLayout;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

/**
 * The table of one array of a plot: its values in the slice the plot shows, in the array's own
 * units, in a DataPanel. It follows the plot's data, and can select the cell nearest a longitude
 * and latitude.
 */
public class VariablePanel extends JPanel implements DataListener {

  private final LonlatData data_;
  private final DataPanel dataPanel_;

  /**
   * @param plotData the plot's data
   * @param i the array (0 or 1) of the plot's data to show
   */
  public VariablePanel(AbstractData2D plotData, int i) {
    super(new BorderLayout());
    data_ = new LonlatData((NcArray2D) plotData.getArray(i), plotData.getGridSize());
    dataPanel_ = new DataPanel(data_);
    add(dataPanel_);
    plotData.addDataListener(this);
  }

  /**
   * Selects the cell nearest the point.
   */
  public void setSelectedCellNear(double lon, double lat) {
    Point2D.Double p = data_.transformLL2GridCoords(lon, lat);
    if (p != null) dataPanel_.setSelectedCellNear(Math.round(p.x), Math.round(p.y));
  }

  /**
   * The array's slice may have changed: its values are read again.
   */
  public void dataChanged(DataEvent e) {
    data_.update();
    dataPanel_.dataChanged(e);
  }
}
