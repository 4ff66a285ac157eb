package gov.nasa.giss.panoply;

import gov.nasa.giss.map.proj.EquirectRegional;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A menu of projection names, from ProjectionPrefs.
 */
public class ProjectionMenu extends JComboBox<String> {

  private final boolean favoritesOnly_;
  private final boolean withRegional_;

  /**
   * @param favoritesOnly whether only the favorite projections are listed
   * @param withRegional whether "Equirectangular (Regional)", which ProjectionFactory does not
   * make, is listed
   */
  public ProjectionMenu(boolean favoritesOnly, boolean withRegional) {
    favoritesOnly_ = favoritesOnly;
    withRegional_ = withRegional;
    refresh();
  }

  /**
   * Rebuilds the list, e.g. after the favorites changed. The selection stays if it is still
   * listed, else it becomes the first item; no item event is fired either way.
   */
  public void refresh() {
    Object old = getSelectedItem();
    DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
    for (String name : ProjectionPrefs.getAll(favoritesOnly_)) {
      if (withRegional_ || !name.equals(EquirectRegional.PROJECTION_NAME)) model.addElement(name);
    }
    if (model.getIndexOf(old) >= 0) model.setSelectedItem(old);
    setModel(model);
  }

  /**
   * Selects the projection if it is listed.
   */
  public void setSelectionByName(String name) {
    setSelectedItem(name);
  }
}
