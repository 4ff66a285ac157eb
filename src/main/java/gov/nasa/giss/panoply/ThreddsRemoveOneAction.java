/*
 * Passes the browser's selected node to removeCatalog when that node is a ThreddsCatalog.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.ThreddsCatalog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes the catalog selected in the remote catalog browser.
 */
public class ThreddsRemoveOneAction extends AbstractAction {

  private ThreddsFrame frame_;

  public ThreddsRemoveOneAction(ThreddsFrame frame) {
    super(AppResourceBundle.THREDDS.getResource("remove-one"));
    frame_ = frame;
  }

  public void actionPerformed(ActionEvent e) {
    Object node = frame_.getSelectedNode();
    // A null selection, or a node that is not a ThreddsCatalog, leaves the browser as it is.
    if (node instanceof ThreddsCatalog) frame_.removeCatalog((ThreddsCatalog) node);
  }
}
