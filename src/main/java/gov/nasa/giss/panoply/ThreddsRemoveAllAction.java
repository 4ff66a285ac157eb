/*
 * Forwards each firing to the catalog browser's removeCatalogs and keeps no state beyond that
 * browser.
 */
package gov.nasa.giss.panoply;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes every catalog from the remote catalog browser.
 */
public class ThreddsRemoveAllAction extends AbstractAction {

  private ThreddsFrame frame_;

  public ThreddsRemoveAllAction(ThreddsFrame frame) {
    super(AppResourceBundle.THREDDS.getResource("remove-all"));
    frame_ = frame;
  }

  public void actionPerformed(ActionEvent e) {
    frame_.removeCatalogs();
  }
}
