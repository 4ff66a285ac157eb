/*
 * Opens the catalog browser's selected node in the shared dataset browser window and brings that
 * window up, but only when the node is a dataset with a URI; a failure in converting the URI to a
 * URL or in adding it is reported against the catalog browser.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.netcdf.ThreddsDataset;

import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.AbstractAction;

/**
 * Opens the dataset selected in the remote catalog browser in the dataset browser.
 */
public class ThreddsOpenDatasetAction extends AbstractAction {

  private ThreddsFrame frame_;

  public ThreddsOpenDatasetAction(ThreddsFrame frame) {
    super(AppResourceBundle.THREDDS.getResource("open-dataset"));
    frame_ = frame;
  }

  public void actionPerformed(ActionEvent e) {
    Object node = frame_.getSelectedNode();
    // Any other selection, or none, does nothing.
    if (!(node instanceof ThreddsDataset)) return;
    URI uri = ((ThreddsDataset) node).getURI();
    if (uri == null) return;
    try {
      DnvFrame dframe = DnvFrame.findFrame();
      dframe.addDataset(uri.toURL());
      dframe.setVisible(true);
    } catch (Exception exc) {
      GuiUtilities.showFileError(frame_, uri.toString(), exc.getMessage());
    }
  }
}
